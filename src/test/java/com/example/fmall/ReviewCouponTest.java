/*
 * Tests the review centre, the whole-order review form and coupon claiming and use against the
 * in-process server as user "1", checking the server's stored rows after each flow. setUp resets
 * static state that the screens read on resume: the selected photos in Bimp.tempSelectBitmap,
 * AlbumActivity.ischoosed and EvaluateCenterActivity.flag. This keeps one test's picks out of the
 * next. stars simulates a touch on a star bar. pickPhoto walks the album screen through a faked
 * system picker result. shownTab and shownCoupons find the list inside whichever ViewPager page is
 * currently shown, because the tabs swap pages rather than lists.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fmall.order.OrderdetailActivity;
import com.example.fmall.view.RatingBar;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AppTestSupport.text;
import static com.example.fmall.AppTestSupport.open;
import static com.example.fmall.CartCheckoutTest.confirm;
import static com.example.fmall.CartCheckoutTest.count;
import static com.example.fmall.CartCheckoutTest.row;
import static com.example.fmall.CartCheckoutTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 coupons, J28 reviews. */
@RunWith(RobolectricTestRunner.class)
public class ReviewCouponTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
        // Photos picked in an earlier test would otherwise still count toward the grid and the
        // uploaded images.
        Bimp.tempSelectBitmap.clear();
        AlbumActivity.ischoosed = false;
        EvaluateCenterActivity.flag = false;
    }

    /** Taps the n-th star of a star bar. */
    private static void stars(View root, int id, int n) {
        RatingBar bar = root.findViewById(id);
        // Measuring and laying out at the bar's own size gives it a width, which the touch
        // position below is computed from.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // Aims three quarters of the way into star n. For example, with a width of 200 each star
        // is 200/5 = 40 (integer division), and n = 4 gives 3.75 × 40 = 150. The y of 5 keeps the
        // touch inside the bar's top edge.
        float x = (n - 0.25f) * (bar.getWidth() / 5);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the rating must be taken from the down event alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    /** In the album the screen opened: adds one photo from the system picker, then 完成. */
    static void pickPhoto(Activity from) throws Exception {
        AlbumActivity album = AppTestSupport.follow(from, AlbumActivity.class);
        View root = album.getWindow().getDecorView();
        AppTestSupport.byText(root, "从相册添加图片").performClick();
        // The album started the system picker for a result; that intent is needed to route the
        // faked answer back to the same request.
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        // The uptime in the name keeps a second call from overwriting the first photo's file.
        File photo = new File(album.getCacheDir(), "photo" + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        // The picked photo travels as ClipData, the multi-select form of the picker's answer,
        // rather than as the intent's data URI.
        picked.setClipData(ClipData.newRawUri("photo", Uri.fromFile(photo)));
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, picked);
        // The label counts picks out of three, so it only matches while exactly one photo is
        // selected.
        AppTestSupport.byText(root, "完成(1/3)").performClick();
        assertTrue(album.isFinishing());
    }

    private static ListView shownTab(EvaluateCenterActivity center) {
        return AppTestSupport.shownPage(center.findViewById(R.id.vp_evaulate)).findViewById(R.id.rv_evaulate);
    }

    @Test
    public void reviewCentreReviewsOneItemWithPhotoAddsAFollowUpAndDeletes() throws Exception {
        // The controller is kept so the centre can be paused and resumed later, which is what
        // makes it reload its tabs.
        ActivityController<EvaluateCenterActivity> centre = Robolectric.buildActivity(EvaluateCenterActivity.class).setup();
        EvaluateCenterActivity center = centre.get();
        AppTestSupport.waitFor("the items to review", () -> count(shownTab(center)) == 1);
        assertEquals("纯棉短袖T恤", text(row(shownTab(center), 0), R.id.texttitle));
        tap(row(shownTab(center), 0), R.id.rl_evaulate);
        ActivityController<EvaluateActivity> controller = open(center, EvaluateActivity.class);
        EvaluateActivity review = controller.get();
        View form = review.getWindow().getDecorView();
        // Four stars here become goods_score "4" in the stored row.
        stars(form, R.id.zjrb, 4);
        ((EditText) review.findViewById(R.id.editevaluate)).setText("面料舒服");
        tap(review, R.id.rl_pickphoto);
        pickPhoto(review);
        // The review screen reads the picked photo into its grid on resume, so the pause and
        // resume are needed before the grid shows it.
        controller.pause().resume();
        // a second photo, shown in a row the grid recycles: its delete drops that photo, not the first
        ImageItem first = Bimp.tempSelectBitmap.get(0);
        File second = new File(first.imagePath + ".2");
        Files.copy(new File(first.imagePath).toPath(), second.toPath());
        Bimp.tempSelectBitmap.add(new ImageItem("2", second.getPath()));
        // Setting ischoosed makes the next resume rebuild the grid from tempSelectBitmap, which
        // now holds two items.
        AlbumActivity.ischoosed = true;
        controller.pause().resume();
        GridView grid = review.findViewById(R.id.grid_tupian);
        // Row 0's view is passed back in as the recycled view for position 1. The delete button
        // inside it must act for position 1, so the second photo goes and the first, same object,
        // stays.
        grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid).findViewById(R.id.rl_one).performClick();
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertSame(first, Bimp.tempSelectBitmap.get(0));
        assertEquals(1, ((GridView) review.findViewById(R.id.grid_tupian)).getAdapter().getCount());
        tap(review, R.id.rl_image_fabu);
        AppTestSupport.waitFor("the review", review::isFinishing);
        // The same map is read again after the follow-up and the delete without a new lookup, so
        // those checks rely on find returning the stored row itself.
        Map<String, Object> item = server.store().find("order_items", "id", "3");
        assertEquals("1", item.get("is_comment"));
        assertEquals("面料舒服", item.get("content"));
        assertEquals("4", item.get("goods_score"));
        // The uploaded image is stored under a name that starts with u and digits, then an
        // underscore.
        assertTrue(((String) item.get("images")).matches("u[0-9]+_.+"));
        // Reviewing moves order 3 to status "5"; deleting the review below moves it back to "4"
        // and resets is_comment to "0".
        assertEquals("5", server.store().find("orders", "id", "3").get("order_status"));
        // the reviewed tab: a follow-up, then delete the review
        centre.pause().resume();
        // Switches to the reviewed tab, whose row offers 追评 (a follow-up) and a delete instead of
        // a first review.
        tap(center, R.id.tv_evalute);
        AppTestSupport.waitFor("the reviewed items", () -> count(shownTab(center)) == 1);
        assertEquals("追评", text(row(shownTab(center), 0), R.id.textenvalute));
        tap(row(shownTab(center), 0), R.id.rl_addevaulate);
        EvaluateActivity followUp = open(center, EvaluateActivity.class).get();
        ((EditText) followUp.findViewById(R.id.editevaluate)).setText("洗过不变形");
        tap(followUp, R.id.rl_image_fabu);
        AppTestSupport.waitFor("the follow-up", followUp::isFinishing);
        // The follow-up is stored in r_content on the same item, leaving content as it was.
        assertEquals("洗过不变形", item.get("r_content"));
        tap(row(shownTab(center), 0), R.id.rl_deleevaulate);
        // The delete asks for confirmation first; confirm accepts that dialog.
        confirm();
        AppTestSupport.waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", item.get("is_comment"));
        assertEquals("4", server.store().find("orders", "id", "3").get("order_status"));
    }

    @Test
    public void wholeOrderReviewGivesEachItemItsOwnPhotos() throws Exception {
        // A fresh order in status "4" with two unreviewed items, goods 6 and 3, each with
        // is_comment "0", so the detail screen offers the whole-order review.
        Map<String, Object> order = server.store().insert("orders", "user_id", "1", "total_order_no", "SO9", "order_status", "4",
                "total_fee", "224.00", "old_total_fee", "224.00", "freight_price", "0", "use_coupon_price", "0",
                "use_bless_coin", "0", "pay_type", "wx", "create_time", "1735689600", "name", "混合果干等2件商品");
        for (String goods : new String[]{"6", "3"}) {
            server.store().insert("order_items", "order_id", order.get("id"), "goods_id", goods, "goods_spec_id", "",
                    "goods_spec_str", "", "title", goods.equals("6") ? "混合果干" : "无线蓝牙耳机", "img", "", "goods_number", "1",
                    "price", "25.00", "bless_price", "0", "cash_price", "0", "express_no", "", "is_comment", "0", "is_r_comment", "0");
        }
        OrderdetailActivity detail = AppTestSupport.launch(OrderdetailActivity.class, new Intent().putExtra("id", (String) order.get("id"))).get();
        // Status "4" shows as 待评价 on the detail screen, and rl_evaulte then opens
        // NewEvaulateActivity.
        AppTestSupport.waitFor("the order", () -> text(detail, R.id.tv_ddstutas).equals("待评价"));
        tap(detail, R.id.rl_evaulte);
        ActivityController<NewEvaulateActivity> controller = open(detail, NewEvaulateActivity.class);
        NewEvaulateActivity review = controller.get();
        GridView items = review.findViewById(R.id.grid_goods);
        AppTestSupport.waitFor("the items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        ((EditText) row(items, 0).findViewById(R.id.editevaluate)).setText("好吃");
        tap(row(items, 1), R.id.rl_pickphoto);
        pickPhoto(review);
        controller.pause().resume();
        tap(review, R.id.rl_image_fabu);
        // Each submit is refused until the next star bar is set, in this order: prorat, then
        // serrat, then wurat. Each refusal names the rating still missing.
        assertEquals("请对该商品的符合度进行评价", ShadowToast.getTextOfLatestToast());
        View form = review.getWindow().getDecorView();
        stars(form, R.id.prorat, 5);
        tap(review, R.id.rl_image_fabu);
        assertEquals("请对该商品的服务态度进行评价", ShadowToast.getTextOfLatestToast());
        stars(form, R.id.serrat, 5);
        tap(review, R.id.rl_image_fabu);
        assertEquals("请对该商品的物流发货速度进行评价", ShadowToast.getTextOfLatestToast());
        stars(form, R.id.wurat, 4);
        tap(review, R.id.rl_image_fabu);
        AppTestSupport.waitFor("the review", review::isFinishing);
        Map<String, Object> first = server.store().all("order_items", "order_id", order.get("id")).get(0);
        Map<String, Object> second = server.store().all("order_items", "order_id", order.get("id")).get(1);
        assertEquals("好吃", first.get("content"));
        // The first item stays with an empty images field even though the form holds a picked
        // photo, because the photo belongs to the second item.
        assertEquals("", first.get("images"));
        assertTrue(((String) second.get("images")).matches("u[0-9]+_.+"));
        // The four stars given on wurat are stored as time_score.
        assertEquals("4", second.get("time_score"));
        assertEquals("5", server.store().find("orders", "id", order.get("id")).get("order_status"));
    }

    private static ListView shownCoupons(CouPonActivity coupons) {
        return AppTestSupport.shownPage(coupons.findViewById(R.id.vp_coupon)).findViewById(R.id.rlv_lv_listview);
    }

    @Test
    public void couponsTabClaimsACouponThatShowsInMyCouponsAndAtTheBagCheckout() throws Exception {
        // Set on the server before AppTestSupport.start runs the app, so the app sees this switch
        // value from its start.
        server.switches.put("index_btn", "0");
        Fragment offers = AppTestSupport.tab(AppTestSupport.start(), R.id.guide_dui);
        GridView offered = offers.getView().findViewById(R.id.prence_pro);
        AppTestSupport.waitFor("the coupons on offer", () -> offered.getAdapter() != null && offered.getAdapter().getCount() == 2);
        // Row 1 of the offered grid is 福袋满减券, the coupon the lucky bag's checkout offers at the
        // end of this test.
        assertEquals("福袋满减券", text(row(offered, 1), R.id.couponname));
        tap(row(offered, 1), R.id.rl_use);
        AppTestSupport.waitFor("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a claim the row's label changes to 继续领取, because the same coupon can be claimed
        // again.
        assertEquals("继续领取", text(row(offered, 1), R.id.text_use));
        // my coupons: the claimed one is usable, its detail shows; an expired one is deleted
        server.store().insert("user_coupons", "user_id", "1", "coupon_id", "1", "used", "0", "create_time", "1600000000", "e_time", "1700000000");
        ActivityController<CouPonActivity> controller = Robolectric.buildActivity(CouPonActivity.class).setup();
        CouPonActivity mine = controller.get();
        AppTestSupport.waitFor("my coupons", () -> count(shownCoupons(mine)) == 2);
        shownCoupons(mine).performItemClick(row(shownCoupons(mine), 0), 1, 0);
        ConDetailActivity detail = AppTestSupport.follow(mine, ConDetailActivity.class);
        assertEquals("福袋满减券", text(detail, R.id.couponname));
        assertEquals("满20可用", text(detail, R.id.textdesc));
        // The delete button stays hidden for a coupon that can still be used.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_delete).getVisibility());
        // Pausing and resuming before the tab tap lets the list screen reload after the detail
        // screen.
        controller.pause().resume();
        tap(mine, R.id.tv_guoqi);
        AppTestSupport.waitFor("the expired coupon", () -> count(shownCoupons(mine)) == 1);
        shownCoupons(mine).performItemClick(row(shownCoupons(mine), 0), 1, 0);
        ConDetailActivity expired = AppTestSupport.follow(mine, ConDetailActivity.class);
        tap(expired, R.id.rl_delete);
        AppTestSupport.waitFor("the delete", expired::isFinishing);
        // The server keeps two coupon rows for user 1 after the delete from the expired coupon's
        // detail screen.
        assertEquals(2, server.store().all("user_coupons", "user_id", "1").size());
        controller.pause().resume();
        // The expired tab must both empty its list and show releativenoorder, the view shown when
        // there are no rows.
        AppTestSupport.waitFor("the expired tab emptied", () -> count(shownCoupons(mine)) == 0 && AppTestSupport.shownPage(
                mine.findViewById(R.id.vp_coupon)).findViewById(R.id.releativenoorder).getVisibility() == View.VISIBLE);
        // buying a lucky bag offers it
        NewFbagDetailActivity bag = AppTestSupport.launch(NewFbagDetailActivity.class, new Intent().putExtra("id", "2")).get();
        // rl_checkcoun becomes visible only once the bag's applicable coupons have arrived, so
        // tapping rl_coun before that would find nothing to choose.
        AppTestSupport.waitFor("the bag's coupons", () -> bag.findViewById(R.id.rl_checkcoun).getVisibility() == View.VISIBLE);
        tap(bag, R.id.rl_coun);
        // The coupon choice opens in a PopupWindow, so it is found through the application's
        // latest popup rather than the activity's views.
        ListView choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.coun_listview);
        assertEquals("福袋满减券", text(row(choice, 0), R.id.couponname));
    }
}
