/*
 * Covers the address screens and shop orders: setUp resets the seeded server, logs in user 1
 * through the userinfo preferences and clears OrderdetailActivity.flag, then each test taps
 * through screens and waits for the server's answers with waitFor. After a child screen saves and
 * finishes, the list screen is paused and resumed through its controller so it loads again before
 * counts are checked. shownTab and shownList find the list of whichever tab the ViewPager shows,
 * so each tap on a status tab is followed by reading that tab's rows. Results are checked on
 * screen and in the server's store.
 */
package com.example.fmall;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.fmall.order.AllorederFragmentactivity;
import com.example.fmall.order.OrderdetailActivity;
import com.example.fmall.order.OrdersFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AccountLoginTest.type;
import static com.example.fmall.AppTestSupport.text;
import static com.example.fmall.CartCheckoutTest.confirm;
import static com.example.fmall.CartCheckoutTest.count;
import static com.example.fmall.CartCheckoutTest.row;
import static com.example.fmall.CartCheckoutTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 addresses, J25 shop orders. */
@RunWith(RobolectricTestRunner.class)
public class AddressOrderTest {

    /**
     * Reset to its seed in setUp, so each test starts from the same addresses and orders.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
        // A static field, so it is set back before each test instead of keeping a value an earlier
        // test left.
        OrderdetailActivity.flag = false;
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        ActivityController<ReceiAddressActivity> controller = AppTestSupport.launch(ReceiAddressActivity.class, new Intent());
        ReceiAddressActivity addresses = controller.get();
        ListView list = addresses.findViewById(R.id.rlv_lv_listview);
        // The seed holds one address for user 1, and it is the default.
        AppTestSupport.waitFor("the addresses", () -> count(list) == 1);
        assertEquals("中国 广东省 深圳市 南山区 粤海街道 科技园南路 1 号", text(row(list, 0), R.id.raddress));
        // add one, as the default
        tap(addresses, R.id.rl_add);
        EditAddress add = AppTestSupport.follow(addresses, EditAddress.class);
        type(add, R.id.username_et, "李四");
        type(add, R.id.userphone_et, "13900000000");
        tap(add, R.id.rl_save);
        // Saving without province, city and area shows a toast and keeps the screen open.
        assertEquals("请填写所在地区", ShadowToast.getTextOfLatestToast());
        type(add, R.id.province_et, "北京市");
        type(add, R.id.city_et, "北京市");
        type(add, R.id.area_et, "朝阳区");
        type(add, R.id.info_et, "阜通东大街 6 号");
        tap(add, R.id.cb_default);
        tap(add, R.id.rl_save);
        AppTestSupport.waitFor("the save", add::isFinishing);
        // Pausing and resuming the list screen makes it load the addresses again; the count below
        // depends on that reload.
        controller.pause().resume();
        AppTestSupport.waitFor("the new address", () -> count(list) == 2);
        assertEquals("李四", text(row(list, 1), R.id.rname));
        // Only the default row shows rl_image: the new row at index 1 shows it, the seeded row at
        // 0 hides it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_image).getVisibility());
        // edit it: another house number, no longer the default
        tap(row(list, 1), R.id.rl_edit);
        EditAddress edit = AppTestSupport.follow(addresses, EditAddress.class);
        assertEquals("北京市", text(edit, R.id.city_et));
        type(edit, R.id.info_et, "阜通东大街 8 号");
        tap(edit, R.id.rl_save);
        AppTestSupport.waitFor("the save", edit::isFinishing);
        // Read from the store rather than the screen: the user's second address holds the new
        // house number.
        Map<String, Object> saved = server.store().all("addresses", "user_id", "1").get(1);
        assertEquals("阜通东大街 8 号", saved.get("info"));
        // delete it: the first one is the default again
        controller.pause().resume();
        AppTestSupport.waitFor("the addresses", () -> count(list) == 2);
        tap(row(list, 1), R.id.rl_edit);
        EditAddress delete = AppTestSupport.follow(addresses, EditAddress.class);
        // Deleting the default leaves the seeded address alone, and it is shown as the default
        // again.
        tap(delete, R.id.rl_delete);
        AppTestSupport.waitFor("the delete", delete::isFinishing);
        controller.pause().resume();
        AppTestSupport.waitFor("the addresses", () -> count(list) == 1);
        assertEquals("张三", text(row(list, 0), R.id.rname));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_image).getVisibility());
    }

    /** The order tab the pager shows. */
    private static View shownTab(AllorederFragmentactivity orders) {
        // instantiateItem is asked for the current position, giving the fragment on screen, whose
        // view is returned.
        return AppTestSupport.shownPage(orders.findViewById(R.id.vp_allorder));
    }

    private static ListView shownList(AllorederFragmentactivity orders) {
        return shownTab(orders).findViewById(R.id.rv_oreder);
    }

    @Test
    public void ordersListByStatusAndArePaidTrackedReceivedCancelledAndDeleted() throws Exception {
        AllorederFragmentactivity orders = AppTestSupport.launch(AllorederFragmentactivity.class, new Intent()).get();
        AppTestSupport.waitFor("all orders", () -> count(shownList(orders)) == 3);
        // a pull to refresh (the message its thread sends) while the server is slow: the old rows leave the list at once
        synchronized (server.store()) {
            ((OrdersFragment) AllorederFragmentactivity.orderfragments.get(0)).refreshHandler.sendEmptyMessage(0);
            AppTestSupport.settle();
            // Only the header texts remain, so the old rows left before any new answer.
            assertEquals(Arrays.asList("下拉刷新", "加载中..."), AppTestSupport.texts(shownList(orders)));
        }
        AppTestSupport.waitFor("all orders again", () -> count(shownList(orders)) == 3);
        assertEquals("待评价", text(row(shownList(orders), 0), R.id.tv_order_status));
        assertEquals("待付款", text(row(shownList(orders), 2), R.id.tv_order_status));
        // pay the unpaid one from its tab
        tap(orders, R.id.tv_wfk);
        AppTestSupport.waitFor("the unpaid order", () -> count(shownList(orders)) == 1);
        tap(row(shownList(orders), 0), R.id.ll_dfk);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SO17356896001", pay.getStringExtra("order_no"));
        assertEquals("59.00", pay.getStringExtra("all_price"));
        assertTrue(orders.isFinishing());
        // the shipped one: its logistics page, then confirm receipt
        ActivityController<AllorederFragmentactivity> controller = AppTestSupport.launch(AllorederFragmentactivity.class, new Intent());
        AllorederFragmentactivity again = controller.get();
        tap(again, R.id.tv_dfh);
        AppTestSupport.waitFor("no paid order", () -> shownTab(again).findViewById(R.id.releativenoorder).getVisibility() == View.VISIBLE);
        tap(again, R.id.tv_ywc);
        AppTestSupport.waitFor("the shipped order", () -> count(shownList(again)) == 1);
        assertEquals("订单号：SO17356896002", text(row(shownList(again), 0), R.id.tv_order_no));
        shownList(again).performItemClick(row(shownList(again), 0), 1, 0);
        OrderdetailActivity detail = AppTestSupport.follow(again, OrderdetailActivity.class);
        AppTestSupport.waitFor("the order", () -> text(detail, R.id.tv_ddstutas).equals("待收货"));
        tap(row(detail.findViewById(R.id.order_pro), 0), R.id.rl_wuliu);
        ExpressActivity express = AppTestSupport.follow(detail, ExpressActivity.class);
        String url = shadowOf((WebView) express.findViewById(R.id.rl_webview)).getLastLoadedUrl();
        // The express page address carries the order's id, 2, and an empty type.
        assertEquals(server.baseUrl() + "shopping_center/wuliu.html?order_id=2&type=", url);
        assertTrue(AppTestSupport.page(url).contains("SF1000000001</p><p>运输中"));
        tap(detail, R.id.rl_commitorder);
        AppTestSupport.waitFor("the receipt", detail::isFinishing);
        // Confirming receipt sets the order's status in the store to "4".
        assertEquals("4", server.store().find("orders", "id", "2").get("order_status"));
        controller.pause().resume();
        // After the reload the shipped tab has no order left, so its empty view shows.
        AppTestSupport.waitFor("the tab reloaded", () -> shownTab(again).findViewById(R.id.releativenoorder).getVisibility() == View.VISIBLE);
        // cancel the unpaid one, delete a received one
        OrderdetailActivity unpaid = AppTestSupport.launch(OrderdetailActivity.class, new Intent().putExtra("id", "1")).get();
        AppTestSupport.waitFor("the order", () -> text(unpaid, R.id.dele_text).equals("取消订单"));
        tap(unpaid, R.id.rl_deleorder);
        // confirm answers the dialog the cancel tap opens.
        confirm();
        AppTestSupport.waitFor("the cancel", unpaid::isFinishing);
        // Cancelling keeps the row with status "0", while deleting the received order below
        // removes its row entirely.
        assertEquals("0", server.store().find("orders", "id", "1").get("order_status"));
        OrderdetailActivity received = AppTestSupport.launch(OrderdetailActivity.class, new Intent().putExtra("id", "3")).get();
        AppTestSupport.waitFor("the order", () -> text(received, R.id.tv_ddstutas).equals("待评价"));
        assertEquals("删除订单", text(received, R.id.dele_text));
        tap(received, R.id.rl_deleorder);
        confirm();
        AppTestSupport.waitFor("the delete", received::isFinishing);
        assertEquals(null, server.store().find("orders", "id", "3"));
    }

    /** Re-created (the screen turned), the 待付款 tab still lists only the unpaid order. */
    @Test
    public void aRecreatedOrderScreenKeepsItsTabsFilter() throws Exception {
        // The unpaid tab is picked before the recreate, and the new activity must show the same
        // tab with the same filter.
        ActivityController<AllorederFragmentactivity> controller = AppTestSupport.launch(AllorederFragmentactivity.class, new Intent());
        tap(controller.get(), R.id.tv_wfk);
        AppTestSupport.waitFor("the unpaid order", () -> count(shownList(controller.get())) == 1);
        // recreate builds a new activity; releativegif hidden marks the end of its loading, after
        // which exactly one row must be listed.
        AllorederFragmentactivity again = controller.recreate().get();
        AppTestSupport.waitFor("the tab reloaded", () -> shownTab(again).findViewById(R.id.releativegif).getVisibility() == View.GONE);
        assertEquals(1, count(shownList(again)));
        assertEquals("订单号：SO17356896001", text(row(shownList(again), 0), R.id.tv_order_no));
    }
}
