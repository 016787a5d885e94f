/*
 * ListView with a pull-down header and a load-more footer, both collapsed by a negative top
 * padding of one bar height. onTouchEvent tracks the pull and moves a small state machine from
 * PULL_REFRESH to RELEASE_REFRESH to REFRESHING, calling onRefreshing on release.
 * onScrollStateChanged calls onLoading when the footer comes into view. The caller must call
 * hideHeaderView and hideFooterView when the work finishes, to reset the state that blocks further
 * pulls and loads.
 */
package com.example.fmall.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 刷新头部在构造时加入，总是列表的第0行，所以数据从第1行开始（点击时用position-1）。
 * 调用方替换滚动监听时，要把onScrollStateChanged和onScroll转给本列表。
 */
public class RefreshListview extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states: pulled but short of the release point, pulled past it, and refresh running.
     */
    private static final int PULL_REFRESH = 0;
    private static final int RELEASE_REFRESH = 1;
    private static final int REFRESHING = 2;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    protected TextView footerText;
    protected ProgressBar footerProgress;
    /**
     * Height of both bars in pixels: 50dp rounded, which is 100 at density 2.
     */
    private int barHeight;
    /**
     * -1 means no start point has been recorded. It is reset on up or cancel.
     */
    private int downY = -1;
    private int state = PULL_REFRESH;
    private boolean isLoadingMore;
    /**
     * Both flags are false until setEnables is called, so a new list neither refreshes nor loads
     * more.
     */
    private boolean refreshEnabled;
    private boolean loadEnabled;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoading();
    }

    public RefreshListview(Context context) {
        this(context, null);
    }

    public RefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        headerView = createBar(context, "下拉刷新");
        headerProgress = (ProgressBar) headerView.getChildAt(0);
        headerText = (TextView) headerView.getChildAt(1);
        headerProgress.setVisibility(View.GONE);
        // Added as a row that cannot be selected, so position 0 is always the header.
        addHeaderView(headerView, null, false);
        footerView = createBar(context, "加载中...");
        footerProgress = (ProgressBar) footerView.getChildAt(0);
        footerText = (TextView) footerView.getChildAt(1);
        addFooterView(footerView, null, false);
        // Starting collapsed also puts the state in PULL_REFRESH.
        hideHeaderView();
        hideFooterView();
        // The list listens to its own scrolling to detect when the footer is reached.
        setOnScrollListener(this);
    }

    /**
     * 一行高50dp的进度圈加文字，用负的上内边距收起
     */
    private LinearLayout createBar(Context context, String text) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        bar.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight);
        lp.leftMargin = barHeight / 5;
        bar.addView(textView, lp);
        return bar;
    }

    /**
     * @param refresh 是否可以下拉刷新
     * @param load    是否可以上拉加载更多
     */
    public void setEnables(boolean refresh, boolean load) {
        refreshEnabled = refresh;
        loadEnabled = load;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshEnabled || state == REFRESHING) {
                    break;
                }
                // ACTION_DOWN may not reach this method, so the first move sets the start point
                // instead.
                if (downY == -1) {
                    downY = (int) ev.getY();
                }
                // 拉动距离减半，头部跟着手指慢慢露出
                int paddingTop = ((int) ev.getY() - downY) / 2 - barHeight;
                // Example at barHeight 100: a 100 px pull gives -50, which shows half the header.
                // A 200 px pull gives 0, which shows the full header and switches to
                // RELEASE_REFRESH. This applies only while the first row is in view. An upward
                // drag leaves paddingTop at or below -barHeight and falls through to normal
                // scrolling.
                if (paddingTop > -barHeight && getFirstVisiblePosition() == 0) {
                    headerView.setPadding(0, paddingTop, 0, 0);
                    if (paddingTop >= 0 && state == PULL_REFRESH) {
                        state = RELEASE_REFRESH;
                        headerText.setText("松开刷新");
                    } else if (paddingTop < 0 && state == RELEASE_REFRESH) {
                        state = PULL_REFRESH;
                        headerText.setText("下拉刷新");
                    }
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == RELEASE_REFRESH) {
                    state = REFRESHING;
                    // The header stays fully open while refreshing, until hideHeaderView collapses
                    // it.
                    headerView.setPadding(0, 0, 0, 0);
                    headerText.setText("正在刷新...");
                    headerProgress.setVisibility(View.VISIBLE);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefreshing();
                    }
                } else if (state == PULL_REFRESH) {
                    // Released before the release point: collapse without refreshing.
                    headerView.setPadding(0, -barHeight, 0, 0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停下或甩动时最后一行（底部）已露出：加载下一页
        if (loadEnabled && !isLoadingMore && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && getLastVisiblePosition() == getCount() - 1) {
            // isLoadingMore blocks repeat loads until hideFooterView clears it. getCount includes
            // the header and footer, so getCount() - 1 is the footer row.
            isLoadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            // Scrolls to the now-expanded footer so its spinner is in view.
            setSelection(getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 到底的判断在onScrollStateChanged里
    }

    /**
     * 刷新完成，收起头部
     */
    public void hideHeaderView() {
        headerView.setPadding(0, -barHeight, 0, 0);
        headerText.setText("下拉刷新");
        headerProgress.setVisibility(View.GONE);
        // Returning to PULL_REFRESH lets onTouchEvent handle pulls again.
        state = PULL_REFRESH;
    }

    /**
     * 加载完成，收起底部
     */
    public void hideFooterView() {
        footerView.setPadding(0, -barHeight, 0, 0);
        // Without this reset, onScrollStateChanged makes no further onLoading call.
        isLoadingMore = false;
    }

    /**
     * 没有更多数据
     */
    public void settext() {
        // Changes only the footer's content. Reaching the footer still triggers loading while
        // loading is enabled.
        footerText.setText("没有更多了");
        footerProgress.setVisibility(View.GONE);
    }

    /**
     * 刷新后底部恢复为加载中
     */
    public void settypeext() {
        // Restores the content that settext and settextxian replace.
        footerText.setText("加载中...");
        footerProgress.setVisibility(View.VISIBLE);
    }
}
