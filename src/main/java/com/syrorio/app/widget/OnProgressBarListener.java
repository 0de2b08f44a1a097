/*
 * Callback that receives the current progress value and its maximum whenever progress changes.
 */
package com.syrorio.app.widget;

public interface OnProgressBarListener {
    void onProgressChange(int current,int max);
}
