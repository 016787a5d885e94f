/*
 * Tests search from the hot words to the result sorts and back to the history. The test adds goods
 * 30, a copy of goods 3 with its own sort, sales, creation time and price, so each of the four
 * sort orders places it differently among the three 蓝牙 results. titles polls the static adapter of
 * one sort fragment until its single row's grid shows exactly the expected titles. priceIcon reads
 * the price button's arrow colour, so the test can check that icon and order agree after each tap.
 * Finally a new search screen is opened to check and clear the keyword history kept in shared
 * preferences.
 */
package com.example.fmall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.example.fmall.frament.ProduceNewFragment;
import com.example.fmall.frament.ProducePriceFragment;
import com.example.fmall.frament.ProduceTuiFragment;
import com.example.fmall.frament.ProduceXiaoFragment;
import com.example.fmall.view.LabelsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18 search: hot words, history, results in four sorts, list/grid. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The colour at the centre of the price arrow when the price tab sorts ascending; RED_DESC is
     * the colour for descending.
     */
    private static final int BLUE_ASC = 0xFF2196F3;
    private static final int RED_DESC = 0xFFE5302F;

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /** The titles a sort page shows once its answer arrived (its adapter's one row holds a grid of every item). */
    private static List<String> titles(Supplier<BaseAdapter> adapter, List<String> expected) {
        List<String> shown = new ArrayList<>();
        AppTestSupport.waitFor("the titles " + expected, () -> {
            // Cleared on every poll so titles from a partly loaded or earlier answer do not pile
            // up with the current ones.
            shown.clear();
            // The adapter is read afresh through the supplier each time, because the fragment may
            // replace its static adapter when a new answer comes.
            if (adapter.get() != null && adapter.get().getCount() == 1) {
                View row = adapter.get().getView(0, null, null);
                MallTest.shown(row);
                GridView cells = row.findViewById(R.id.rlv_gridview);
                for (int i = 0; i < cells.getChildCount(); i++) {
                    shown.add(AppTestSupport.text(cells.getChildAt(i), R.id.texttile));
                }
            }
            return shown.equals(expected);
        });
        return shown;
    }

    private static int priceIcon(RadioButton price) {
        // Index 2 of getCompoundDrawables is the right-hand drawable. The cast expects the arrow
        // to be a bitmap, whose middle pixel gives the colour.
        Bitmap icon = ((BitmapDrawable) price.getCompoundDrawables()[2]).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void searchShowsHotWordsAndHistoryAndSortsResults() throws Exception {
        // Copied into a new map so that changing the fields leaves goods 3's row as it was.
        Map<String, Object> sleeve = new LinkedHashMap<>(server.store().find("goods", "id", "3"));
        sleeve.put("id", "30");
        // The values below are chosen for each sort. Sort "0" puts the copy first when
        // recommended; 50 sales put it second, after 无线蓝牙耳机; the latest create_time puts it first
        // by newest; and 9.90, the lowest price, puts it first ascending and last descending.
        sleeve.put("title", "蓝牙耳机保护套");
        sleeve.put("sort", "0");
        sleeve.put("pay_count", "50");
        sleeve.put("create_time", "1800000000");
        sleeve.put("spec_one_price", "9.90");
        server.store().table("goods").add(sleeve);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LabelsView labels = search.findViewById(R.id.labels);
        AppTestSupport.waitFor("the hot words", () -> labels.getChildCount() == 5);
        assertEquals(Arrays.asList("T恤", "耳机", "坚果", "衬衫", "音箱"), AppTestSupport.texts(labels));
        // With no search history yet, the history block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_center_resou).getVisibility());

        EditText keyword = search.findViewById(R.id.top_et);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入需要搜索的关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword only shows a toast and starts no results screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        keyword.setText("蓝牙");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProduceListActivity results = AppTestSupport.follow(search, ProduceListActivity.class);
        assertEquals("蓝牙", AppTestSupport.text(results, R.id.top_etheader));
        // The recommended tab is the one shown when the results screen opens.
        titles(() -> ProduceTuiFragment.tuiadapter, Arrays.asList("蓝牙耳机保护套", "无线蓝牙耳机", "便携蓝牙音箱"));
        results.findViewById(R.id.li_xiao).performClick();
        titles(() -> ProduceXiaoFragment.adapter, Arrays.asList("无线蓝牙耳机", "蓝牙耳机保护套", "便携蓝牙音箱"));
        results.findViewById(R.id.li_new).performClick();
        titles(() -> ProduceNewFragment.adapter, Arrays.asList("蓝牙耳机保护套", "便携蓝牙音箱", "无线蓝牙耳机"));
        // the price page beside it has loaded its own first page before the tap reloads it
        titles(() -> ProducePriceFragment.adapter, Arrays.asList("蓝牙耳机保护套", "无线蓝牙耳机", "便携蓝牙音箱"));
        RadioButton price = results.findViewById(R.id.li_price);
        price.performClick();
        assertEquals(BLUE_ASC, priceIcon(price));
        titles(() -> ProducePriceFragment.adapter, Arrays.asList("蓝牙耳机保护套", "无线蓝牙耳机", "便携蓝牙音箱"));
        // A second tap on the selected price tab flips to descending: both the icon and the order
        // reverse.
        price.performClick();
        assertEquals(RED_DESC, priceIcon(price));
        titles(() -> ProducePriceFragment.adapter, Arrays.asList("便携蓝牙音箱", "无线蓝牙耳机", "蓝牙耳机保护套"));
        // back from another tab, the price tab starts ascending again: icon and order agree
        results.findViewById(R.id.li_new).performClick();
        price.performClick();
        assertEquals(BLUE_ASC, priceIcon(price));
        titles(() -> ProducePriceFragment.adapter, Arrays.asList("蓝牙耳机保护套", "无线蓝牙耳机", "便携蓝牙音箱"));
        // two quick taps: the page shows only the last order's goods, not the first answer's too
        price.performClick();
        price.performClick();
        // Lets both requests finish before checking, so a late first answer would already be
        // visible.
        AppTestSupport.settle();
        titles(() -> ProducePriceFragment.adapter, Arrays.asList("蓝牙耳机保护套", "无线蓝牙耳机", "便携蓝牙音箱"));

        ((CheckBox) results.findViewById(R.id.checkproduce)).performClick();
        View row = ProducePriceFragment.adapter.getView(0, null, null);
        MallTest.shown(row);
        assertEquals(2, ((GridView) row.findViewById(R.id.rlv_gridview)).getNumColumns());
        assertEquals(View.VISIBLE, ((GridView) row.findViewById(R.id.rlv_gridview)).getChildAt(0).findViewById(R.id.productiamge).getVisibility());

        // the keyword is in the history when the search screen shows again; deleting empties it
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_center_resou).getVisibility());
        assertEquals(Arrays.asList("蓝牙"), MallTest.shown(again.findViewById(R.id.search_list)));
        again.findViewById(R.id.rl_center_his_right).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.rl_center_resou).getVisibility());
        // The history lives under the key "history" in the "history" preferences file; clearing it
        // leaves an empty string.
        assertEquals("", again.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history", ""));
    }
}
