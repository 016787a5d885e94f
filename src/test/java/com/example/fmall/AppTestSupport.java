package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the replacement server, waiting for the app's network answers, reading screens. */
public class AppTestSupport {

    private static MallServer server;

    /** The replacement server, started once and reset to its seed; the app's base-URL setting points at it. */
    public static MallServer server() throws Exception {
        if (server == null) {
            server = MallServer.start();
        }
        server.reset();
        System.setProperty("fmall.baseUrl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending answers arrive for a while (when a test checks that nothing changes). */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's store of the logged-in user. */
    public static SharedPreferences userinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /** Stores the seed's test user as logged in, as the login screens do. */
    public static void logIn(String userId) {
        userinfo().edit().putString("user_id", userId).commit();
    }

    /** Starts the activity that another one asked for, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /** The same, keeping the activity's controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The start: WelcomeActivity takes the server's switches to MainActivity. */
    public static MainActivity start() {
        MainActivity.isExit = false;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("WelcomeActivity to finish", welcome::isFinishing);
        MainActivity main = follow(welcome, MainActivity.class);
        settle();
        return main;
    }

    /** Taps a tab of MainActivity and returns the fragment it shows. */
    public static Fragment tab(MainActivity main, int radioId) {
        ((RadioButton) main.findViewById(radioId)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        return shownTab(main);
    }

    /** The tab's fragment MainActivity shows (NewTabHost hides the others). */
    public static Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == android.R.id.tabcontent && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** A tap on a control guarded by ClickUtils.isFastClick (500 ms window, real time). */
    public static void tapSlowly(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The view of the page a pager of fragments shows. */
    public static View shownPage(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The text of the TextView with this id on a screen or in a row. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The page at this address, as a web view of the app would load it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The first TextView under root that shows this text. */
    public static View byText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown on a screen, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
