/*
 * Lets the user pick a dialling code from a fixed table. onCreate builds a CountrySortModel for
 * each name and code pair, with a spelling from CharacterParserUtil and a sort letter from
 * GetCountryNameSort. It sorts allList with CountryComparator and copies it into showList, which
 * the adapter displays. Each text change rebuilds showList: all entries for an empty trimmed
 * keyword, otherwise GetCountryNameSort.search over allList. Row taps read showList, so the name
 * and code returned with RESULT_OK match the filtered row.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fmall.country.CharacterParserUtil;
import com.example.fmall.country.CountryComparator;
import com.example.fmall.country.CountrySortModel;
import com.example.fmall.country.GetCountryNameSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家或地区的电话区号，按首字母排序，可按名称、拼音首字母或区号搜索；
 * 选中后返回 "countryName" 和 "countryNumber"
 */
public class CountryActivity extends BaseActivity {
    /**
     * Flat array of pairs: an even index holds a name and the next index its code, so the length
     * must stay even or the loop's i + 1 runs past the end. Codes may repeat, as +1 does.
     */
    private static final String[] COUNTRIES = {
            "中国", "+86", "中国香港", "+852", "中国澳门", "+853", "中国台湾", "+886",
            "美国", "+1", "加拿大", "+1", "英国", "+44", "法国", "+33", "德国", "+49",
            "意大利", "+39", "西班牙", "+34", "俄罗斯", "+7", "日本", "+81", "韩国", "+82",
            "新加坡", "+65", "马来西亚", "+60", "泰国", "+66", "越南", "+84", "菲律宾", "+63",
            "印度尼西亚", "+62", "印度", "+91", "澳大利亚", "+61", "新西兰", "+64", "巴西", "+55",
            "阿联酋", "+971"};
    EditText country_et;
    ListView country_lv;
    List<CountrySortModel> allList = new ArrayList<>();
    List<CountrySortModel> showList = new ArrayList<>();
    CountryAdapter adapter;
    GetCountryNameSort countryChangeUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_country);
        country_et = (EditText) findViewById(R.id.country_et);
        country_lv = (ListView) findViewById(R.id.country_lv);
        setTitleBar();

        countryChangeUtil = new GetCountryNameSort();
        CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
        // Steps by two; e.g. i = 4 pairs COUNTRIES[4] with COUNTRIES[5].
        for (int i = 0; i < COUNTRIES.length; i += 2) {
            String spell = characterParser.getSelling(COUNTRIES[i]);
            CountrySortModel model = new CountrySortModel(COUNTRIES[i], COUNTRIES[i + 1], spell);
            model.sortLetters = countryChangeUtil.getSortLetterBySortKey(spell);
            model.sortToken.simpleSpell = spell;
            model.sortToken.chName = COUNTRIES[i];
            allList.add(model);
        }
        // Sorting matters for display: getView shows a letter header only where sortLetters
        // differs from the row above, which groups rows only on sorted data.
        Collections.sort(allList, new CountryComparator());
        showList.addAll(allList);
        adapter = new CountryAdapter();
        country_lv.setAdapter(adapter);
        country_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("countryName", showList.get(i).countryName);
                intent.putExtra("countryNumber", showList.get(i).countryNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        country_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Clears and refills the same list the adapter reads, then notifies it to redraw.
                showList.clear();
                if (keyword.length() == 0) {
                    showList.addAll(allList);
                } else {
                    showList.addAll(countryChangeUtil.search(keyword, allList));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inner class reading the activity's showList directly, so it holds no data of its own.
     */
    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int i) {
            return showList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row; every view in it is reset below, so no stale header is left
            // visible.
            if (view == null) {
                view = LayoutInflater.from(CountryActivity.this).inflate(R.layout.item_country, viewGroup, false);
            }
            TextView country_letter = (TextView) view.findViewById(R.id.country_letter);
            // 每组第一项显示首字母
            if (i == 0 || !showList.get(i - 1).sortLetters.equals(showList.get(i).sortLetters)) {
                country_letter.setVisibility(View.VISIBLE);
                country_letter.setText(showList.get(i).sortLetters);
            } else {
                country_letter.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.country_name)).setText(showList.get(i).countryName);
            ((TextView) view.findViewById(R.id.country_number)).setText(showList.get(i).countryNumber);
            return view;
        }
    }
}
