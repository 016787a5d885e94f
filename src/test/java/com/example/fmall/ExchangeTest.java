/*
 * Tests the points exchange tab in MainActivity and the exchange records screen against a
 * MallServer, as user "1". A redemption picks a quantity in a dialog, spends points on the server
 * and starts the claim screen; claim() sends the prize and returns the intent the claim screen
 * starts next, which the first test then opens as the exchange order list. The records test seeds
 * a record whose deadline has passed, so that only one record can be claimed.
 */
package com.example.fmall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.example.fmall.order.AllFbagOrderFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39, J40: the points exchange tab (redeem, claim) and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /**
     * Assigned in setUp; tests seed and read its store directly.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
    }

    /** The claim screen sends the prize to the default address; the server ships it. */
    private static Intent claim(ReceiveProActivity claim) {
        // The default address loads asynchronously, and the claim is tapped only after it shows.
        AppTestSupport.waitFor("the default address", () -> "张三".equals(AppTestSupport.text(claim, R.id.name)));
        claim.findViewById(R.id.rl_receive).performClick();
        AppTestSupport.waitFor("the claim", claim::isFinishing);
        // Robolectric records the started activity without launching it, so the intent is returned
        // for the caller to open.
        return shadowOf(claim).getNextStartedActivity();
    }

    /** J39: my points, goods redeemable with points, the quantity dialog, redeem and claim; not enough points gives the server's msg. */
    @Test
    public void goodsAreRedeemedWithPointsAndClaimed() throws Exception {
        MainActivity main = AppTestSupport.start();
        ExchangeActivity tab = (ExchangeActivity) AppTestSupport.tab(main, R.id.guide_dui);
        ListView goods = tab.getView().findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the goods", () -> BagSteps.rows(goods).size() == 2);
        // The header's points are checked before redeeming: 300 points.
        assertEquals("我的积分 300", AppTestSupport.text(tab.pagerview, R.id.exchangejifentext));
        assertEquals(Arrays.asList("保温杯 304不锈钢保温杯 限量 限时 100 积分 兑换", "购物袋 帆布购物袋 限时 50 积分 兑换"), BagSteps.rows(goods));

        AppTestSupport.tapSlowly(BagSteps.row(goods, 0).findViewById(R.id.rl_dui));
        Dialog quantity = ShadowDialog.getLatestDialog();
        assertEquals("保温杯", AppTestSupport.text(quantity.getWindow().getDecorView(), R.id.pro_name));
        // The quantity starts at 1; two taps on plus give 3.
        quantity.findViewById(R.id.image_jia).performClick();
        quantity.findViewById(R.id.image_jia).performClick();
        assertEquals("3", AppTestSupport.text(quantity.getWindow().getDecorView(), R.id.pro_num));
        quantity.findViewById(R.id.rl_exchange).performClick();
        AppTestSupport.waitFor("the redemption", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // 3 × 100 points spend all 300.
        assertEquals("我的积分 0", AppTestSupport.text(tab.pagerview, R.id.exchangejifentext));
        // The claim screen is started from the main activity with the goods' name, desc, number
        // and ex_id, the exchange order number.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("保温杯", sent.getStringExtra("name"));
        assertEquals("304不锈钢保温杯", sent.getStringExtra("desc"));
        assertEquals("3", sent.getStringExtra("number"));
        Map<String, Object> order = server.store().find("exchange_orders", "order_num", sent.getStringExtra("ex_id"));
        assertEquals("300", order.get("integral"));

        // Built from the recorded intent, since Robolectric did not start it.
        ReceiveProActivity claim = Robolectric.buildActivity(ReceiveProActivity.class, sent).setup().get();
        assertEquals("兑换完成", AppTestSupport.text(claim, R.id.tv_center));
        Intent orders = claim(claim);
        // After the claim the exchange order's status is "2".
        assertEquals("2", order.get("order_status"));
        AllFbagOrderFragmentActivity list = Robolectric.buildActivity(AllFbagOrderFragmentActivity.class, orders).setup().get();
        assertEquals("兑换订单", AppTestSupport.text(list, R.id.tv_center));
        list.findViewById(R.id.tv_dfh).performClick();
        // tv_dfh selects tab 2, which lists the claimed order waiting to ship.
        ListView shipping = BagOrderTest.tab(list, 2, 1);
        assertTrue(BagSteps.rows(shipping).get(0), BagSteps.rows(shipping).get(0).endsWith(order.get("order_num") + " 待发货 保温杯 304不锈钢保温杯 × 3"));

        AppTestSupport.tapSlowly(BagSteps.row(goods, 1).findViewById(R.id.rl_dui));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_exchange).performClick();
        // The bag costs 50 with 0 points left, so the server refuses with a shortfall of 50 - 0 =
        // 50.
        AppTestSupport.waitFor("the refusal", () -> "积分不足，还差50积分".equals(ShadowToast.getTextOfLatestToast()));
        // The count for goods 8 stays at one, so the refusal added no order.
        assertEquals(1, server.store().all("exchange_orders", "goods_id", "8").size());

        // points that came meanwhile: 我的 shows them, and back on 兑换 so does its one header
        server.store().find("users", "user_id", "1").put("integral", "20");
        PersonalActivity me = (PersonalActivity) AppTestSupport.tab(main, R.id.guide_ww);
        // 我的 shows the points as a decimal, 20.0; the exchange header shows 20.
        AppTestSupport.waitFor("my points", () -> "20.0".equals(me.integralnum.getText().toString()));
        // Going back returns the same tab, so its list keeps its header count of 2 rather than
        // gaining more.
        assertSame(tab, AppTestSupport.tab(main, R.id.guide_dui));
        assertEquals(2, goods.getHeaderViewsCount());
        AppTestSupport.waitFor("the points on 兑换", () -> "我的积分 20".equals(AppTestSupport.text(tab.pagerview, R.id.exchangejifentext)));
    }

    /** J40: exchange records to claim, with their deadline; a passed deadline can't be claimed; a claim leaves the list. */
    @Test
    public void exchangeRecordsAreClaimedBeforeTheirDeadline() throws Exception {
        // The seeded record's out_time deadline has passed, as the first row's text shows.
        server.store().insert("exchange_orders", "order_num", "EX202401010009", "user_id", "1", "goods_id", "7", "number", "1",
                "integral", "100", "order_status", "1", "create_time", "1704067200", "out_time", "1704672000");
        // setup takes the screen through create, start and resume.
        ActivityController<ExchangeRecordActivity> shown = Robolectric.buildActivity(ExchangeRecordActivity.class, new Intent()).setup();
        ExchangeRecordActivity records = shown.get();
        ListView list = records.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the records", () -> BagSteps.rows(list).size() == 2);
        List<String> rows = BagSteps.rows(list);
        assertEquals("保温杯 304不锈钢保温杯 已过截止日期，不可领取 领取", rows.get(0));
        // The regex accepts any date in yyyy-MM-dd form.
        assertTrue(rows.get(1), rows.get(1).matches("购物袋 帆布购物袋 领取时间截止: \\d{4}-\\d\\d-\\d\\d 领取"));
        // The expired record's claim button is disabled, not merely labelled.
        assertFalse(BagSteps.row(list, 0).findViewById(R.id.rl_receive).isEnabled());

        AppTestSupport.tapSlowly(BagSteps.row(list, 1).findViewById(R.id.rl_receive));
        ReceiveProActivity claim = AppTestSupport.follow(records, ReceiveProActivity.class);
        assertEquals("购物袋", AppTestSupport.text(claim, R.id.textname));
        assertEquals("帆布购物袋", AppTestSupport.text(claim, R.id.textdesc));
        // The claim screen shows the record's goods and its count, 2.
        assertEquals("× 2", AppTestSupport.text(claim, R.id.textnum));
        claim(claim);
        // The claimed record EX202501010002 moves to status "2".
        assertEquals("2", server.store().find("exchange_orders", "order_num", "EX202501010002").get("order_status"));
        shown.pause().resume();
        // Pause and resume make the records screen reload, so the claimed record is gone and one
        // row remains.
        AppTestSupport.waitFor("the claimed record gone", () -> BagSteps.rows(list).size() == 1);
    }
}
