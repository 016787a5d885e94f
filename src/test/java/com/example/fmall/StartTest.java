/*
 * Runs MainActivity under Robolectric against the server from AppTestSupport, and edits that
 * server's lucky_types rows directly to steer what the app shows. The tab test writes the first
 * row's ends time before the app starts, and again before returning to the 福袋 tab, so that each
 * load sees the intended draw. The back test calls onKeyDown directly and sleeps for real to cross
 * the two-second exit window.
 */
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
import static org.junit.Assert.assertSame;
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
        return AppTestSupport.shownTab(main);
    }

    @Test
    public void luckyBagTabSetSwitchesThroughItsFourTabs() {
        // the day's draw ends in a minute
        server.store().table("lucky_types").get(0).put("ends", String.valueOf(System.currentTimeMillis() / 1000 + 60));
        // The app starts only after the end time is written, so the bag tab's first load counts
        // down the one-minute draw.
        MainActivity main = AppTestSupport.start();
        assertEquals("福袋", AppTestSupport.text(main, R.id.guide_store));
        assertEquals("兑换", AppTestSupport.text(main, R.id.guide_dui));
        // The fragment is kept so the test can later check that switching back reuses this same
        // instance.
        FbagFragment bag = (FbagFragment) current(main);
        assertTrue(AppTestSupport.tab(main, R.id.guide_cart) instanceof MallFragment);
        assertTrue(AppTestSupport.tab(main, R.id.guide_dui) instanceof ExchangeActivity);
        assertTrue(AppTestSupport.tab(main, R.id.guide_ww) instanceof PersonalActivity);
        // it ends meanwhile; back on 福袋: the same page, its list header once, the next draw's countdown
        BagSteps.pass(60000);
        assertEquals("00 : 00 : 00", AppTestSupport.text(bag.pagerview, R.id.luckytime));
        // The new end is in seconds, as in the first write, and lies an hour ahead. It is written
        // before switching back, so the tab finds a draw still running.
        server.store().table("lucky_types").get(0).put("ends", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        assertSame(bag, AppTestSupport.tab(main, R.id.guide_store));
        assertEquals(2, bag.rlv_lv_listview.getHeaderViewsCount());
        // This is polled rather than asserted once, since the new countdown need not be on screen
        // at the moment the tab switches.
        AppTestSupport.waitFor("the next countdown", () -> !"00 : 00 : 00".equals(AppTestSupport.text(bag.pagerview, R.id.luckytime)));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = AppTestSupport.start();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否确定退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2300 ms clears the two-second window by 300 ms, so the next press counts as a
        // first press again.
        Thread.sleep(2300);
        // the two-second window has passed: this press only asks again
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // This press follows the previous one inside the window, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
