/*
 * Shows a list as an endlessly looping carousel, using a ViewPager with a row of indicator dots
 * laid over its bottom. setPages stops the loop, rebuilds the dots and installs an adapter that
 * reports LOOPS copies of the list and maps each page back to an item by modulo. It then jumps,
 * without animation, to a page in the middle that lines up with item 0, and starts auto-advancing.
 * A Handler runnable moves forward one page every interval ms and posts itself again; a touch
 * down, detaching and setPages stop it, while a touch release and attaching start it again.
 */
package com.example.fmall.view.circleviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的轮播：按间隔自动翻页，手指按住时暂停，底部圆点指示当前页。
 */
public class CircleViewPager extends RelativeLayout {

    /**
     * 当前页在数据里的位置（从0开始）
     */
    public int dotPosition;
    /**
     * 每张图重复的次数。不用Integer.MAX_VALUE页：已排好版的ViewPager从第0页跳到中间时要逐页算偏移，主线程会卡住
     */
    private static final int LOOPS = 1000;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * While this is 0, setPages builds no dots, so setIndicator must be called before setPages.
     */
    private int selectedRes;
    private int normalRes;
    /**
     * In dp. It is only read in setPages, so a change takes effect from the next setPages.
     */
    private float dotWidth = 8;
    /**
     * Read each time the runnable posts itself, so a new value applies from the next page turn.
     */
    private int interval = 3000;
    /**
     * Starts empty, so the page listener and the adapter have to handle a size of 0 until setPages
     * runs.
     */
    private List<?> mList = new ArrayList<>();
    private HolderCreator<ViewHolder> mHolderCreator;
    private Handler mHandler = new Handler();
    /**
     * Posts itself again after each turn, so one post keeps the loop running until removeCallbacks
     * clears it.
     */
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page to the right. Starting in the middle leaves about half of the LOOPS
            // copies ahead before the end is reached.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            mHandler.postDelayed(this, interval);
        }
    };

    public enum IndicatorGravity {
        CENTER
    }

    public CircleViewPager(Context context) {
        this(context, null);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // Lifts the dot row 10 dp above the bottom edge.
        lp.bottomMargin = ScreenUtils.dp2px(context, 10);
        addView(mIndicatorLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Prevents a division by zero in the modulo below while there is no data.
                if (mList.size() == 0) {
                    return;
                }
                // Maps the virtual page to an item: with 3 items, page 1501 gives 1501 % 3 = 1,
                // which lights the second dot.
                dotPosition = position % mList.size();
                // When no dots were built (one item, or no indicator resources), there are no
                // children and the loop does nothing.
                for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
                    ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(i == dotPosition ? selectedRes : normalRes);
                }
                onPageChanged(dotPosition, mList.size());
            }
        });
    }

    /**
     * @param selectedRes 当前页圆点
     * @param normalRes   其他页圆点
     */
    public void setIndicator(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    /**
     * 圆点宽度，单位dp
     */
    public void setDotWidth(float dotWidth) {
        this.dotWidth = dotWidth;
    }

    public void setIndicatorGravity(IndicatorGravity gravity) {
        // These are the RelativeLayout params set in the constructor. Only CENTER adds a rule, and
        // no rule is removed here.
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        if (gravity == IndicatorGravity.CENTER) {
            lp.addRule(CENTER_HORIZONTAL);
        }
        mIndicatorLayout.setLayoutParams(lp);
    }

    public void isShowIndicator(boolean show) {
        mIndicatorLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 自动翻页的间隔，毫秒
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPages(List<?> list, HolderCreator<ViewHolder> holderCreator) {
        // The loop is stopped before the data is swapped, so the runnable cannot page the old
        // adapter.
        stopLoop();
        mList = list;
        mHolderCreator = holderCreator;
        dotPosition = 0;
        mIndicatorLayout.removeAllViews();
        // Dots appear only for two or more items and only once a selected resource has been set.
        if (list.size() > 1 && selectedRes != 0) {
            // The dot size in pixels; half of it goes on each side, so 8 dp at density 2 gives 16
            // px dots with 8 px margins on each side.
            int size = ScreenUtils.dp2px(getContext(), dotWidth);
            for (int i = 0; i < list.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(i == 0 ? selectedRes : normalRes);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = size / 2;
                lp.rightMargin = size / 2;
                mIndicatorLayout.addView(dot, lp);
            }
        }
        // A fresh adapter on every call makes the ViewPager drop all pages built from the old
        // list.
        mViewPager.setAdapter(new CirclePagerAdapter());
        if (list.size() > 1) {
            // 从中间开始，向两边都能一直翻下去
            int middle = LOOPS * list.size() / 2;
            // Lines the start up with item 0. With LOOPS even, middle is 500 times the size, so
            // for 3 items it is 1500, 1500 % 3 = 0, and page 1500 shows item 0.
            mViewPager.setCurrentItem(middle - middle % list.size(), false);
            startLoop();
        }
    }

    /**
     * 翻到第position页（共size页）后调用
     */
    protected void onPageChanged(int position, int size) {
    }

    private void startLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
        // A single page, or an empty list, never auto-advances.
        if (mList.size() > 1) {
            mHandler.postDelayed(mLoopRunnable, interval);
        }
    }

    public void stopLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses the loop. A release or cancel restarts it with a full interval. Other
        // actions, moves included, leave it as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startLoop();
                break;
            default:
                break;
        }
        // The event is still passed on, so the ViewPager keeps its own swiping.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts paging when the view comes back onto the window after a detach.
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending post keeps the Handler from paging a view that is off screen.
        stopLoop();
        super.onDetachedFromWindow();
    }

    private class CirclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Only lists of two or more items are repeated LOOPS times. One item gives 1 page and
            // an empty list gives 0.
            return mList.size() > 1 ? LOOPS * mList.size() : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 items, page 1501 binds item 1.
            int realPosition = position % mList.size();
            // A new holder for every page. mHolderCreator is set by setPages, which also installs
            // this adapter, so it is present before any page is built.
            ViewHolder holder = mHolderCreator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), realPosition, mList.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. Its holder is not kept, so pages are never reused.
            container.removeView((View) object);
        }
    }
}
