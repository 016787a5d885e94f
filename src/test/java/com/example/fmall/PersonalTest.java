/*
 * Robolectric tests of the personal tab and of the favourites and footprints pages, against a
 * MallServer with user "1" logged in before each test. The tab test waits for the user's info,
 * taps each entry through tap and checks the screen it starts. It then logs out, returns to the
 * tab and expects every mapped entry to lead to LoginActivity. The two list tests add ten older
 * rows with addOlder, page through them with MallTest's helpers and open a goods detail. They then
 * select all, uncheck one item, delete and clear through confirm. Each step is checked both in the
 * server store, through goodsIds, and in the page's list.
 */
package com.example.fmall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.fmall.order.AllFbagOrderFragmentActivity;
import com.example.fmall.order.AllorederFragmentactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J36 personal tab, J37 favourites, J38 footprints. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        // Logging in as user "1" before any screen starts makes every page fetch that user's
        // seeded rows.
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
    }

    /** Taps an entry as a user does (past the fast-click window) and returns the screen it asks for. */
    private static Intent tap(PersonalActivity personal, int id) throws InterruptedException {
        // Reading the next started activity takes it off the shadow's queue, so each tap sees only
        // the launch it caused.
        AppTestSupport.tapSlowly(personal.getView().findViewById(id));
        return shadowOf(personal.getActivity()).getNextStartedActivity();
    }

    @Test
    public void personalTabShowsTheUserFromTheServerAndOpensEachEntryBehindLogin() throws Exception {
        PersonalActivity personal = (PersonalActivity) AppTestSupport.tab(AppTestSupport.start(), R.id.guide_ww);
        // The wait is keyed on fol_text showing "2"; the other fields are asserted only after it
        // appears.
        AppTestSupport.waitFor("the user's info", () -> "2".equals(personal.fol_text.getText().toString()));
        assertEquals("测试用户", personal.textname.getText().toString());
        assertEquals("500.0", personal.luckynum.getText().toString());
        assertEquals("300.0", personal.integralnum.getText().toString());
        assertEquals("2", personal.discount_text.getText().toString());
        assertEquals("1", personal.textnumberstay.getText().toString());
        assertEquals(View.GONE, personal.rl_circleall.getVisibility());
        assertEquals("1", personal.textnumberpa.getText().toString());

        // Insertion order is kept, and the same keys are tapped again after logout to check that
        // each one routes to login.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.rl_folpay, FollowActivity.class);
        entries.put(R.id.rl_discountpay, FootPrintActivity.class);
        entries.put(R.id.rl_scartpay, ShopCartActivity.class);
        entries.put(R.id.rl_lookorder, AllorederFragmentactivity.class);
        entries.put(R.id.rl_staypay, AllFbagOrderFragmentActivity.class);
        // rl_staypay and rl_pa open the same activity; only rl_staypay is then checked for the
        // allorder extra "1".
        entries.put(R.id.rl_pa, AllFbagOrderFragmentActivity.class);
        entries.put(R.id.rl_pin, PintuanrecodeFragmentactivity.class);
        entries.put(R.id.rl_fudai, CouPonActivity.class);
        entries.put(R.id.rl_luckycoin, FubiJifenFragmentactivity.class);
        entries.put(R.id.rl_homemsgheader, MsgListActivity.class);
        entries.put(R.id.rl_invitecode, SpreadRecordActivity.class);
        entries.put(R.id.person_icon, PersonalInfoAvtivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            assertEquals(entry.getValue().getName(), tap(personal, entry.getKey()).getComponent().getClassName());
        }
        assertEquals("1", tap(personal, R.id.rl_staypay).getStringExtra("allorder"));
        // rl_set is left out of the map, so the logged-out loop does not tap it.
        assertEquals(SetttingActivity.class.getName(), tap(personal, R.id.rl_set).getComponent().getClassName());

        // logged out elsewhere, back on the tab
        AppTestSupport.logIn("0");
        // Moving to the cart tab and back, then running pending transactions, makes the tab show
        // again with the logged-out state before its views are read.
        MainActivity main = (MainActivity) personal.getActivity();
        main.findViewById(R.id.guide_cart).performClick();
        main.findViewById(R.id.guide_ww).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("立即登录", personal.textname.getText().toString());
        // Still two header views, so returning to the tab did not add another header.
        assertEquals(2, personal.recyclerView.getHeaderViewsCount());
        for (int id : entries.keySet()) {
            assertEquals(LoginActivity.class.getName(), tap(personal, id).getComponent().getClassName());
        }
    }

    /** Confirms the open delete/clear dialog and waits for the server's answer. */
    private static void confirm(android.app.Activity screen, String question, String answer) {
        // Checks that the latest dialog asks the expected question before its confirm button is
        // pressed.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.updatetextviews)).getText().toString());
        // Clearing toasts first keeps an earlier 删除成功 from satisfying the clear's wait before the
        // server has answered it.
        ShadowToast.reset();
        dialog.findViewById(R.id.releativereconfirm).performClick();
        AppTestSupport.waitFor(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Ten more rows of this user table, older than the seed's, on goods copied from goods 6. */
    private void addOlder(String table) {
        // Adds goods ids "60" to "69", copied from goods 6, each with one row in the given table
        // for user 1.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> goods = new LinkedHashMap<>(server.store().find("goods", "id", "6"));
            goods.put("id", "6" + i);
            server.store().table("goods").add(goods);
            // insert takes alternating column names and values. Here create_time runs from
            // 1600000000 to 1600000009.
            server.store().insert(table, "user_id", "1", "goods_id", "6" + i, "is_lucky", "0", "lucky_id", "", "create_time", "160000000" + i);
        }
    }

    private List<Object> goodsIds(String table) {
        List<Object> ids = new ArrayList<>();
        // Collects goods_id from every row of the table belonging to user 1, to compare the store
        // with what the page shows.
        for (Map<String, Object> row : server.store().all(table, "user_id", "1")) {
            ids.add(row.get("goods_id"));
        }
        return ids;
    }

    @Test
    public void favouritesPageOpenSelectDeleteAndClear() throws Exception {
        addOlder("favourites");
        FollowActivity follow = AppTestSupport.launch(FollowActivity.class, new Intent()).get();
        // Ten added favourites plus the seed's give 10 rows on the first page and 12 once the
        // second arrives.
        AppTestSupport.waitFor("the first page", () -> follow.list.size() == 10);
        assertEquals(Arrays.asList("每日坚果礼盒"), MallTest.shown(follow.adapter.getView(0, null, follow.rlv_lv_listview)).subList(0, 1));
        MallTest.scrollToEnd(follow.rlv_lv_listview);
        AppTestSupport.waitFor("the second page", () -> follow.list.size() == 12);
        // List position 1 opens goods "5", the same item as row 0, which survives the delete
        // below.
        follow.rlv_lv_listview.performItemClick(null, 1, 0);
        Intent detail = shadowOf(follow).getNextStartedActivity();
        assertEquals(ProduceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));

        // Enters edit mode, so the button's label changes to 取消.
        follow.findViewById(R.id.rl_image_cancel).performClick();
        assertEquals("取消", follow.cancel_iv.getText().toString());
        follow.allcheck.performClick();
        assertEquals("取消全选", follow.textall.getText().toString());
        // Unchecking row 0 after select-all sets the label back to 全选. The delete then removes
        // every other favourite, leaving only goods "5" in the store.
        follow.adapter.getView(0, null, follow.rlv_lv_listview).findViewById(R.id.rl_check).performClick();
        assertEquals("全选", follow.textall.getText().toString());
        follow.findViewById(R.id.rl_cartdele).performClick();
        confirm(follow, "确认删除该商品", "删除成功");
        assertEquals(Arrays.asList("5"), goodsIds("favourites"));
        assertEquals(1, follow.list.size());

        follow.findViewById(R.id.rl_image_cancel).performClick();
        follow.findViewById(R.id.rl_image_clear).performClick();
        confirm(follow, "确认清空列表", "删除成功");
        assertEquals(0, goodsIds("favourites").size());
        assertEquals(0, follow.list.size());
    }

    @Test
    public void footprintsPageOpenSelectDeleteAndClear() throws Exception {
        addOlder("footprints");
        FootPrintActivity footprints = AppTestSupport.launch(FootPrintActivity.class, new Intent()).get();
        // Footprint rows are groups of goods, so the first page is 3 groups and paging brings it
        // to 4.
        AppTestSupport.waitFor("the first page", () -> footprints.list.size() == 3);
        List<String> first = MallTest.shown(footprints.adapter.getView(0, null, footprints.rlv_lv_listview));
        // Index 1 of row 0's texts is expected to be the first goods title, 便携蓝牙音箱.
        assertEquals("便携蓝牙音箱", first.get(1));
        MallTest.scrollToEnd(footprints.rlv_lv_listview);
        AppTestSupport.waitFor("the second page", () -> footprints.list.size() == 4);
        View group = footprints.adapter.getView(0, null, footprints.rlv_lv_listview);
        // The group is laid out so its GridView creates child cells; without this, getChildAt(0)
        // below has no child to return.
        MallTest.shown(group);
        android.widget.GridView items = group.findViewById(R.id.listview_center);
        items.getChildAt(0).findViewById(R.id.rl_foot).performClick();
        Intent detail = shadowOf(footprints).getNextStartedActivity();
        assertEquals(ProduceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));

        footprints.findViewById(R.id.rl_image_cancel).performClick();
        assertEquals("取消", footprints.cancel_iv.getText().toString());
        footprints.allcheck.performClick();
        assertEquals("取消全选", footprints.textall.getText().toString());
        // After select-all, a fresh group is built and laid out so its first cell shows the
        // checked state. Unchecking it keeps goods "4", the only footprint left in the store after
        // the delete.
        items = (android.widget.GridView) MallTest.shownView(footprints.adapter.getView(0, null, footprints.rlv_lv_listview)).findViewById(R.id.listview_center);
        items.getChildAt(0).findViewById(R.id.rl_check).performClick();
        footprints.findViewById(R.id.rl_cartdele).performClick();
        confirm(footprints, "确认删除该商品", "删除成功");
        assertEquals(Arrays.asList("4"), goodsIds("footprints"));

        footprints.findViewById(R.id.rl_image_cancel).performClick();
        footprints.findViewById(R.id.rl_image_clear).performClick();
        confirm(footprints, "确认清空列表", "删除成功");
        assertEquals(0, goodsIds("footprints").size());
        assertEquals(0, footprints.list.size());
    }
}
