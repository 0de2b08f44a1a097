package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Stand-in for the LRecyclerView library's LRecyclerView, written for this project because no
 * registry serves that library. Only pull-down-to-refresh is implemented, and only together with
 * an LRecyclerViewAdapter, whose row 0 is the refresh header:
 * - while the list is at the top (header attached and not scrolled off), dragging down grows the
 *   header by half the finger distance;
 * - on ACTION_UP past the header's threshold (50dp of header height, i.e. more than 100dp of
 *   finger travel) it shows "正在加载..." and calls OnRefreshListener.onRefresh(); otherwise it
 *   collapses again;
 * - refreshComplete(int) collapses it.
 * Nothing happens before setOnRefreshListener has been called. Progress styles are accepted and
 * ignored, and there is no load-more footer.
 */
public class LRecyclerView extends RecyclerView {
    /** Finger distance per pixel of header growth. */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader mRefreshHeader;
    private OnRefreshListener mRefreshListener;
    private float mLastY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(mRefreshHeader);
        }
        super.setAdapter(adapter);
    }

    /** Accepted for compatibility; the stand-in header has one fixed look. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Accepted for compatibility; the stand-in has no load-more footer. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageResource(resId);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Ends a refresh and collapses the header. pageSize only matters for the library's load-more
     * footer, which the stand-in does not have. Calling it again is harmless.
     */
    public void refreshComplete(int pageSize) {
        mRefreshHeader.refreshComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here because a child may take the DOWN before this view intercepts the drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = (e.getRawY() - mLastY) / DRAG_RATE;
                mLastY = e.getRawY();
                if (mRefreshListener != null
                        && mRefreshHeader.getState() == RefreshHeader.STATE_NORMAL
                        && isOnTop()
                        && (delta > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(delta);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // The list does not scroll while the header is being pulled.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastY = -1;
                if (mRefreshListener != null && mRefreshHeader.releaseAction()) {
                    mRefreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                mRefreshHeader.cancelPull();
                break;
        }
        return super.onTouchEvent(e);
    }

    /** True when the header row is attached and not scrolled above the top edge. */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() == this && mRefreshHeader.getTop() >= getPaddingTop();
    }
}
