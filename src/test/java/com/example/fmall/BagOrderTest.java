/*
 * Drives the lucky-bag and exchange order screens under Robolectric against a MallServer, logged
 * in as user "1" before each test. Each test opens AllFbagOrderFragmentActivity with an order_type
 * extra, picks a tab with its header button, waits for that tab's list through tab(), and opens a
 * row's detail screen through open(). Detail and claim actions are then checked both on screen and
 * in the server store's rows. Two tests hold the store's monitor so the screen can be checked
 * while a request is still waiting for its answer.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.example.fmall.order.AllFbagOrderFragmentActivity;
import com.example.fmall.order.FbagOrderDetailActivity;
import com.example.fmall.order.FbagOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: lucky-bag and exchange orders: tabs by status, detail, claim a won prize to an address, confirm receipt, delete. */
@RunWith(RobolectricTestRunner.class)
public class BagOrderTest {

    /**
     * Assigned in setUp; the tests read and seed its store directly to check what each screen
     * action changed on the server side.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        // Every screen here requests as user "1", the owner the seeded orders are looked up under.
        AppTestSupport.logIn("1");
    }

    /**
     * Each call launches a new order screen, so a test calls it again to see lists loaded after a
     * change instead of reusing an older screen.
     */
    private static AllFbagOrderFragmentActivity orders(String type) {
        return AppTestSupport.launch(AllFbagOrderFragmentActivity.class, new Intent().putExtra("order_type", type)).get();
    }

    /** The list of the tab at this index, once it shows its orders. */
    static ListView tab(AllFbagOrderFragmentActivity orders, int index, int rows) {
        // Finds the pager's page by the tag FragmentPagerAdapter gives it
        // ("android:switcher:<pager id>:<index>"), so each caller shows the tab first and the page
        // exists.
        Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_allorder + ":" + index);
        ListView list = page.getView().findViewById(R.id.rv_oreder);
        // BagSteps.rows leaves out header and footer rows, so rows counts data rows only; with 0
        // it waits for an emptied list.
        AppTestSupport.waitFor(rows + " orders in tab " + index, () -> BagSteps.rows(list).size() == rows);
        return list;
    }

    private static FbagOrderDetailActivity open(AllFbagOrderFragmentActivity orders, ListView list, int row) {
        // performItemClick positions include header rows; the +1 assumes exactly one header before
        // the data, so data row 0 is position 1.
        list.performItemClick(null, row + 1, 0);
        FbagOrderDetailActivity detail = AppTestSupport.follow(orders, FbagOrderDetailActivity.class);
        // The detail loads asynchronously; a non-empty order number (tv_ddno) marks its data as
        // arrived.
        AppTestSupport.waitFor("the order's detail", () -> AppTestSupport.text(detail, R.id.tv_ddno).length() > 0);
        return detail;
    }

    @Test
    public void luckyOrdersAreClaimedConfirmedAndDeleted() throws Exception {
        AllFbagOrderFragmentActivity orders = orders("lucky");
        assertEquals("福袋订单", AppTestSupport.text(orders, R.id.tv_center));
        List<String> all = BagSteps.rows(tab(orders, 0, 3));
        // A row's text joins its views' texts with spaces, so order number and status appear side
        // by side.
        assertTrue(all.toString(), all.get(2).contains("订单号：LB202501010001 待领取"));
        // a pull to refresh (the message its thread sends) while the server is slow: the old rows leave the list at once
        synchronized (server.store()) {
            ((FbagOrderFragment) orders.orderfragments.get(0)).refreshHandler.sendEmptyMessage(0);
            // With the store locked the refresh cannot get its answer, so after settle the list
            // holds only its pull-to-refresh header and loading footer texts.
            AppTestSupport.settle();
            assertEquals(Arrays.asList("下拉刷新", "加载中..."), AppTestSupport.texts(tab(orders, 0, 0)));
        }
        // Once the lock is released the refresh answers; waiting for the three rows keeps the next
        // tap from racing the reload.
        tab(orders, 0, 3);
        orders.findViewById(R.id.tv_ling).performClick();
        ListView toClaim = tab(orders, 1, 1);

        // a won prize is claimed to the default address
        FbagOrderDetailActivity detail = open(orders, toClaim, 0);
        assertEquals("待领取", AppTestSupport.text(detail, R.id.tv_ddstutas));
        detail.findViewById(R.id.rl_ling).performClick();
        ReceiveProActivity claim = AppTestSupport.follow(detail, ReceiveProActivity.class);
        // The claim screen fetches the default address asynchronously; the name field showing 张三
        // marks its arrival.
        AppTestSupport.waitFor("the default address", () -> AppTestSupport.text(claim, R.id.name).equals("张三"));
        assertEquals("无线蓝牙耳机", AppTestSupport.text(claim, R.id.textname));
        assertEquals("实物领取", AppTestSupport.text(claim, R.id.tv_center));
        claim.findViewById(R.id.rl_receive).performClick();
        // The claim screen finishes itself on success, so isFinishing is the sign that the request
        // returned.
        AppTestSupport.waitFor("the claim", claim::isFinishing);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(claim).getNextStartedActivity();
        // After a claim the screen starts the order list again with the same order_type, taking
        // the user back to lucky orders.
        assertEquals("lucky", back.getStringExtra("order_type"));
        Map<String, Object> won = server.store().find("lucky_orders", "order_no", "LB202501010001");
        assertEquals("2", won.get("order_status"));
        // The claim moves order_status to "2" and stores the default address's detail line in
        // info.
        assertEquals("科技园南路 1 号", won.get("info"));

        // a shipped order is confirmed, then deleted
        orders = orders("lucky");
        orders.findViewById(R.id.tv_ywc).performClick();
        detail = open(orders, tab(orders, 3, 1), 0);
        detail.findViewById(R.id.rl_commitorder).performClick();
        AppTestSupport.waitFor("the receipt", detail::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen loads the store as it now is; its finished tab then holds two orders, the
        // just-confirmed LB202501010002 second.
        orders = orders("lucky");
        orders.findViewById(R.id.tv_yqx).performClick();
        ListView done = tab(orders, 4, 2);
        assertTrue(BagSteps.rows(done).get(1).contains("LB202501010002 已完成"));
        FbagOrderDetailActivity finished = open(orders, done, 1);
        finished.findViewById(R.id.rl_deleorder).performClick();
        // Deleting asks in a confirm dialog first, which CartCheckoutTest.confirm answers.
        CartCheckoutTest.confirm();
        AppTestSupport.waitFor("the deletion", finished::isFinishing);
        // find returns null once the row is gone, so the deletion reached the server and not only
        // the list.
        assertNull(server.store().find("lucky_orders", "order_no", "LB202501010002"));
    }

    /** Re-created (the screen turned), the lucky orders' 待领取 tab still lists only the prize to claim. */
    @Test
    public void aRecreatedLuckyOrderScreenKeepsItsTabsFilter() {
        ActivityController<AllFbagOrderFragmentActivity> controller = AppTestSupport.launch(AllFbagOrderFragmentActivity.class,
                new Intent().putExtra("order_type", "lucky"));
        controller.get().findViewById(R.id.tv_ling).performClick();
        tab(controller.get(), 1, 1);
        // recreate destroys and rebuilds the activity as a rotation would; the pager's pages come
        // back under the same tags.
        AllFbagOrderFragmentActivity again = controller.recreate().get();
        View page = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_allorder + ":1").getView();
        // releativegif is the page's loading indicator; once it is GONE the reloaded tab has its
        // rows, and a single row shows the filter survived.
        AppTestSupport.waitFor("the tab reloaded", () -> page.findViewById(R.id.releativegif).getVisibility() == View.GONE);
        List<String> rows = BagSteps.rows(page.findViewById(R.id.rv_oreder));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("订单号：LB202501010001 待领取"));
    }

    /** Exchange orders opened offline show the no-network panel; once the answer comes, the list, as lucky orders do. */
    @Test
    public void exchangeOrdersOpenedOfflineShowTheListOnceAnswered() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back once the screen has been created
        // without one.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AllFbagOrderFragmentActivity orders;
        View noNet;
        synchronized (server.store()) { // the server answers once the panel is seen
            // With no active network at creation, the screen shows its no-network panel.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            orders = orders("exchange");
            // The network is back at once, but the held store lock keeps the server's answer from
            // arriving before the panel is checked.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            noNet = AppTestSupport.shownPage(orders.findViewById(R.id.vp_allorder)).findViewById(R.id.rl_no_net);
            assertEquals(View.VISIBLE, noNet.getVisibility());
        }
        // Leaving the lock lets the pending request answer; tab 0 then shows its two exchange
        // orders and the panel is hidden.
        ListView list = tab(orders, 0, 2);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
