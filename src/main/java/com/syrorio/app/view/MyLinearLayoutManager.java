package com.syrorio.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists inside a NestedScrollView with nested scrolling off.
 * LinearLayoutManager of support 25.3.1 already turns auto-measure on, so under a wrap_content or
 * unbounded height it lays out every row and the list measures to its full content; this class
 * only keeps that setting explicit.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
        // Set after super(), so it holds whatever the base constructor chose.
        setAutoMeasureEnabled(true);
    }
}
