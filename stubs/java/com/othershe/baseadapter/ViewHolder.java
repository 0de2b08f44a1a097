package com.othershe.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the othershe BaseAdapter library's ViewHolder, written for this project because no
 * registry serves that library. Row holder with cached view lookups; only the setters the app uses.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V findView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
    }

    /** color is an ARGB value already resolved by the caller, not a resource id. */
    public void setTextColor(int viewId, int color) {
        TextView tv = findView(viewId);
        tv.setTextColor(color);
    }
}
