/*
 * A WebView that passes only its new vertical scroll offset to one callback after each scroll
 * change, dropping the horizontal and old offsets. Setting a callback replaces the previous one.
 */
package com.syrorio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll offset (in pixels) after every scroll.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int scrollY);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Null, the state before any setter call, means scrolls go unreported, though the base
        // class still handles the change first.
        if (onScrollChangedCallback != null) {
            // The callers fade their title bar by the vertical offset.
            onScrollChangedCallback.onScroll(t);
        }
    }
}
