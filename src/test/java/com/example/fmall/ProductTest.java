/*
 * Drives the product detail screen against the in-process MallServer, with user "1" logged in
 * before each test. open launches ProduceDetailActivity with an "id" extra and returns once the
 * product name is filled. choose works on the spec popup that a tap on rl_spec, addcart or libuy
 * has opened. likes counts the user's favourites rows in the server's store, so the like toggle
 * can be checked against stored data. The first test covers what the page loads, spec pricing,
 * stock, likes and sharing; the second covers add to cart, buy now, how the count carries over,
 * and the redirect to login.
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 product detail, J20 add to cart and buy now. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        // The same user id that likes filters favourites rows by.
        AppTestSupport.logIn("1");
    }

    private static ProduceDetailActivity open(String id) {
        ProduceDetailActivity detail = AppTestSupport.launch(ProduceDetailActivity.class, new Intent().putExtra("id", id)).get();
        // A non-empty name means the detail answer has arrived; every later read of price, spec or
        // carousel fields depends on it.
        AppTestSupport.waitFor("the product", () -> detail.textname.getText().length() > 0);
        return detail;
    }

    /** Taps this value in the open spec popup and waits for the price and stock it asks for. */
    private static void choose(ProduceDetailActivity detail, String value) {
        ListView specs = detail.menuWindow.listview;
        // A ListView only creates its rows during measure and layout, so without these two steps
        // byText would have no spec label to click.
        specs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        specs.layout(0, 0, 1080, 2000);
        View label = AppTestSupport.byText(specs, value);
        // Kept so the wait can tell the new spec string from the one in place before the tap.
        String asked = detail.specs;
        label.performClick();
        // Both conditions are needed: specs changes when the tap is taken, but the price and stock
        // for it are only in place once releativegif is hidden again.
        AppTestSupport.waitFor("the spec's price", () -> !detail.specs.equals(asked) && detail.releativegif.getVisibility() == View.GONE);
    }

    private static int likes(MallServer server, String goodsId) {
        int n = 0;
        for (Map<String, Object> f : server.store().all("favourites", "user_id", "1")) {
            // Calling equals on goodsId means a row with no goods_id counts as no match rather
            // than throwing.
            n += goodsId.equals(f.get("goods_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void productShowsCarouselH5SpecPriceAndStockLikesAndShares() throws Exception {
        ProduceDetailActivity detail = open("1");
        assertEquals("纯棉短袖T恤", detail.textname.getText().toString());
        assertEquals("59.00", detail.detailprice.getText().toString());
        // Shows the default spec (白, M) and count 1 that the page starts with, padded with the
        // spaces the screen puts in.
        assertEquals("     白     M 1件", detail.textspec.getText().toString());
        assertEquals(Arrays.asList(server.baseUrl() + "img/goods1", server.baseUrl() + "img/goods1b"), detail.slidshow);
        // Either page may show here because the carousel ticker can advance between the load and
        // this check; the two image URLs above fix the total at 2.
        assertTrue(detail.pages.getText().toString().matches("[12]/2"));
        // The Robolectric shadow reports the last URL loaded into the H5 WebView.
        String h5 = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "shopping_center/goods.html?id=1", h5);
        assertTrue(AppTestSupport.page(h5).contains("纯棉短袖T恤"));

        detail.findViewById(R.id.rl_spec).performClick();
        choose(detail, "黑");
        assertEquals("62.00", detail.detailprice.getText().toString());
        assertEquals("62.00", detail.menuWindow.detailprice.getText().toString());
        // L is out of stock for 黑, so the toast reports 库存不足. The next assert shows that specs
        // still takes the chosen values.
        choose(detail, "L");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("颜色:黑,尺码:L", detail.specs);

        detail.findViewById(R.id.rl_guanzhu).performClick();
        // Waits until rl_guanzhu is enabled again before the toast and the store are read, so the
        // request has finished.
        AppTestSupport.waitFor("the like", () -> detail.rl_guanzhu.isEnabled());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, likes(server, "1"));
        detail.findViewById(R.id.rl_guanzhu).performClick();
        AppTestSupport.waitFor("the unlike", () -> detail.rl_guanzhu.isEnabled());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // A second tap on the same button removes the favourites row rather than adding a
        // duplicate.
        assertEquals(0, likes(server, "1"));

        detail.findViewById(R.id.rl_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, board.getListView().getAdapter().getCount());
        // Tapping the first of the five share targets closes the board.
        shadowOf(board).clickOnItem(0);
        assertFalse(board.isShowing());
    }

    @Test
    public void addToCartAndBuyNowTakeTheChosenSpecAndCountOrAskForLogin() throws Exception {
        ProduceDetailActivity detail = open("1");
        detail.findViewById(R.id.addcart).performClick();
        choose(detail, "黑");
        // Raises the popup's count from 1 to 2. That is the "2件" and "2" checked in the summary
        // line and the cart row.
        detail.image_jia.performClick();
        AppTestSupport.tapSlowly(detail.menuWindow.rl_commit);
        AppTestSupport.waitFor("the cart's answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("     黑     M 2件", detail.textspec.getText().toString());
        ShopCartActivity cart = AppTestSupport.launch(ShopCartActivity.class, new Intent()).get();
        // A separate cart screen reads the server cart, so one row proves the add was stored and
        // not only shown.
        AppTestSupport.waitFor("the cart", () -> cart.list.size() == 1);
        List<String> row = MallTest.shown(cart.adapter.getView(0, null, cart.rlv_lv_listview));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("纯棉短袖T恤", "黑,M", "2")));

        detail.findViewById(R.id.libuy).performClick();
        // Buy now reuses the popup's last spec and count, so the order intent carries 黑, M and 2
        // without choosing again.
        AppTestSupport.tapSlowly(detail.menuWindow.rl_commit);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("goods_id"));
        assertEquals("2", order.getStringExtra("goods_number"));
        assertEquals("颜色:黑,尺码:M", order.getStringExtra("goods_spec"));
        // the plus of the next popup goes on from a typed count
        detail.findViewById(R.id.rl_spec).performClick();
        detail.editcartnum.setText("5");
        // Closing and reopening the popup must keep the typed 5: the plus then gives 6, not 3,
        // which it would give if it went on from the earlier 2.
        detail.menuWindow.imageclose.performClick();
        detail.findViewById(R.id.rl_spec).performClick();
        detail.image_jia.performClick();
        assertEquals("6", detail.editcartnum.getText().toString());

        // With user "0", both addcart and libuy start LoginActivity instead of opening the popup.
        AppTestSupport.logIn("0");
        detail.findViewById(R.id.addcart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.libuy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
