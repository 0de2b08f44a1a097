package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the LRecyclerView stand-in written for this project (not library code): the pull-down
 * header row. Its height is 0 while idle, follows the finger while pulling and stays at
 * REFRESH_HEIGHT_DP while refreshing. The arrow and text sit at its bottom edge, so they are
 * revealed as it grows.
 */
final class RefreshHeader extends FrameLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_REFRESHING = 1;
    /** Height of the arrow/text row; also the release threshold. */
    static final int REFRESH_HEIGHT_DP = 50;

    private final ImageView mArrow;
    private final TextView mText;
    private final int mRefreshHeight;
    private int mState = STATE_NORMAL;

    RefreshHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density + 0.5f);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mArrow = new ImageView(context);
        content.addView(mArrow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setText("下拉加载");
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = (int) (8 * density + 0.5f);
        content.addView(mText, textLp);
        addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight, Gravity.BOTTOM));

        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    void setArrowImageResource(int resId) {
        mArrow.setImageResource(resId);
    }

    int getState() {
        return mState;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        height = Math.max(0, height);
        if (lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** Grows or shrinks the header by the finger's (already damped) movement. */
    void onMove(float delta) {
        if (mState == STATE_NORMAL) {
            setVisibleHeight(Math.round(getVisibleHeight() + delta));
        }
    }

    /**
     * Finger lifted: past the threshold the header switches to refreshing and returns true (the
     * caller then runs onRefresh); otherwise it collapses and returns false.
     */
    boolean releaseAction() {
        if (mState != STATE_NORMAL) {
            return false;
        }
        if (getVisibleHeight() > mRefreshHeight) {
            setState(STATE_REFRESHING);
            setVisibleHeight(mRefreshHeight);
            return true;
        }
        setVisibleHeight(0);
        return false;
    }

    /** Gesture cancelled: an unfinished pull collapses, a running refresh stays. */
    void cancelPull() {
        if (mState == STATE_NORMAL) {
            setVisibleHeight(0);
        }
    }

    void refreshComplete() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    private void setState(int state) {
        mState = state;
        if (state == STATE_REFRESHING) {
            mArrow.setVisibility(View.GONE);
            mText.setText("正在加载...");
        } else {
            mArrow.setVisibility(View.VISIBLE);
            mText.setText("下拉加载");
        }
    }
}
