/*
 * Looks up the icon, name, number and divider views of a payment account row once, in the
 * constructor, for the adapter to fill.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.app.R;

/**
 * Holds the views of one payment account row (item_pay_select1).
 */
public class PaySelectRecyclerViewHolder1 extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;
    public TextView tv_num;
    public View view_line;

    public PaySelectRecyclerViewHolder1(Context context, View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        // No cast is applied, so any view type with this id is accepted.
        view_line = itemView.findViewById(R.id.view_line);
    }
}
