/*
 * Robolectric tests that drive the mall tab and the category browser against a MallServer whose
 * store or switches a test changes before the app starts. The mall test adds six goods so the
 * goods list fills a first page of 10 and a second page that brings it to 12. It then checks the
 * header, paging, returning from another tab, and the category click. The category test opens the
 * category screen directly, then sets index_btn to "0" and starts the app again to see the same
 * browser as a main tab and a smaller mall header. The scrollToEnd, shown and shownView helpers
 * are package-visible, and PersonalTest reuses them for its paged lists.
 */
package com.example.fmall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 mall tab, J17 categories. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Fetched in setUp and used to add goods rows and set switches before the app asks the server
     * for data.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /** Drags a list to its end and lets it come to rest. */
    static void scrollToEnd(ListView list) {
        // Each step scrolls half the visible height, so twenty steps cover ten list heights, which
        // these tests treat as reaching the bottom.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // The idle state is sent straight to the list's registered scroll listener, because that
        // is where paging is expected to react; the second-page waits in both test classes depend
        // on this call.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of a list row or grid cell once laid out at full height, as the list would show it. */
    static List<String> shown(View row) {
        return AppTestSupport.texts(shownView(row));
    }

    /**
     * Measures exactly 1080 px wide with unbounded height, so the row takes its natural height. It
     * then lays the row out at that size so its children are positioned, which lets callers reach
     * grid cells through getChildAt. It returns the same view.
     */
    static View shownView(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    @Test
    public void mallTabShowsBannerCategoriesModulesAdWinnersAndPagesGoods() throws Exception {
        // The six copies get ids "60" to "65" and titles ending 0 to 5. With the seeded goods, the
        // list waits for 10 rows on the first page and 12 after paging.
        for (int i = 0; i < 6; i++) {
            // The store row is copied into a new map, so the put calls below change only the copy
            // that is then added.
            Map<String, Object> goods = new LinkedHashMap<>(server.store().find("goods", "id", "6"));
            goods.put("id", "6" + i);
            goods.put("title", "果干" + i);
            goods.put("create_time", "1600000000");
            server.store().table("goods").add(goods);
        }
        MallFragment mall = (MallFragment) AppTestSupport.tab(AppTestSupport.start(), R.id.guide_cart);
        // Each of these parts of the mall arrives on its own, so all must hold before the header
        // and goods are read.
        AppTestSupport.waitFor("the mall's header and goods", () -> mall.rlv_lv_listview.getHeaderViewsCount() == 2
                && mall.list.size() == 10 && mall.tablist != null && mall.moudlelist != null && mall.rawardlist != null);
        List<String> header = AppTestSupport.texts(mall.pagerview);
        assertEquals(2, mall.slidetotal.size());
        // With the default switches, the banner group begins with slide27a; the second test
        // expects slide31a once index_btn is "0".
        assertTrue(mall.slidetotal.get(0).getImg().endsWith("img/slide27a"));
        assertTrue(header.toString(), header.containsAll(Arrays.asList("新人专享", "一分钱抢福袋", "福袋专区", "积分兑换")));
        assertTrue(header.toString(), header.toString().contains("击中幸运数字"));
        // Three category cells. Cell 1 shows 数码 and is the one clicked at the end, which must
        // carry type_id "2".
        assertEquals(3, mall.listview_center.getAdapter().getCount());
        assertEquals(Arrays.asList("数码"), shown(mall.listview_center.getAdapter().getView(1, null, mall.listview_center)));
        assertEquals(View.VISIBLE, mall.mallguang.getVisibility());
        assertEquals(View.VISIBLE, mall.rl_cong.getVisibility());
        List<String> goods = shown(mall.mAdapter.getView(0, null, mall.rlv_lv_listview));
        assertTrue(goods.toString(), goods.contains("混合果干"));

        scrollToEnd(mall.rlv_lv_listview);
        AppTestSupport.waitFor("the goods' second page", () -> mall.list.size() == 12);
        goods = shown(mall.mAdapter.getView(0, null, mall.rlv_lv_listview));
        // After the second page loads, row 0 is expected to show the newly added 果干5.
        assertTrue(goods.toString(), goods.contains("果干5"));
        // to 福袋 and back: both pages of goods, one header, the top bar as it was
        int top = mall.rl_home_topheader.getLayoutParams().height;
        AppTestSupport.tab((MainActivity) mall.getActivity(), R.id.guide_store);
        // assertSame shows the same fragment instance comes back, so the next check catches any
        // duplicated header, lost page or changed top bar.
        assertSame(mall, AppTestSupport.tab((MainActivity) mall.getActivity(), R.id.guide_cart));
        assertEquals(Arrays.asList(2, 12, top),
                Arrays.asList(mall.rlv_lv_listview.getHeaderViewsCount(), mall.list.size(), mall.rl_home_topheader.getLayoutParams().height));

        // The click goes to rl_center inside a freshly built cell 1, and the launched screen is
        // read from the activity's shadow.
        mall.listview_center.getAdapter().getView(1, null, mall.listview_center).findViewById(R.id.rl_center).performClick();
        Intent next = shadowOf(mall.getActivity()).getNextStartedActivity();
        assertEquals(NewProduceClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type_id"));
    }

    /** The page of this category once its goods arrived. */
    static NewProduceDetailFragment categoryPage(android.support.v4.app.FragmentManager fm, int typeId) {
        // A one-element array lets the lambda hand back the match, since a lambda can only capture
        // effectively final locals.
        NewProduceDetailFragment[] page = new NewProduceDetailFragment[1];
        AppTestSupport.waitFor("category " + typeId + "'s goods", () -> {
            for (Fragment f : fm.getFragments()) {
                // A page is accepted only when its type_id argument matches and tuilist is
                // non-empty, so a page that is still loading is never returned.
                if (f instanceof NewProduceDetailFragment && f.getArguments().getInt("type_id") == typeId
                        && ((NewProduceDetailFragment) f).tuilist != null && !((NewProduceDetailFragment) f).tuilist.isEmpty()) {
                    page[0] = (NewProduceDetailFragment) f;
                    return true;
                }
            }
            return false;
        });
        // Settles pending work after the goods arrive, so the adapter's views reflect the loaded
        // list before titles are read.
        AppTestSupport.settle();
        return page[0];
    }

    @Test
    public void categoriesShowTheirTabsAndEachPageItsGoods() throws Exception {
        NewProduceClassActivity classes = AppTestSupport.launch(NewProduceClassActivity.class, new Intent().putExtra("type_id", "2")).get();
        TabLayout tabs = classes.findViewById(R.id.tabLayout);
        // Waits for all three tabs. The selected tab must then be the one for the type_id "2"
        // extra.
        AppTestSupport.waitFor("the category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("数码", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        NewProduceDetailFragment digital = categoryPage(classes.getSupportFragmentManager(), 2);
        assertEquals(Arrays.asList("无线蓝牙耳机", "便携蓝牙音箱"), titles(digital));
        // Tab position 2 selects the page whose type_id is 3.
        tabs.getTabAt(2).select();
        NewProduceDetailFragment food = categoryPage(classes.getSupportFragmentManager(), 3);
        assertEquals(Arrays.asList("每日坚果礼盒", "混合果干"), titles(food));
        Thread.sleep(600);
        // Passes list position 2 with no view. The expected id "6" is the seeded goods titled
        // 混合果干.
        food.rlv_lv_listviewtui.performItemClick(null, 2, 0);
        Intent next = shadowOf(classes).getNextStartedActivity();
        assertEquals(ProduceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("id"));

        // with index_btn "0" the start's first tab is the same category browser
        server.switches.put("index_btn", "0");
        // The app is started again after setting the switch, so the new value is in place when the
        // main screen asks the server.
        Fragment tab = AppTestSupport.tab(AppTestSupport.start(), R.id.guide_store);
        assertTrue(tab instanceof NewProduceClassFragment);
        TabLayout mainTabs = tab.getView().findViewById(R.id.tabLayout);
        AppTestSupport.waitFor("the category tabs", () -> mainTabs.getTabCount() == 3);
        // With no type_id extra, the main tab's browser starts on 服饰, whose page has type_id 1.
        assertEquals("服饰", mainTabs.getTabAt(mainTabs.getSelectedTabPosition()).getText().toString());
        // The pages here are nested in the tab fragment, so they are looked up in its child
        // fragment manager.
        assertEquals(Arrays.asList("纯棉短袖T恤", "商务长袖衬衫"), titles(categoryPage(tab.getChildFragmentManager(), 1)));
        // and the mall tab shows no module cards, ad or winners, and the other banner group
        MallFragment mall = (MallFragment) AppTestSupport.tab((MainActivity) tab.getActivity(), R.id.guide_cart);
        // Only the banner header is awaited, because with this switch the module, ad and winner
        // parts are expected to stay hidden.
        AppTestSupport.waitFor("the mall's banner", () -> mall.rlv_lv_listview.getHeaderViewsCount() == 2);
        assertTrue(mall.slidetotal.get(0).getImg().endsWith("img/slide31a"));
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE),
                Arrays.asList(mall.li_zhuan.getVisibility(), mall.mallguang.getVisibility(), mall.rl_cong.getVisibility()));
        // 优惠活动, 分类 and back: the offers' list keeps one header
        MainActivity main = (MainActivity) mall.getActivity();
        // Leaving the offers tab for 分类 and returning must give back the same fragment with still
        // exactly two header views.
        PreferenceFragment offers = (PreferenceFragment) AppTestSupport.tab(main, R.id.guide_dui);
        AppTestSupport.tab(main, R.id.guide_store);
        assertSame(offers, AppTestSupport.tab(main, R.id.guide_dui));
        assertEquals(2, offers.rlv_lv_listview.getHeaderViewsCount());
    }

    /**
     * Reads the texttile text of each adapter row in adapter order, building each row view fresh
     * against the list.
     */
    private static List<String> titles(NewProduceDetailFragment page) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < page.tuiadapter.getCount(); i++) {
            titles.add(AppTestSupport.text(page.tuiadapter.getView(i, null, page.rlv_lv_listviewtui), R.id.texttile));
        }
        return titles;
    }
}
