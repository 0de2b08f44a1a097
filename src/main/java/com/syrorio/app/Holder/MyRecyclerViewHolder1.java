/*
 * Caches six text views of one listing row (price, name, address, overview, time and period),
 * found once when the holder is created.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorio.app.R;

public class MyRecyclerViewHolder1 extends RecyclerView.ViewHolder {
    public TextView mTvPrice;
    public TextView mTvName;
    public TextView mTvAddress;
    public TextView mTvOverview;
    public TextView mTvTime;
    public TextView mTvPeriod;

    public MyRecyclerViewHolder1(Context context, View itemView) {
        super(itemView);
        mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        mTvOverview = (TextView) itemView.findViewById(R.id.tv_overview);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        // This id uses a capital P, unlike the other ids, so the layout must declare it with that
        // exact spelling or the field stays null.
        mTvPeriod = (TextView) itemView.findViewById(R.id.tv_Period);
    }
}
