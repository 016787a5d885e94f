package com.example.fmall;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the launcher takes the server's switches to MainActivity, whose tabs switch; back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        MainActivity.isExit = false;
    }

    private MainActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppTestSupport.waitFor("WelcomeActivity to finish", welcome::isFinishing);
        MainActivity main = AppTestSupport.follow(welcome, MainActivity.class);
        AppTestSupport.settle();
        return main;
    }

    private Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    private void tap(MainActivity main, int id) {
        ((RadioButton) main.findViewById(id)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void luckyBagTabSetSwitchesThroughItsFourTabs() {
        MainActivity main = start();
        assertEquals("福袋", ((RadioButton) main.findViewById(R.id.guide_store)).getText().toString());
        assertEquals("兑换", ((RadioButton) main.findViewById(R.id.guide_dui)).getText().toString());
        assertTrue(current(main) instanceof FbagFragment);
        tap(main, R.id.guide_cart);
        assertTrue(current(main) instanceof MallFragment);
        tap(main, R.id.guide_dui);
        assertTrue(current(main) instanceof ExchangeActivity);
        tap(main, R.id.guide_ww);
        assertTrue(current(main) instanceof PersonalActivity);
        tap(main, R.id.guide_store);
        assertTrue(current(main) instanceof FbagFragment);
    }

    @Test
    public void indexBtnZeroGivesCategoryAndOffersTabs() {
        server.switches.put("index_btn", "0");
        MainActivity main = start();
        assertEquals("分类", ((RadioButton) main.findViewById(R.id.guide_store)).getText().toString());
        assertEquals("优惠活动", ((RadioButton) main.findViewById(R.id.guide_dui)).getText().toString());
        assertTrue(current(main) instanceof NewProduceClassFragment);
        tap(main, R.id.guide_dui);
        assertTrue(current(main) instanceof PreferenceFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否确定退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2300);
        // the two-second window has passed: this press only asks again
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
