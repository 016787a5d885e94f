/*
 * Shows product categories as a row of scrollable tabs, each backed by a NewProduceDetailFragment.
 * onActivityCreated binds the views, grows the top header by the status bar height and calls
 * getTitles. getTitles requests the category list asynchronously, and on a code of 1 hands it to
 * initViewPager, which builds the pager adapter and links the TabLayout to it. The refresh button
 * repeats getTitles, and the header click listeners open the cart or search screens.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.gson.ProduceClassTitleBean;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProduceClassFragment extends Fragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Root view inflated once and reused each time onCreateView runs, so the bindings made in
     * onActivityCreated always point into this same tree.
     */
    private View view;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    /**
     * Loading overlay: getTitles makes it visible, and every response or failure path hides it
     * again.
     */
    RelativeLayout releativegif;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_new_produceclass,null);
        }
        // A cached view may still be attached to the container from an earlier onCreateView;
        // returning it while it still has a parent would make the framework throw
        // IllegalStateException when it adds the view again.
        ViewGroup parent=(ViewGroup)view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;
    }
    private ImageView imagegif;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        rl_top_searchheader= view.findViewById(R.id.rl_top_searchheader);
        rl_home_topheader= view.findViewById(R.id.rl_home_topheader);
        rl_homemsgheader= view.findViewById(R.id.rl_homemsgheader);
        rl_homemenuheader= view.findViewById(R.id.rl_homemenuheader);
        // The no-network banner is only shown here; a later successful getTitles response with
        // code 1 hides it.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                getTitles();
            }
        });
        releativegif = view.findViewById(R.id.releativegif);
        imagegif= view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        // The header grows by the status bar height, so content laid out under the status bar
        // stays visible. For example, a 48 px header on a device with a 72 px status bar becomes
        // 120 px; if getactionbar fails it adds 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        params.height = params.height + getactionbar();
        rl_home_topheader.setLayoutParams(params);
        rl_top_searchheader.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);
        // The menu header is hidden, so only the search and message headers get click handling in
        // onClick.
        rl_homemenuheader.setVisibility(View.GONE);
        getTitles();
    }
    RelativeLayout rl_home_topheader, rl_homemenuheader, rl_homemsgheader, rl_top_searchheader;
    /**
     * Reads the height of the system status bar by finding status_bar_height through reflection on
     * the platform's internal dimen class, then converting that resource id to pixels. Any
     * exception, such as a missing class or field, is printed and 0 is returned.
     */
    public int getactionbar() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int height = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            height = getActivity().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    /**
     * Each call shows the loading overlay and fetches the titles with argument "0". A null body or
     * a failure only hides the overlay, while code 1 rebuilds the pager. A code other than 1
     * leaves the current tabs and banner as they were.
     */
    public void getTitles(){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getClassTitles("0")
                .enqueue(new Callback<ProduceClassTitleBean>() {
                    @Override
                    public void onResponse(Call<ProduceClassTitleBean> call, Response<ProduceClassTitleBean> response) {
                        Log.e("hel", "onResponse: "+String.valueOf(response.body()));
                        if (response.body() == null) {
                            releativegif.setVisibility(View.GONE);
                            return;
                        }

                        Log.i("produceclss", response.body().getCode()+"code");
                        releativegif.setVisibility(View.GONE);
                        if (response.body().getCode() == 1) {
                            if(rl_no_net.getVisibility()==View.VISIBLE){
                                rl_no_net.setVisibility(View.GONE);
                            }
                            List<ProduceClassTitleBean.ListBean> list = response.body().getList();
                            // Builds a new adapter each time, so a successful refresh replaces any
                            // tabs shown before.
                            initViewPager(list);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProduceClassTitleBean> call, Throwable t) {
                        Log.i("produceclss", t+"t");
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * The list is captured by the adapter and not copied, so its size fixes the page count and
     * each position maps directly to one category.
     */
    private void initViewPager(final List<ProduceClassTitleBean.ListBean> newlist){
        viewPager.setScanScroll(false);
        // The child fragment manager ties the page fragments to this fragment's lifecycle; a state
        // adapter can destroy pages that are off screen and keep only their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Passes the category id, not the tab position, into the detail fragment's
                // factory.
                return NewProduceDetailFragment.getInstance(newlist.get(position).getId());
            }

            @Override
            public int getCount() {
                return newlist.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // For positions 0 to size-1 the modulo leaves the position unchanged. With 5
                // titles, position 3 gives 3 % 5 = 3.
                return newlist.get(position % newlist.size()).getName();
            }
        });
        //绑定TabLayout与ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets any number of categories share the tab row instead of squeezing
        // them into equal widths.
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onClick(View view) {
        // Only the two header ids registered in onActivityCreated arrive here; any other id falls
        // through and starts nothing.
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.rl_homemsgheader:
                intent.setClass(getActivity(),ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_top_searchheader:
                intent.setClass(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
