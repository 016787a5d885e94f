package com.example.fmall;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the lucky-bag, exchange and invitation tests share: list rows, paging, taps. */
class BagSteps {

    /** The texts of each data row of a list or grid (its own header and footer rows left out). */
    static List<String> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join(" ", AppTestSupport.texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    /** Row i's view as the list's adapter makes it (for its buttons). */
    static View row(AdapterView<?> list, int i) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(i, null, list);
    }

    /** The user flings the list to its end: its last row shows and the list's scroll listener hears it stop. */
    static void scrollToEnd(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 100000);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user holds a button down until the screen shows what was wanted, then lets go. */
    static void hold(View button, String what, java.util.function.BooleanSupplier until) {
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppTestSupport.waitFor(what, until);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppTestSupport.settle();
    }

    /** The soft keyboard opens over half the screen or closes: the window's visible frame shrinks or grows back. */
    static void keyboard(Activity a, boolean shown) {
        View root = a.getWindow().getDecorView();
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(shown ? root.getHeight() / 2 : root.getHeight());
        root.requestLayout();
        pass(50);
    }

    /** Lets time pass on the main looper (countdowns, delayed posts). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
