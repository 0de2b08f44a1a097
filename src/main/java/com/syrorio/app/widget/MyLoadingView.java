package com.syrorio.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.syrorio.app.R;

/**
 * The page loading animation: a MyLoginLoadingView that plays animation_loading instead of the
 * login frames. It starts by itself when attached while visible, so a copy placed in a layout
 * that nobody starts (dialog_loading) still turns.
 */
public class MyLoadingView extends MyLoginLoadingView {

    public MyLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLoadingView(Context context) {
        super(context);
    }

    /**
     * Called from the super constructors in place of the login drawable.
     */
    @Override
    public void init(Context context) {
        // This runs inside the super constructors, before any field initializer of this class, so
        // it must not rely on fields of this class.
        setBackgroundResource(R.drawable.animation_loading);
        animationDrawable = (AnimationDrawable) getBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A copy attached while hidden is not started here.
        if (getVisibility() == VISIBLE) {
            start();
        }
    }
}
