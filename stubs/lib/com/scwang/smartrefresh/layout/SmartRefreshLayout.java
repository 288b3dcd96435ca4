// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is not served: a frame
// around its content. Pulling down at the top refreshes; pulling up at the end, or scrolling the content to its end,
// loads more until setNoMoreData(true).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = scroller(this);
        if (content != null) {
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    /** The first list or scroll view inside, whose scroll state decides the pulls. */
    private static View scroller(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scroller(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View content = scroller(this);
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        float dy = event.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (dy > slop && !canScroll(-1) || dy < -slop && !canScroll(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        // A release past a fixed 60dp triggers the action. In this stub nothing follows the
        // finger, whereas SmartRefreshLayout drags its header or footer with the pull.
        float trigger = 60 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (dy > trigger && !canScroll(-1)) {
                autoRefresh();
            } else if (dy < -trigger && !canScroll(1)) {
                autoLoadMore();
            }
        }
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        // In this stub the listener runs at once, synchronously, with no header shown, whereas
        // SmartRefreshLayout first animates its header open. Until finishRefresh clears
        // refreshing, further refreshes and load-more requests return false.
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (loading || refreshing || noMoreData || loadMoreListener == null) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Only the flag is cleared, since this stub has no header to close.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Only the flag is cleared, with no footer to hide. Loading more is possible again unless
        // setNoMoreData(true) was called.
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }
}
