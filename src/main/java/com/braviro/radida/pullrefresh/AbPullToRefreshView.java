/*
 * A vertical layout that wraps one content view, usually a list, and adds a hidden header above
 * and a hidden footer below it. onInterceptTouchEvent takes over a drag once it passes the touch
 * slop while the content is at its top or bottom, and onTouchEvent decides on release whether the
 * pull was long enough to start a refresh or a load. The refreshing and loading flags allow only
 * one of the two at a time, and the caller must call the matching finish method to clear its flag
 * and hide its view.
 */
package com.braviro.radida.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表，下拉到顶时刷新，上拉到底时加载下一页。
 */
public class AbPullToRefreshView extends LinearLayout {

    /**
     * Called when a pull-down is released past the threshold.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    /**
     * Called when a pull-up is released past the threshold.
     */
    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /** 头部：进度圈和提示文字 */
    public static class HeaderView extends LinearLayout {
        /**
         * One class serves both ends; the header and footer differ only in their text.
         */
        private final ProgressBar progressBar;
        private final TextView textView;

        HeaderView(Context context, String text) {
            super(context);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            textView = new TextView(context);
            textView.setText(text);
            // The spinner size of 48 is in raw pixels, not scaled by screen density.
            addView(progressBar, new LayoutParams(48, 48));
            addView(textView);
            // Hidden until a refresh or load starts.
            setVisibility(GONE);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * Release threshold in pixels for both directions.
     */
    private static final int PULL_DISTANCE = 60;

    private final HeaderView headerView;
    private final HeaderView footerView;
    private final int touchSlop;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;
    private float downY;
    /**
     * refreshing and loading guard each other, so a pull-up during a refresh is ignored and vice
     * versa.
     */
    private boolean refreshing;
    private boolean loading;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new HeaderView(context, "正在刷新...");
        footerView = new HeaderView(context, "正在加载...");
        // Movement smaller than this is not treated as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the header is at index 0, the footer is last, and the inflated
        // content sits between them.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public HeaderView getFooterView() {
        return footerView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    /** 开始刷新：显示头部并通知监听者 */
    public void headerRefreshing() {
        // Returns early while either action is running or no listener is set, so the header stays
        // hidden.
        if (refreshing || loading || headerRefreshListener == null) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        headerRefreshListener.onHeaderRefresh(this);
    }

    /** 开始加载下一页：显示底部并通知监听者 */
    public void footerLoading() {
        if (refreshing || loading || footerLoadListener == null) {
            return;
        }
        loading = true;
        footerView.setVisibility(VISIBLE);
        footerLoadListener.onFooterLoad(this);
    }

    /**
     * Must be called when the refresh ends; until then every later pull is ignored.
     */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used so the measurement is not affected by child offsets.
            downY = e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // taken over at the touch slop, before the list claims the drag; the release decides by PULL_DISTANCE
            float dy = e.getRawY() - downY;
            // A positive dy means the finger moved down; returning true sends the rest of the
            // gesture to onTouchEvent.
            return (dy > touchSlop && contentAtTop()) || (dy < -touchSlop && contentAtBottom());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            float dy = e.getRawY() - downY;
            // With the threshold 60, a release 80 px below the start refreshes, 80 px above loads,
            // and 30 px either way does nothing.
            if (dy > PULL_DISTANCE) {
                headerRefreshing();
            } else if (dy < -PULL_DISTANCE) {
                footerLoading();
            }
        }
        // Returns true for every event, so this view keeps the whole gesture once it has taken it
        // over.
        return true;
    }

    private View content() {
        // The content is the first child that is neither the header nor the footer; null if there
        // is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as at the top; otherwise the first item must be position 0 and
            // not scrolled above the top padding.
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        // Non-list content is at the top when its scrollY is 0; no content at all also counts as
        // at the top.
        return content == null || content.getScrollY() == 0;
    }

    private boolean contentAtBottom() {
        View content = content();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            int count = list.getCount();
            // An empty list counts as at the bottom; otherwise the last item must be visible and
            // end within the list's height.
            return count == 0 || (list.getLastVisiblePosition() == count - 1
                    && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
        }
        // Non-list content always counts as at the bottom, so any upward drag past the slop is
        // taken over.
        return true;
    }
}
