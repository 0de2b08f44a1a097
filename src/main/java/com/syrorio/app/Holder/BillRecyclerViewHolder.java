/*
 * Holds the four text views of one bill row so an adapter can fill a row without searching the
 * view tree on every bind.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorio.app.R;

public class BillRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_meta_val;
    public TextView tv_amount;
    public TextView tv_create_time;
    public TextView tv_unit;

    public BillRecyclerViewHolder(Context context, View itemView) {
        // Each lookup gives null when the inflated layout lacks that id, and the cast throws only
        // if the view found has another type.
        super(itemView);
        tv_meta_val = (TextView) itemView.findViewById(R.id.tv_meta_val);
        tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
        tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
    }
}
