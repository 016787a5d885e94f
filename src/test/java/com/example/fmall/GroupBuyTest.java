package com.example.fmall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.example.fmall.frament.PintuanRecodeFragment;
import com.example.fmall.gson.AssembrecordList;
import com.example.paystandin.PayStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J43-J45: group buys (list, detail and join, my records). */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
        PayStandIn.answerPaid = false;
    }

    @After
    public void tearDown() {
        PayStandIn.answerPaid = false;
    }

    /** Drags a finger over the list from y0 to y1 in small steps, rests, and lifts it. */
    private static void drag(ListView list, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y1, 0));
        AppTestSupport.settle();
    }

    /** Scrolls the list up to its end, finger by finger. */
    private static void scrollToEnd(ListView list) {
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() - 10, 10);
        }
    }

    @Test
    public void groupBuyListPagesRefreshesAndShowsLuckyNumbersAndFeaturedGoods() {
        // eight more open group buys of the 200积分福袋: twelve offers (two pages) and a second featured goods
        for (int i = 0; i < 8; i++) {
            server.store().insert("assembles", "lucky_id", "5", "name", "积分福袋三人团", "number", "3", "price", "0.5", "hours", "24",
                    "create_time", "1735689600");
        }
        PintuanActivity screen = AppTestSupport.launch(PintuanActivity.class, new Intent()).get();
        ListView list = screen.findViewById(R.id.rlv_lv_listview);
        View header = screen.pintuantop;
        AppTestSupport.waitFor("the first page, the featured goods and the lucky numbers", () -> screen.list.size() == 10
                && text(header, R.id.tv_name2).length() > 0 && !"-".equals(text(header, R.id.lucky_dannumber03)));
        assertEquals("5 7 36 428", text(header, R.id.lucky_dannumber) + " " + text(header, R.id.lucky_number01) + " "
                + text(header, R.id.lucky_dannumber02) + " " + text(header, R.id.lucky_dannumber03));
        assertTrue(text(header, R.id.luckytime), text(header, R.id.luckytime).matches("\\d\\d : [0-5]\\d : [0-5]\\d"));
        // the featured goods: one slot per prize, its group price under each lucky rule
        assertEquals(Arrays.asList("无线蓝牙耳机", "单买价¥ 99", "69", "贰倍福", "15", "十倍福", "1.5", "百倍福", "0.8", "千倍福"),
                AppTestSupport.texts(header.findViewById(R.id.rl_futitle1)));
        assertEquals(Arrays.asList("200积分福袋", "单买价¥ 1", "0.5", "贰倍福", "十倍福", "百倍福", "千倍福"),
                AppTestSupport.texts(header.findViewById(R.id.rl_futitle2)));

        drag(list, list.getHeight() - 10, 10);
        List<String> rows = AppTestSupport.texts(list);
        assertTrue(rows.toString(), Collections.indexOfSubList(rows,
                Arrays.asList("贰倍福", "无线蓝牙耳机", "得99个福币", "拼团价 ¥", "69", "单买价：99", "去拼团")) >= 0);
        scrollToEnd(list);
        AppTestSupport.waitFor("the second page", () -> screen.list.size() == 12);

        // the earphones' 贰倍福 group ends; a pull from the top reloads the first page and the featured goods
        server.store().find("assembles", "id", "1").put("end_time", "1735776000");
        for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
            drag(list, 10, list.getHeight() - 10);
        }
        drag(list, 10, list.getHeight() - 10);
        AppTestSupport.waitFor("the refreshed first page", () -> screen.list.size() == 10 && text(header, R.id.tv_ebf).isEmpty());
        assertEquals("十倍福", screen.list.get(0).getLucky_name());

        drag(list, list.getHeight() - 10, 10);
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.rl_receive).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PintuanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("ass_id"));
    }

    @Test
    public void joiningAGroupBuyPaysItsBagOrderThenJoinsTheGroup() throws Exception {
        // the earphones' 贰倍福 group (one of three members) has an hour and under a minute left
        server.store().find("assembles", "id", "1").put("end_time", String.valueOf(System.currentTimeMillis() / 1000 + 3655));
        PintuanDetailActivity detail = AppTestSupport.launch(PintuanDetailActivity.class, new Intent().putExtra("ass_id", "1")).get();
        View screen = detail.getWindow().getDecorView();
        AppTestSupport.waitFor("the offer", () -> text(screen, R.id.luck_num).equals("5"));
        assertEquals(Arrays.asList("贰倍福", "赠送99福币", "69.0", "单买价 ¥99"), AppTestSupport.texts(screen).subList(2, 6));
        assertEquals("01 : 00", text(screen, R.id.hour) + " : " + text(screen, R.id.min));
        assertEquals("2人", text(screen, R.id.num_cha));

        screen.findViewById(R.id.btn_join).performClick();
        AppTestSupport.waitFor("the pay screen", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("69.00", pay.intent.getStringExtra("all_price"));
        assertEquals("pintuan", pay.intent.getStringExtra("desc"));
        Map<String, Object> order = server.store().find("lucky_orders", "order_no", pay.intent.getStringExtra("order_no"));
        assertEquals("1", order.get("ass_id"));

        SelectPayMethodActivity payment = AppTestSupport.launch(SelectPayMethodActivity.class, pay.intent).get();
        AppTestSupport.waitFor("the pay methods", () -> payment.list.size() == 2);
        PayStandIn.answerPaid = true;
        AppTestSupport.tapSlowly(payment.findViewById(R.id.rl_pay));
        AppTestSupport.waitFor("the payment", payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        shadowOf(detail).receiveResult(pay.intent, Activity.RESULT_OK, null);
        AppTestSupport.waitFor("the joined group", () -> text(screen, R.id.btn_join).equals("已参团"));
        assertEquals("参团成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1人", text(screen, R.id.num_cha));
        assertFalse(screen.findViewById(R.id.btn_join).isEnabled());
        assertEquals("1", server.store().find("group_members", "order_no", order.get("order_no")).get("ass_id"));

        // my group-buy records (PersonalActivity's entry) list it, in progress
        PintuanrecodeFragmentactivity records = AppTestSupport.launch(PintuanrecodeFragmentactivity.class,
                new Intent().putExtra("order_type", "lucky")).get();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("无线蓝牙耳机", "拼团价 ¥", "69", "2人参团", "查看详情"), page(records, 1).subList(1, 6));

        // the bag behind the offer
        AppTestSupport.tapSlowly(screen.findViewById(R.id.look_fudai));
        Intent bag = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewFbagDetailActivity.class.getName(), bag.getComponent().getClassName());
        assertEquals("1 pt", bag.getStringExtra("id") + " " + bag.getStringExtra("type"));
        assertTrue(detail.isFinishing());

        // a full group the user is in: its winning info
        PintuanDetailActivity full = AppTestSupport.launch(PintuanDetailActivity.class, new Intent().putExtra("ass_id", "5")).get();
        AppTestSupport.waitFor("the full group", () -> text(full, R.id.btn_join).equals("查看中奖信息"));
        assertEquals("拼团成功", text(full, R.id.tv_tip));
        full.findViewById(R.id.btn_join).performClick();
        Intent record = shadowOf(full).getNextStartedActivity();
        assertEquals(PintuanRecorddetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("5", record.getStringExtra("id"));

        // a group the user is in whose time ran out unfilled: refunding
        PintuanDetailActivity failed = AppTestSupport.launch(PintuanDetailActivity.class, new Intent().putExtra("ass_id", "6")).get();
        AppTestSupport.waitFor("the failed group", () -> !text(failed, R.id.btn_join).equals("立即参团"));
        assertEquals("拼团失败，正在退款", text(failed, R.id.btn_join));

        // a group gone meanwhile, and one that ends while its order is paid: the server's msg, and the screen usable again
        PintuanDetailActivity gone = AppTestSupport.launch(PintuanDetailActivity.class, new Intent().putExtra("ass_id", "99")).get();
        AppTestSupport.waitFor("the missing group", () -> "拼团不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, gone.findViewById(R.id.releativegif).getVisibility());
        PintuanDetailActivity late = AppTestSupport.launch(PintuanDetailActivity.class, new Intent().putExtra("ass_id", "2")).get();
        AppTestSupport.waitFor("the other offer", () -> text(late, R.id.luck_num).length() > 0);
        late.findViewById(R.id.btn_join).performClick();
        AppTestSupport.waitFor("its order", () -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        server.store().find("assembles", "id", "2").put("end_time", "1735776000");
        late.onActivityResult(1000, Activity.RESULT_OK, null);
        AppTestSupport.waitFor("the refusal", () -> "拼团已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, late.findViewById(R.id.releativegif).getVisibility());
    }

    /** The seed user has paid a bag order of the group buy and joined it. */
    private void joined(String assId, String bagId, String isWin) {
        String orderNo = "LB20250102000" + assId;
        server.store().insert("lucky_orders", "order_no", orderNo, "user_id", "1", "lucky_bag_id", bagId, "ass_id", assId, "numbers", "1",
                "status", "1", "order_status", "4", "trade_no", "2025010200000" + assId, "pay_type", "微信支付", "win", "7", "is_win", isWin, "hits", isWin);
        server.store().insert("group_members", "ass_id", assId, "user_id", "1", "order_no", orderNo, "create_time", "1735776000");
    }

    /** The fragment of tab i, as the pager finds it (also after the screen is re-created). */
    private static PintuanRecodeFragment tabOf(PintuanrecodeFragmentactivity records, int i) {
        return (PintuanRecodeFragment) records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pintuan + ":" + i);
    }

    private static View pageOf(PintuanrecodeFragmentactivity records, int i) {
        return tabOf(records, i).getView();
    }

    private static List<String> page(PintuanrecodeFragmentactivity records, int i) {
        return AppTestSupport.texts(pageOf(records, i));
    }

    /** The goods of the records on one page. */
    private static List<String> titles(PintuanrecodeFragmentactivity records, int i) {
        List<String> out = new ArrayList<>();
        ListView rows = pageOf(records, i).findViewById(R.id.rv_oreder);
        for (int r = 0; r < rows.getAdapter().getCount(); r++) {
            Object row = rows.getAdapter().getItem(r);
            if (row instanceof AssembrecordList.Assemblist) {
                out.add(((AssembrecordList.Assemblist) row).getGoods_name());
            }
        }
        return out;
    }

    @Test
    public void myGroupBuyRecordsInFourStatesAndARecordsDetail() throws Exception {
        // besides the seed's won group (5) and failed group (6): one in progress (1), and a full one of a points bag, won
        joined("1", "1", "0");
        String points = (String) server.store().insert("assembles", "lucky_id", "6", "name", "1000积分福袋单人团", "number", "1", "price", "0.8",
                "hours", "24", "create_time", "1735689600").get("id");
        joined(points, "6", "1");
        ActivityController<PintuanrecodeFragmentactivity> shown = AppTestSupport.launch(PintuanrecodeFragmentactivity.class,
                new Intent().putExtra("order_type", "lucky"));
        PintuanrecodeFragmentactivity records = shown.get();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("1000积分福袋", "200积分福袋", "无线蓝牙耳机", "无线蓝牙耳机"), titles(records, 0));
        records.findViewById(R.id.tv_sb).performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("200积分福袋"), titles(records, 3));
        // re-created (the screen turned), the tab keeps its filter
        records = shown.recreate().get();
        View failedTab = pageOf(records, 3);
        AppTestSupport.waitFor("the tab reloaded", () -> failedTab.findViewById(R.id.releativegif).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("200积分福袋"), titles(records, 3));
        records.findViewById(R.id.tv_cg).performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("1000积分福袋", "无线蓝牙耳机"), titles(records, 2));

        // the won earphones: the result, the members with the winner marked, and claiming the prize
        ListView won = pageOf(records, 2).findViewById(R.id.rv_oreder);
        won.getChildAt(2).findViewById(R.id.rl_detail).performClick();
        PintuanRecorddetailActivity record = AppTestSupport.follow(records, PintuanRecorddetailActivity.class);
        View screen = record.getWindow().getDecorView();
        AppTestSupport.waitFor("the record", () -> text(screen, R.id.tv_result).length() > 0 && record.list.size() == 2);
        assertEquals("拼团成功,已中奖!", text(screen, R.id.tv_result));
        assertEquals("本次团购“今日幸运”为7！", text(screen, R.id.tv_luckynum));
        assertEquals("已有2人参团", text(screen, R.id.tv_member));
        ListView members = record.findViewById(R.id.rlv_lv_listview);
        drag(members, members.getHeight() - 10, 10);
        List<String> rows = AppTestSupport.texts(members);
        assertEquals(Arrays.asList("1380****0000", "中奖", "20250101080000100017", "1380****0001", "20250101080000300032"),
                rows.subList(rows.indexOf("参团成员") + 1, rows.size()));
        screen.findViewById(R.id.bt_reby).performClick();
        ReceiveProActivity claim = AppTestSupport.follow(record, ReceiveProActivity.class);
        AppTestSupport.waitFor("the address", () -> AppTestSupport.texts(claim.getWindow().getDecorView()).contains("张三"));
        claim.findViewById(R.id.rl_receive).performClick();
        AppTestSupport.waitFor("the claim", claim::isFinishing);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> prize = server.store().find("lucky_orders", "order_no", "LB202501010001");
        assertEquals("2 1", prize.get("order_status") + " " + prize.get("user_address_id"));

        // the won points: 查看积分 opens the points ledger
        won.getChildAt(1).findViewById(R.id.rl_detail).performClick();
        PintuanRecorddetailActivity pointsRecord = AppTestSupport.follow(records, PintuanRecorddetailActivity.class);
        AppTestSupport.waitFor("the points record", () -> text(pointsRecord.top, R.id.bt_reby).equals("查看积分"));
        pointsRecord.top.findViewById(R.id.bt_reby).performClick();
        assertEquals(FubiJifenFragmentactivity.class.getName(), shadowOf(pointsRecord).getNextStartedActivity().getComponent().getClassName());

        // the failed group: refunded; its button joins again
        ((ListView) pageOf(records, 3).findViewById(R.id.rv_oreder)).getChildAt(1).findViewById(R.id.rl_detail).performClick();
        PintuanRecorddetailActivity failed = AppTestSupport.follow(records, PintuanRecorddetailActivity.class);
        AppTestSupport.waitFor("the failed record", () -> text(failed.top, R.id.tv_result).equals("拼团失败"));
        assertEquals("已退款", text(failed.top, R.id.tv_tuikuan));
        failed.top.findViewById(R.id.bt_reby).performClick();
        assertEquals(PintuanActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tab i loads its next page (the message its list's load thread sends), and the answer comes. */
    private static void loadMore(PintuanrecodeFragmentactivity records, int i) {
        tabOf(records, i).refreshHandler.sendEmptyMessage(1);
        View page = pageOf(records, i);
        AppTestSupport.waitFor("the next page", () -> page.findViewById(R.id.releativegif).getVisibility() == View.GONE);
    }

    /** Eleven records on 全部: a refresh drops the old rows at once, a page that failed is asked for again, a new view starts at page 1. */
    @Test
    public void myGroupBuyRecordsPageOnAfterAFailedPageAndStartAgainOnANewView() {
        // nine more groups joined: eleven records, two pages
        for (int i = 0; i < 9; i++) {
            joined((String) server.store().insert("assembles", "lucky_id", "5", "name", "积分福袋三人团", "number", "3", "price", "0.5",
                    "hours", "24", "create_time", "1735689600").get("id"), "5", "0");
        }
        PintuanrecodeFragmentactivity records = AppTestSupport.launch(PintuanrecodeFragmentactivity.class,
                new Intent().putExtra("order_type", "lucky")).get();
        AppTestSupport.waitFor("the first page", () -> titles(records, 0).size() == 10);
        // a pull to refresh (the message its thread sends) while the server is slow: the old rows leave the list at once
        synchronized (server.store()) {
            tabOf(records, 0).refreshHandler.sendEmptyMessage(0);
            AppTestSupport.settle();
            assertEquals(Arrays.asList("下拉刷新", "加载中..."), AppTestSupport.texts(pageOf(records, 0).findViewById(R.id.rv_oreder)));
        }
        AppTestSupport.waitFor("the first page again", () -> titles(records, 0).size() == 10);
        // offline (nothing answers at the address), a load-more fails; the next one asks for that page again
        System.setProperty("fmall.baseUrl", "http://127.0.0.1:1/");
        loadMore(records, 0);
        System.setProperty("fmall.baseUrl", server.baseUrl());
        loadMore(records, 0);
        assertEquals(11, titles(records, 0).size());
        // two tabs away, one by one, and back: the tab's new view starts again at page 1
        records.findViewById(R.id.tv_ptz).performClick();
        records.findViewById(R.id.tv_cg).performClick();
        records.findViewById(R.id.tv_all).performClick();
        View all = pageOf(records, 0);
        AppTestSupport.waitFor("the tab reloaded", () -> all.findViewById(R.id.releativegif).getVisibility() == View.GONE);
        assertEquals(10, titles(records, 0).size());
    }
}
