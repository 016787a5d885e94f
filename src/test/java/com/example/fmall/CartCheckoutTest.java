/*
 * Exercises the cart, checkout and payment screens under Robolectric against a MallServer, as user
 * "1". Tests seed carts, coupons and addresses straight into the server store, launch a screen,
 * tap through it, and compare screen texts and store rows. tap() clears the toast record first, so
 * each toast check sees only what followed that tap; row() forces a layout so list children can be
 * read; confirm() answers the confirm dialog and is shared with other tests. The payment result is
 * steered by the static PayStandIn.answerPaid flag, which a test sets and then resets in a finally
 * block.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.fmall.order.OrderdetailActivity;
import com.example.paystandin.PayStandIn;

import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 cart, J22 checkout, J23 payment. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /**
     * Assigned in setUp; tests seed and read its store directly.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
    }

    /** The row view of the list's data position (after the list's own header). */
    static View row(AbsListView list, int position) {
        // The list is measured and laid out at 1080 by 4000 before its children are read, so the
        // rows the adapter supplies exist as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only a ListView has header views; any other AbsListView counts none.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // getChildAt indexes the children on screen, so the data position is shifted by the
        // headers and by the first visible position: data row 1 under one header, unscrolled, is
        // child 2.
        return list.getChildAt(position + headers - list.getFirstVisiblePosition());
    }

    /** Taps the confirm button of the latest confirm dialog (layout_savdialog). */
    static void confirm() throws InterruptedException {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opened the confirm dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.releativereconfirm);
    }

    /** The rows of a list, without its own header and footer. */
    static int count(ListView list) {
        // The adapter count includes header and footer views: three cart items under one header
        // and one footer give 5 - 1 - 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void tap(Activity activity, int id) throws InterruptedException {
        // Taps inside the activity's window, starting from its decor view.
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) throws InterruptedException {
        // Clearing the toast record first means a toast read afterwards came from this tap or
        // later, not from an earlier step.
        ShadowToast.reset();
        AppTestSupport.tapSlowly(root.findViewById(id));
    }

    private void putInCart(String goodsId, String spec, String number) {
        // Store values are strings; goods_spec is empty for goods without options.
        server.store().insert("carts", "user_id", "1", "goods_id", goodsId, "goods_spec", spec, "goods_number", number);
    }

    @Test
    public void cartSelectsEditsDeletesAndChecksOut() throws Exception {
        // Three cart rows in list order: two T-shirts, two packs of nuts, one speaker.
        putInCart("1", "颜色:白,尺码:M", "2");
        putInCart("5", "", "2");
        putInCart("4", "", "1");
        ShopCartActivity cart = AppTestSupport.launch(ShopCartActivity.class, new Intent()).get();
        ListView list = cart.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the cart", () -> count(list) == 3);
        // Read before the edit; the later goods_number check reads from this same list.
        List<Map<String, Object>> carts = server.store().all("carts", "user_id", "1");
        // nothing selected
        tap(cart, R.id.rl_jiesuan);
        // With nothing ticked, checkout is refused with a toast and no screen starts.
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        assertEquals("纯棉短袖T恤", text(row(list, 0), R.id.texttitle));
        tap(row(list, 0), R.id.rl_check);
        assertEquals("￥118.00", text(cart, R.id.textprice));
        // Ticking the shirts gives 118.00, 59.00 each; the count in 去结算 is the quantity, 2, not
        // the number of rows.
        assertEquals("去结算(2)", text(cart, R.id.textjiesuan));
        tap(cart, R.id.allcheck);
        // 全选 ticks every row: 118.00 + 79.80 + 299.00 = 496.80, and 2 + 2 + 1 = 5 items.
        assertEquals("￥496.80", text(cart, R.id.textprice));
        assertEquals("去结算(5)", text(cart, R.id.textjiesuan));
        tap(cart, R.id.allcheck);
        // A second 全选 tap unticks all, and the empty total shows ￥0 without decimals.
        assertEquals("￥0", text(cart, R.id.textprice));
        tap(cart, R.id.rl_jiesuan);
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        // the nuts alone (79.80) are short of their free shipping at 99
        tap(row(list, 1), R.id.rl_check);
        // The nuts' 79.80 against a 99 threshold leaves 99 - 79.80 = 19.20.
        assertEquals("！还差19.20可免运费", text(row(list, 1), R.id.jianyun));
        // edit: one more T-shirt and nuts (119.70), saved when leaving edit mode
        tap(cart, R.id.rl_image_edit);
        tap(row(list, 0), R.id.image_jia);
        tap(row(list, 1), R.id.image_jia);
        // One more pack: 3 × 39.90 = 119.70 reaches the threshold.
        assertEquals("已免运费", text(row(list, 1), R.id.jianyun));
        tap(cart, R.id.rl_image_edit);
        // Quantities are saved only when edit mode is left, so the store is read only after 修改成功.
        AppTestSupport.waitFor("the edit", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", carts.get(0).get("goods_number"));
        tap(row(list, 1), R.id.rl_check);
        tap(row(list, 1), R.id.rl_check);
        // Unticking and ticking the nuts again keeps 已免运费; the next tap leaves them unticked.
        assertEquals("已免运费", text(row(list, 1), R.id.jianyun));
        tap(row(list, 1), R.id.rl_check);
        // delete the speaker: the nuts, unticked, get no hint
        tap(row(list, 2), R.id.rl_check);
        tap(cart, R.id.rl_cartdele);
        confirm();
        AppTestSupport.waitFor("the delete", () -> count(list) == 2);
        assertEquals(2, server.store().all("carts", "user_id", "1").size());
        // Deleting the ticked speaker leaves two rows; the unticked nuts show an empty hint, and
        // with nothing ticked the button drops its count.
        assertEquals("", text(row(list, 1), R.id.jianyun));
        assertEquals("去结算", text(cart, R.id.textjiesuan));
        tap(cart, R.id.rl_jiesuan);
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        // select the T-shirts and check out
        tap(row(list, 0), R.id.rl_check);
        tap(cart, R.id.rl_jiesuan);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        // Only the ticked shirts' cart id is passed; the launches below join several ids with a
        // comma.
        assertEquals(carts.get(0).get("id"), next.getStringExtra("cartid"));
    }

    @Test
    public void checkoutTakesAddressCoinsCouponAndRemarksAndPlacesTheOrder() throws Exception {
        putInCart("2", "尺码:M", "1");
        putInCart("6", "", "3");
        // Gives user "1" one unused coupon with coupon_id "1".
        server.store().insert("user_coupons", "user_id", "1", "coupon_id", "1", "used", "0", "create_time", "1735689600", "e_time", "2051222400");
        // A second address, not the default, so the preview opens on the default one.
        server.store().insert("addresses", "user_id", "1", "user_name", "李四", "user_phone", "13900000000", "countries", "中国",
                "province", "北京市", "city", "北京市", "area", "朝阳区", "street", "望京街道", "info", "阜通东大街 6 号", "is_default", "0");
        List<Map<String, Object>> carts = server.store().all("carts", "user_id", "1");
        ActivityController<PlaceOrderActivity> controller = AppTestSupport.launch(PlaceOrderActivity.class,
                new Intent().putExtra("cartid", carts.get(0).get("id") + "," + carts.get(1).get("id")));
        PlaceOrderActivity order = controller.get();
        ListView list = order.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the preview", () -> count(list) == 2);
        assertEquals("广东省深圳市南山区粤海街道", text(order, R.id.address));
        // Shirt 129.00 plus the three dried-fruit items 75.00 give 204.00.
        assertEquals("￥204.00", text(order, R.id.zprice));
        // another address, picked from the list
        tap(order, R.id.rl_add);
        ReceiAddressActivity pick = AppTestSupport.follow(order, ReceiAddressActivity.class);
        ListView addresses = pick.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the addresses", () -> count(addresses) == 2);
        // Picks data row 1, the new address; the position adds the header count.
        addresses.performItemClick(row(addresses, 1), 1 + addresses.getHeaderViewsCount(), 0);
        assertTrue(pick.isFinishing());
        // The order screen shows the picked address only after a pause and resume.
        controller.pause().resume();
        assertEquals("中国北京市北京市朝阳区望京街道", text(order, R.id.address));
        assertEquals("李四", text(order, R.id.name));
        // coins on the shirt: 129 in cash becomes 29 and 100 coins
        tap(row(list, 0), R.id.rl_check);
        // Coins pay 100 of the shirt: 204.00 - 100 = 104.00 cash plus 100 coins.
        assertEquals("￥104.00+100.0福币", text(order, R.id.zprice));
        // the coupon (10 off from 50) on the dried fruit
        tap(row(list, 1), R.id.rl_coun);
        // The coupon list opens in a PopupWindow, which the application's shadow records as the
        // latest.
        ListView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.coun_listview);
        assertEquals("商城满减券", text(row(coupons, 0), R.id.couponname));
        tap(row(coupons, 0), R.id.rl_use);
        // 10 off the fruit's 75.00, which clears the 50 threshold: 104.00 - 10 = 94.00.
        assertEquals("￥94.00+100.0福币", text(order, R.id.zprice));
        // the user's other coupon picked instead: only one 10 off counts
        tap(row(list, 1), R.id.rl_coun);
        coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.coun_listview);
        tap(row(coupons, 0), R.id.rl_use);
        // The second coupon replaces the first, so the total stays 94.00, not 84.00.
        assertEquals("￥94.00+100.0福币", text(order, R.id.zprice));
        ((EditText) row(list, 1).findViewById(R.id.beitype)).setText("周末送");
        tap(order, R.id.rl_commitorder);
        AppTestSupport.waitFor("the order", () -> order.isFinishing());
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen's order_no extra finds the placed order by its total_order_no.
        Map<String, Object> placed = server.store().find("orders", "total_order_no", pay.getStringExtra("order_no"));
        assertEquals("94.00", pay.getStringExtra("all_price"));
        assertEquals("94.00", placed.get("total_fee"));
        assertEquals("1", placed.get("order_status"));
        assertEquals("北京市", placed.get("city"));
        // order_items row 1 is the dried fruit, the row whose field held the remark.
        assertEquals("周末送", server.store().all("order_items", "order_id", placed.get("id")).get(1).get("remarks"));
        // The 100 coins spent leave a 500 balance at 400.
        assertEquals("400", server.store().find("users", "user_id", "1").get("lucky_coin"));
        // Placing the order empties the cart rows it came from.
        assertEquals(0, server.store().all("carts", "user_id", "1").size());
    }

    @Test
    public void coinsTakenBackFromARowDoNotLetItOverdrawTheBalance() throws Exception {
        // the balance (500) pays the shirts' 300 coins or the nuts' 240, not both
        putInCart("2", "尺码:M", "3");
        // Three shirts cost 300 coins and six packs of nuts 240; 300 + 240 = 540 exceeds the 500
        // balance.
        putInCart("5", "", "6");
        List<Map<String, Object>> carts = server.store().all("carts", "user_id", "1");
        PlaceOrderActivity order = AppTestSupport.launch(PlaceOrderActivity.class,
                new Intent().putExtra("cartid", carts.get(0).get("id") + "," + carts.get(1).get("id"))).get();
        ListView list = order.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the preview", () -> count(list) == 2);
        tap(row(list, 1), R.id.rl_check);
        tap(row(list, 1), R.id.rl_check);
        // Nuts ticked then unticked, then shirts ticked: 500 - 300 = 200 < 240, so the nuts cannot
        // use coins.
        tap(row(list, 0), R.id.rl_check);
        assertEquals("福币余额不足", text(row(list, 1), R.id.futype));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.rl_check).getVisibility());
    }

    @Test
    public void buyNowPaidWhollyWithCoinsGoesThroughNoPayAndIsPaid() throws Exception {
        // Buy now sends goods, quantity and spec as extras instead of cart ids.
        PlaceOrderActivity order = AppTestSupport.launch(PlaceOrderActivity.class, new Intent()
                .putExtra("goods_id", "5").putExtra("goods_number", "3").putExtra("goods_spec", "")).get();
        ListView list = order.findViewById(R.id.rlv_lv_listview);
        AppTestSupport.waitFor("the preview", () -> count(list) == 1);
        // 3 × 39.90 = 119.70.
        assertEquals("￥119.70", text(order, R.id.zprice));
        tap(row(list, 0), R.id.rl_check);
        // Paid wholly in coins, the cash part is 0.00 and the coins 120.0.
        assertEquals("￥0.00+120.0福币", text(order, R.id.zprice));
        tap(order, R.id.rl_commitorder);
        AppTestSupport.waitFor("the order list", () -> order.isFinishing());
        // With nothing to pay, the pay screen is skipped and the order list opens.
        assertEquals(com.example.fmall.order.AllorederFragmentactivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // get(3) reads user "1"'s fourth order, the one this test places.
        Map<String, Object> placed = server.store().all("orders", "user_id", "1").get(3);
        assertEquals("0.00", placed.get("total_fee"));
        assertEquals("2", placed.get("order_status"));
    }

    @Test
    public void paymentAnswersUnpaidUnlessTheTestSaysPaid() throws Exception {
        SelectPayMethodActivity pay = AppTestSupport.launch(SelectPayMethodActivity.class, new Intent()
                .putExtra("order_no", "SO17356896001").putExtra("all_price", "59.00").putExtra("name", "订单支付")
                .putExtra("desc", "").putExtra("order", "order")).get();
        ListView methods = pay.findViewById(R.id.paylist);
        // The pay methods load asynchronously; both must be listed before paying.
        AppTestSupport.waitFor("the pay methods", () -> methods.getAdapter().getCount() == 2);
        assertEquals("微信支付", text(row(methods, 0), R.id.PayMethod_tv));
        assertEquals("支付宝支付", text(row(methods, 1), R.id.PayMethod_tv));
        tap(pay, R.id.rl_pay);
        AppTestSupport.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // With answerPaid false the payment fails: a 支付失败 toast, the screen stays, and order 1
        // keeps status "1".
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!pay.isFinishing());
        Map<String, Object> order = server.store().find("orders", "id", "1");
        assertEquals("1", order.get("order_status"));
        // answerPaid is static, so finally resets it; a failed wait would otherwise leave later
        // tests paying successfully.
        PayStandIn.answerPaid = true;
        try {
            methods.performItemClick(row(methods, 1), 1, 0);
            tap(pay, R.id.rl_pay);
            AppTestSupport.waitFor("the payment", pay::isFinishing);
        } finally {
            PayStandIn.answerPaid = false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what a screen that started payment for a result receives on success.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(com.example.fmall.order.AllorederFragmentactivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        OrderdetailActivity detail = AppTestSupport.launch(OrderdetailActivity.class, new Intent().putExtra("id", "1")).get();
        // The detail loads asynchronously; the method picked on the pay screen appears once it
        // arrives.
        AppTestSupport.waitFor("the order", () -> text(detail, R.id.tv_zffs).equals("支付宝支付"));
        assertEquals("待发货", text(detail, R.id.tv_ddstutas));
    }
}
