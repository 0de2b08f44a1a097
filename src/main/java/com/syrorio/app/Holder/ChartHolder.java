/*
 * Finds every view of one chat row once, when the holder is created, so that binding only sets
 * text, images and visibility. The casts fix the layout types: item_msg must define rl1 as a
 * RelativeLayout and rl2 and ll3 as LinearLayouts, or construction throws a ClassCastException.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.R;

/**
 * Holds the views of one chat row (item_msg) for ChartAdapter; the ids and types are the ones
 * DataAdapter reads.
 */
public class ChartHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rl1;
    public LinearLayout rl2, ll3;
    public TextView tv_content1, tv_content2, tv_time1, tv_time2, tv_house_name, tv_house_rental;
    public ImageView iv_avatar1, iv_avatar2;

    public ChartHolder(Context context, View itemView) {
        super(itemView);
        // The fields are public so the adapter reads and writes them directly, with no getters.
        rl1 = (RelativeLayout) itemView.findViewById(R.id.rl1);
        rl2 = (LinearLayout) itemView.findViewById(R.id.rl2);
        ll3 = (LinearLayout) itemView.findViewById(R.id.ll3);
        tv_content1 = (TextView) itemView.findViewById(R.id.tv_content1);
        tv_content2 = (TextView) itemView.findViewById(R.id.tv_content2);
        tv_time1 = (TextView) itemView.findViewById(R.id.tv_time1);
        tv_time2 = (TextView) itemView.findViewById(R.id.tv_time2);
        tv_house_name = (TextView) itemView.findViewById(R.id.tv_house_name);
        tv_house_rental = (TextView) itemView.findViewById(R.id.tv_house_rental);
        iv_avatar1 = (ImageView) itemView.findViewById(R.id.iv_avatar1);
        iv_avatar2 = (ImageView) itemView.findViewById(R.id.iv_avatar2);
    }
}
