/*
 * Caches the image, title, creation-time and summary views of one notice row, which line up with
 * the fields of NoticeBean, so binding needs no repeated lookups.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.app.R;

public class NoticeRecyclerViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_image;
    public TextView tv_notice_title;
    public TextView tv_create_time;
    public TextView tv_summary;

    public NoticeRecyclerViewHolder(Context context, View itemView) {
        // super must run first; it keeps itemView for RecyclerView, and the lookups below then
        // search only this row's subtree.
        super(itemView);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        tv_notice_title = (TextView) itemView.findViewById(R.id.tv_notice_title);
        tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
    }
}
