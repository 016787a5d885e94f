package com.example.fmall;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    }

    private Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void luckyBagTabSetSwitchesThroughItsFourTabs() {
        MainActivity main = AppTestSupport.start();
        assertEquals("福袋", AppTestSupport.text(main, R.id.guide_store));
        assertEquals("兑换", AppTestSupport.text(main, R.id.guide_dui));
        assertTrue(current(main) instanceof FbagFragment);
        assertTrue(AppTestSupport.tab(main, R.id.guide_cart) instanceof MallFragment);
        assertTrue(AppTestSupport.tab(main, R.id.guide_dui) instanceof ExchangeActivity);
        assertTrue(AppTestSupport.tab(main, R.id.guide_ww) instanceof PersonalActivity);
        assertTrue(AppTestSupport.tab(main, R.id.guide_store) instanceof FbagFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = AppTestSupport.start();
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
