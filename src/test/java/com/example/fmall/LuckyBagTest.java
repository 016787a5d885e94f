/*
 * Robolectric tests drive the lucky-bag screens against the MallServer from AppTestSupport, logged
 * in as user "1". Each test seeds or reads the server's store tables (lucky_bags, user_coupons,
 * lucky_orders, users, lucky_types, favourites), launches or follows activities, waits on
 * asynchronous loads with AppTestSupport.waitFor, and then checks both view text and the rows the
 * app wrote back. The helpers chain: openBag waits for a bag's price, type enters a quantity the
 * way a user would, and buyAndPay runs from the bag page through payment to PayresultActivity.
 * PayStandIn.answerPaid is a static flag; setUp and tearDown clear it, and only buyAndPay sets it,
 * just before the pay tap.
 */
package com.example.fmall;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.paystandin.PayStandIn;
import com.king.photo.util.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29-J35, J46: the lucky-bag tab, a bag's page and its purchase, one-point bags, rules, coins and points, reviews. */
@RunWith(RobolectricTestRunner.class)
public class LuckyBagTest {

    /**
     * Set again in setUp for each test; its store seeds data and checks what the app wrote, and
     * its baseUrl builds the page URLs the tests expect.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        // User "1" is the account whose coupons, favourites, orders, coins and points the tests
        // seed and inspect.
        AppTestSupport.logIn("1");
        // Cleared so that a payment is only reported as paid when buyAndPay asks for it.
        PayStandIn.answerPaid = false;
    }

    @After
    public void tearDown() {
        // The flag is static, so it is cleared again here so that it does not carry over into
        // later tests in the same JVM.
        PayStandIn.answerPaid = false;
    }

    /** J29: banner, nav tabs, bag cards, bag types paged, winners ticker, the lucky tail numbers and their countdown. */
    @Test
    public void luckyBagTabShowsItsParts() throws Exception {
        // Eight copies of bag 1 get ids "90" to "97", enough for the list to need a second page;
        // the row at index 11 later opens "97", the last copy.
        for (int i = 0; i < 8; i++) {
            // The LinkedHashMap copy keeps the stored bag 1 unchanged when the copy's id is
            // overwritten.
            Map<String, Object> bag = new LinkedHashMap<>(server.store().find("lucky_bags", "id", "1"));
            bag.put("id", "9" + i);
            server.store().table("lucky_bags").add(bag);
        }
        MainActivity main = AppTestSupport.start();
        FbagFragment tab = (FbagFragment) AppTestSupport.shownTab(main);
        View header = tab.pagerview;

        // The header's second child is expected to hold two children, the paged bag types.
        assertEquals(2, ((ViewGroup) tab.mViewpager.getChildAt(1)).getChildCount());
        ViewPager banner = (ViewPager) tab.mViewpager.getChildAt(0);
        // The banner's current page is noted so that, after 6500 ms pass on the test clock, the
        // test can require that it has advanced at least once.
        int shown = banner.getCurrentItem();
        BagSteps.pass(6500);
        assertTrue(banner.getCurrentItem() > shown);

        assertEquals(Arrays.asList("一分抢 3", "邀请有礼", "幸运规则", "拼团"), BagSteps.rows(tab.listview_center));
        // The order must match the nav rows asserted above, because each row's rl_tab at index i
        // is expected to start opens[i].
        Class<?>[] opens = {OnePointActivity.class, NewSpreadActivity.class, BagRuleActivity.class, PintuanActivity.class};
        for (int i = 0; i < opens.length; i++) {
            tab.listview_center.getChildAt(i).findViewById(R.id.rl_tab).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        assertTrue(BagSteps.rows(tab.grid_fudaifu).get(0).startsWith("200积分福袋 含1个福币"));
        // The first page holds 10 bags; the first scroll to the end loads the second page (12 in
        // all), and the second scroll finds nothing more and sets isload.
        assertEquals(10, tab.fbagitem.size());
        assertTrue(BagSteps.rows(tab.rlv_lv_listview).get(0).startsWith("贰倍福 击中幸运数字得无线蓝牙耳机 99"));
        BagSteps.scrollToEnd(tab.rlv_lv_listview);
        AppTestSupport.waitFor("the second page", () -> tab.fbagitem.size() == 12);
        BagSteps.scrollToEnd(tab.rlv_lv_listview);
        AppTestSupport.waitFor("the end of the list", () -> tab.isload);
        // Row 11 is the last bag, so its detail intent must carry the id "97".
        BagSteps.row(tab.rlv_lv_listview, 11).findViewById(R.id.rl_commit).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFbagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("97", detail.getStringExtra("id"));

        ViewGroup ticker = header.findViewById(R.id.li_image);
        // The winners ticker's first entry holds the masked winner text in its second child view.
        assertEquals("测**击中幸运数字5，获得无线蓝牙耳机", ((TextView) ((ViewGroup) ticker.getChildAt(0)).getChildAt(1)).getText().toString());

        List<Map<String, Object>> rules = server.store().table("lucky_types");
        int[] tails = {R.id.lucky_dannumber, R.id.lucky_number01, R.id.lucky_dannumber02, R.id.lucky_dannumber03};
        // The four tail-number views follow the lucky_types rows in table order.
        for (int i = 0; i < 4; i++) {
            assertEquals(rules.get(i).get("tail_number"), AppTestSupport.text(header, tails[i]));
        }
        String left = AppTestSupport.text(header, R.id.luckytime);
        // The countdown reads "HH : MM : SS" with minutes and seconds 00 to 59 and must not be all
        // zero; after 2000 ms of test time it must differ, which shows that it ticks.
        assertTrue(left, left.matches("\\d\\d : [0-5]\\d : [0-5]\\d") && !left.equals("00 : 00 : 00"));
        BagSteps.pass(2000);
        assertNotEquals(left, AppTestSupport.text(header, R.id.luckytime));
    }

    /**
     * Opens a bag's page and returns once textprice is filled, the sign that its details have come
     * from the server; the quantity and coupon steps rely on that.
     */
    private NewFbagDetailActivity openBag(String id) {
        NewFbagDetailActivity bag = AppTestSupport.launch(NewFbagDetailActivity.class, new Intent().putExtra("id", id)).get();
        AppTestSupport.waitFor("the bag's details", () -> AppTestSupport.text(bag, R.id.textprice).length() > 0);
        return bag;
    }

    /**
     * The keyboard is opened before the number is set and closed after it, as a user would do it;
     * the assertions that follow each call read the clamped quantity or the new price.
     */
    private static void type(NewFbagDetailActivity bag, String number) {
        BagSteps.keyboard(bag, true);
        ((TextView) bag.findViewById(R.id.num)).setText(number);
        BagSteps.keyboard(bag, false);
    }

    /** J30: quantity by buttons and by typing, clamped; coupon choice; follow; buy creates the order and goes to payment. */
    @Test
    public void bagPageChoosesQuantityCouponFollowsAndBuys() throws Exception {
        // Two unused coupons for user 1 (ids 3 and 2) are seeded so the coupon list has rows to
        // choose from.
        for (String coupon : new String[]{"3", "2"}) {
            server.store().insert("user_coupons", "user_id", "1", "coupon_id", coupon, "used", "0", "create_time", "1735689600", "e_time", "2051222400");
        }
        NewFbagDetailActivity bag = openBag("1");
        View screen = bag.getWindow().getDecorView();
        assertEquals("5", AppTestSupport.text(screen, R.id.textluckynumber));
        assertEquals("团购¥69.00", AppTestSupport.text(screen, R.id.tuangou));
        assertEquals("单买¥94.00", AppTestSupport.text(screen, R.id.tv_dm));

        // Holding plus raises the quantity until it reaches 10, bag 1's limit, where plus is
        // disabled; holding minus goes down to 1, where minus is disabled.
        BagSteps.hold(bag.findViewById(R.id.rl_jia), "the limit", () -> "10".equals(AppTestSupport.text(screen, R.id.num)));
        assertEquals("单买¥985.00", AppTestSupport.text(screen, R.id.tv_dm));
        assertTrue(!bag.findViewById(R.id.rl_jia).isEnabled());
        BagSteps.hold(bag.findViewById(R.id.rl_jian), "the least", () -> "1".equals(AppTestSupport.text(screen, R.id.num)));
        assertTrue(!bag.findViewById(R.id.rl_jian).isEnabled());
        // The amounts asserted for the single buy are 94, 985 and 292 for 1, 10 and 3 bags, and
        // 296 for 3 once the 1元 coupon is chosen.
        type(bag, "3");
        assertEquals("单买¥292.00", AppTestSupport.text(screen, R.id.tv_dm));

        bag.findViewById(R.id.rl_coun).performClick();
        // Row 1 of the coupon popup's list is the coupon chosen; its rl_use button applies it.
        BagSteps.row(bag.menuWindow.listview, 1).findViewById(R.id.rl_use).performClick();
        assertEquals("1元优惠券", AppTestSupport.text(screen, R.id.textcounprice));
        assertEquals("单买¥296.00", AppTestSupport.text(screen, R.id.tv_dm));

        bag.findViewById(R.id.rl_guan).performClick();
        AppTestSupport.waitFor("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following the bag must write exactly one favourites row for lucky_id "1".
        assertEquals(1, server.store().all("favourites", "lucky_id", "1").size());

        bag.findViewById(R.id.rl_gm).performClick();
        // The bag page finishes once the order has been created, so waiting on isFinishing waits
        // for the order.
        AppTestSupport.waitFor("the order", bag::isFinishing);
        Intent pay = shadowOf(bag).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // The order is found by the order_no handed to the pay screen; its numbers must match the
        // typed quantity 3, and all_price the total shown, 296.00.
        Map<String, Object> order = server.store().find("lucky_orders", "order_no", pay.getStringExtra("order_no"));
        assertEquals("3", order.get("numbers"));
        assertEquals("296.00", pay.getStringExtra("all_price"));
        assertEquals("蓝牙耳机贰倍福袋", pay.getStringExtra("name"));
        assertEquals("击中幸运数字得无线蓝牙耳机", pay.getStringExtra("desc"));
    }

    /** J30: a typed quantity past either limit is clamped with a toast; buying logged out opens LoginActivity. */
    @Test
    public void typedQuantityIsClampedAndBuyingLoggedOutAsksToLogIn() {
        // Bag 4 accepts 5 to 999; typing 2 is raised to 5 and typing 1000 cut to 999, each with
        // its own toast.
        NewFbagDetailActivity bag = openBag("4");
        type(bag, "2");
        assertEquals("该产品5个起购", ShadowToast.getTextOfLatestToast());
        assertEquals("5", AppTestSupport.text(bag, R.id.num));
        type(bag, "1000");
        assertEquals("该产品限购999", ShadowToast.getTextOfLatestToast());
        assertEquals("999", AppTestSupport.text(bag, R.id.num));
        // Logging in as "0" stands for being logged out here, so buying must open LoginActivity
        // rather than create an order.
        AppTestSupport.logIn("0");
        bag.findViewById(R.id.rl_gm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
    }

    /** J30: a coupon whose minimum the total no longer reaches is dropped when the quantity goes down, so the order goes through. */
    @Test
    public void couponBelowItsMinimumIsDroppedBeforeBuying() {
        server.store().insert("user_coupons", "user_id", "1", "coupon_id", "3", "used", "0", "create_time", "1735689600", "e_time", "2051222400");
        NewFbagDetailActivity bag = openBag("5");
        // With 25 bags and coupon 3 the total reads 20.00; typing 10 gives 10.00, so the coupon no
        // longer takes anything off once the total is below its minimum.
        type(bag, "25");
        bag.findViewById(R.id.rl_coun).performClick();
        BagSteps.row(bag.menuWindow.listview, 0).findViewById(R.id.rl_use).performClick();
        assertEquals("20.00", AppTestSupport.text(bag, R.id.zjprice));
        type(bag, "10");
        assertEquals("10.00", AppTestSupport.text(bag, R.id.zjprice));
        bag.findViewById(R.id.rl_gm).performClick();
        AppTestSupport.waitFor("the order", bag::isFinishing);
        // The order must go through at the total without the coupon, 10.00.
        assertEquals("10.00", shadowOf(bag).getNextStartedActivity().getStringExtra("all_price"));
    }

    /** J30: on a bag whose details never came (it is gone), typing a quantity prices nothing and does not crash. */
    @Test
    public void quantityTypedBeforeTheDetailsCameIsNotPriced() {
        // Bag "99" is not in the store, so its details never arrive; settle lets the failed load
        // finish before typing.
        NewFbagDetailActivity bag = AppTestSupport.launch(NewFbagDetailActivity.class, new Intent().putExtra("id", "99")).get();
        AppTestSupport.settle();
        type(bag, "3");
        // The price stays empty, so typing a quantity must not have priced anything.
        assertEquals("", AppTestSupport.text(bag, R.id.textprice));
    }

    /** The bag bought as a user buys it: its page, a typed quantity, 立即购买, then paid through the pay-method screen. */
    private PayresultActivity buyAndPay(String bagId, String quantity) throws Exception {
        // Runs the whole purchase: each step waits for the screen before it is done (order, two
        // pay methods, payment, result text), because each load is asynchronous.
        NewFbagDetailActivity bag = openBag(bagId);
        type(bag, quantity);
        bag.findViewById(R.id.rl_gm).performClick();
        AppTestSupport.waitFor("the order", bag::isFinishing);
        SelectPayMethodActivity pay = AppTestSupport.follow(bag, SelectPayMethodActivity.class);
        AppTestSupport.waitFor("the pay methods", () -> pay.list.size() == 2);
        PayStandIn.answerPaid = true;
        AppTestSupport.tapSlowly(pay.findViewById(R.id.rl_pay));
        AppTestSupport.waitFor("the payment", pay::isFinishing);
        PayresultActivity result = AppTestSupport.follow(pay, PayresultActivity.class);
        AppTestSupport.waitFor("the result", () -> AppTestSupport.text(result, R.id.tv_num).length() > 0);
        return result;
    }

    /** J31: the purchase result shows the drawn numbers, the lucky rule hit, the coins and points won; LookOrderActivity lists all numbers. */
    @Test
    public void paidBagShowsItsDrawnNumbersAndWhatTheyWon() throws Exception {
        // Bag 5 is bought 30 at a time; the order's start is the first drawn number and the
        // reference for every number shown.
        PayresultActivity result = buyAndPay("5", "30");
        View screen = result.getWindow().getDecorView();
        Map<String, Object> order = server.store().find("lucky_orders", "order_no", result.order_no);
        String start = (String) order.get("start");
        assertEquals("30", AppTestSupport.text(screen, R.id.tv_num));
        assertEquals("以下是根据原始单号生成的单号尾号(30)", AppTestSupport.text(screen, R.id.ordernumber));
        // The result screen shows only the first five numbers, starting with start, and imagejian
        // is visible.
        List<String> five = BagSteps.rows(result.rl_gridview);
        assertEquals(5, five.size());
        assertEquals(start, five.get(0));
        assertEquals(View.VISIBLE, result.imagejian.getVisibility());
        assertEquals("击中幸运数字", AppTestSupport.text(screen, R.id.luvkynumberwin));
        assertEquals("5", AppTestSupport.text(screen, R.id.tv_luck_number));
        assertEquals("获得30.0福币", AppTestSupport.text(screen, R.id.send_blessicon));
        assertEquals("600.0积分", AppTestSupport.text(screen, R.id.tv_payicon));
        assertEquals("已发放", AppTestSupport.text(screen, R.id.tv_paystatus));
        // Coins go from 500 to 530 (30.0 won) and points from 300 to 900 (600.0 won), as the
        // result screen states.
        Map<String, Object> user = server.store().find("users", "user_id", "1");
        assertEquals("530", user.get("lucky_coin"));
        assertEquals("900", user.get("integral"));

        result.findViewById(R.id.li_order).performClick();
        LookOrderActivity numbers = AppTestSupport.follow(result, LookOrderActivity.class);
        assertEquals("本单尾号(30)个", AppTestSupport.text(numbers, R.id.texttile));
        assertEquals("本单起始号：" + start + "  已击中幸运号：5", AppTestSupport.text(numbers, R.id.jizhongdesc));
        // LookOrderActivity shows 25 of the 30 numbers until lookmore is tapped, then all 30.
        assertEquals(25, BagSteps.rows(numbers.rl_gridview).size());
        assertEquals(View.VISIBLE, numbers.findViewById(R.id.lookmore).getVisibility());
        numbers.findViewById(R.id.lookmore).performClick();
        List<String> all = BagSteps.rows(numbers.rl_gridview);
        assertEquals(30, all.size());
        // The numbers are consecutive tail digits from start, taken mod 10: with start 7 the 30th
        // is (7 + 29) % 10 = 6.
        assertEquals(String.valueOf((Integer.parseInt(start) + 29) % 10), all.get(29));
    }

    /** J32: one-point bags with the lucky number and its countdown; claiming the bag coupon. */
    @Test
    public void onePointBagsShowAndTheirCouponIsClaimed() throws Exception {
        // The first lucky type is set to end 3630 s from now, one hour and thirty seconds, so the
        // countdown must begin "01 : 00 : ".
        server.store().table("lucky_types").get(0).put("ends", String.valueOf(System.currentTimeMillis() / 1000 + 3630));
        OnePointActivity onePoint = AppTestSupport.launch(OnePointActivity.class, new Intent()).get();
        // The bags, the coupon view and the lucky number load separately, so all three are waited
        // for together.
        AppTestSupport.waitFor("the bags, the coupon and the lucky number", () -> onePoint.list.size() == 2
                && onePoint.prence_pro.getChildCount() == 1 && AppTestSupport.text(onePoint, R.id.luckynumber).length() > 0);
        View screen = onePoint.getWindow().getDecorView();
        assertTrue(BagSteps.rows(onePoint.rlv_lv_listview).get(0).startsWith("一分钱积分福袋"));
        assertEquals("5", AppTestSupport.text(screen, R.id.luckynumber));
        assertTrue(AppTestSupport.text(screen, R.id.luckytime), AppTestSupport.text(screen, R.id.luckytime).startsWith("01 : 00 : "));

        View coupon = onePoint.prence_pro.getChildAt(0);
        assertEquals("福袋通用券", AppTestSupport.text(coupon, R.id.textdesc));
        assertEquals("剩余可领取3张", AppTestSupport.text(screen, R.id.note));
        coupon.findViewById(R.id.rl_use).performClick();
        AppTestSupport.waitFor("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim the coupon list is rebuilt, so its first child becomes a new view;
        // settle then lets the remaining count refresh from 3 to 2.
        AppTestSupport.waitFor("the coupon shown again", () -> onePoint.prence_pro.getChildAt(0) != coupon);
        AppTestSupport.settle();
        assertEquals("剩余可领取2张", AppTestSupport.text(screen, R.id.note));
        // The claim must write exactly one user_coupons row for coupon 2.
        assertEquals(1, server.store().all("user_coupons", "coupon_id", "2").size());

        // Row 1 opens bag "10", and its intent carries the onepoint extra that marks a one-point
        // bag.
        BagSteps.row(onePoint.rlv_lv_listview, 1).findViewById(R.id.rl_commit).performClick();
        Intent bag = shadowOf(onePoint).getNextStartedActivity();
        assertEquals(NewFbagDetailActivity.class.getName(), bag.getComponent().getClassName());
        assertEquals("10", bag.getStringExtra("id"));
        assertTrue(bag.hasExtra("onepoint"));
    }

    /** J33: the rules page plays its help video (jiaozivideoplayer through JZMediaIjkplayer); back closes it. */
    @Test
    public void rulesPagePlaysTheHelpVideo() {
        // This static is reset so the player asks about the network again; an earlier test may
        // have set it.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        // ShadowMediaPlayer only prepares sources it knows, so the help video's URL is registered
        // with a 60000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/help.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BagRuleActivity rules = AppTestSupport.launch(BagRuleActivity.class, new Intent()).get();
        JzvdStd player = rules.findViewById(R.id.videoplayer);
        player.startButton.performClick();
        // not on Wi-Fi: the player asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // After the Wi-Fi prompt is accepted the player is preparing, but it has no surface yet.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
        // the screen's hardware drawing hands the player's TextureView its surface (no GPU under Robolectric)
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        JZMediaSystem engine = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        AppTestSupport.waitFor("the video to start", () -> engine.mediaPlayer != null && shadowOf(engine.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        // the first frame drawn is what tells the engine that the video plays
        shadowOf(engine.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AppTestSupport.waitFor("the video to play", () -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        // Back while the video plays must close the rules page.
        rules.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rules.isFinishing());
    }

    /** J34: the coins and points totals and their ledgers; a lucky-bag row opens its purchase result. */
    @Test
    public void coinsAndPointsLedgerShowsTotalsAndChanges() {
        FubiJifenFragmentactivity ledger = AppTestSupport.launch(FubiJifenFragmentactivity.class, new Intent()).get();
        View screen = ledger.getWindow().getDecorView();
        // The totals load asynchronously; waiting for the coin total (500) also covers points
        // (300) and the third count (2).
        AppTestSupport.waitFor("the totals", () -> "500".equals(AppTestSupport.text(screen, R.id.tv_fb)));
        assertEquals("300", AppTestSupport.text(screen, R.id.tv_jf));
        assertEquals("2", AppTestSupport.text(screen, R.id.tv_xf));
        // Fragment 0 holds the coin ledger and fragment 1 the points ledger; both use a list with
        // the id rv_oreder.
        ListView coins = ledger.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_oreder);
        ListView points = ledger.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_oreder);
        AppTestSupport.waitFor("the ledgers", () -> !BagSteps.rows(coins).isEmpty() && BagSteps.rows(points).size() == 2);
        assertTrue(BagSteps.rows(coins).get(0), BagSteps.rows(coins).get(0).matches("购买蓝牙耳机贰倍福袋获得福币 \\d{4}-.* \\+198"));
        assertTrue(BagSteps.rows(points).get(0).endsWith("+20"));
        assertTrue(BagSteps.rows(points).get(1).startsWith("兑换保温杯") && BagSteps.rows(points).get(1).endsWith("-100"));
        ledger.findViewById(R.id.tv_jftop).performClick();
        // Tapping the points heading must move the pager to page 1.
        assertEquals(1, ((ViewPager) ledger.findViewById(R.id.vp_fbjf)).getCurrentItem());

        // The coin ledger's item at position 1 is a lucky-bag row; it opens its purchase result
        // with payment "1" and the order's number.
        coins.performItemClick(null, 1, 0);
        Intent result = shadowOf(ledger).getNextStartedActivity();
        assertEquals(PayresultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("LB202501010002", result.getStringExtra("order_no"));
        assertEquals("1", result.getStringExtra("payment"));
    }

    /** J35: a won bag order is reviewed from its purchase result, with a photo picked through the album. */
    @Test
    public void wonBagOrderIsReviewedWithAPhoto() throws Exception {
        // The static photo selection is cleared so that only the photo picked here counts, and the
        // grid is expected to show exactly one.
        Bimp.tempSelectBitmap.clear();
        // The controller is kept so the result screen can later be paused and resumed to reload.
        ActivityController<PayresultActivity> shown = Robolectric.buildActivity(PayresultActivity.class,
                new Intent().putExtra("payment", "1").putExtra("order_no", "LB202501010001")).setup();
        PayresultActivity result = shown.get();
        AppTestSupport.waitFor("the result", () -> result.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        result.findViewById(R.id.ll_comment).performClick();
        ActivityController<FbagEvaulteActivity> opened = AppTestSupport.open(result, FbagEvaulteActivity.class);
        FbagEvaulteActivity review = opened.get();
        review.findViewById(R.id.rl_image_fabu).performClick();
        // Posting with no text must be refused with a toast.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        review.findViewById(R.id.rl_pickphoto).performClick();
        ReviewCouponTest.pickPhoto(review);
        // Pausing and resuming the review screen is what leads its photo grid to show the photo
        // just picked.
        opened.pause().resume();
        assertEquals(1, ((AdapterView<?>) review.findViewById(R.id.grid_tupian)).getAdapter().getCount());

        ((TextView) review.findViewById(R.id.editevaluate)).setText("耳机音质很好");
        review.findViewById(R.id.rl_image_fabu).performClick();
        AppTestSupport.waitFor("the review to be posted", review::isFinishing);
        // The posted review must be saved on the order: its text, and image paths ending in .jpg.
        Map<String, Object> order = server.store().find("lucky_orders", "order_no", "LB202501010001");
        assertEquals("耳机音质很好", order.get("exp_content"));
        assertTrue(String.valueOf(order.get("exp_images")).endsWith(".jpg"));
        // Resuming the result screen reloads it, and after the review its comment entry must be
        // gone.
        shown.pause().resume();
        AppTestSupport.waitFor("the result without its review entry", () -> result.findViewById(R.id.ll_comment).getVisibility() == View.GONE);
    }

    /** J46: a picture tapped on the bag's H5 page reaches the app's bridge (ndroid.shareBill), which opens the image viewer. */
    @Test
    @SuppressWarnings("unchecked")
    public void bagPagePictureOpensTheImageViewer() throws Exception {
        NewFbagDetailActivity bag = openBag("1");
        WebView web = bag.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The bag page's web view loads the bag's H5 page from the server, keyed by the bag id.
        assertEquals(server.baseUrl() + "lucky_center/bag.html?id=1", page);
        String html = AppTestSupport.page(page);
        List<String> imgs = (List<String>) server.store().find("lucky_bags", "id", "1").get("imgs");
        String all = String.join(",", imgs);
        // Each picture's onclick hands the bridge its own src followed by the comma-joined list of
        // all the bag's pictures.
        assertTrue(html, html.contains("src=\"" + imgs.get(1) + "\" onclick=\"ndroid.shareBill(this.src + '," + all + "')\""));
        // what that onclick hands the bridge when the second picture is tapped (no JavaScript under Robolectric)
        ((NewFbagDetailActivity.Javascript) shadowOf(web).getJavascriptInterface("ndroid")).shareBill(imgs.get(1) + "," + all);

        // The viewer opens on the tapped picture: index 1 of 2, shown as "2/2"; moving to page 0
        // shows "1/2", and tapping the image closes it.
        ShowWebImageActivity viewer = AppTestSupport.follow(bag, ShowWebImageActivity.class);
        assertEquals("2/2", AppTestSupport.text(viewer, R.id.tv_count));
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals("1/2", AppTestSupport.text(viewer, R.id.tv_count));
        viewer.findViewById(R.id.image).performClick();
        assertTrue(viewer.isFinishing());
    }
}
