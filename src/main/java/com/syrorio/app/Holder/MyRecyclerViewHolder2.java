/*
 * Looks up the five views of a house row once, in the constructor, and exposes them as public
 * fields for the adapter to fill.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.app.R;

/**
 * Holds the views of one house row (item_frament1): status, name, rooms, time and image.
 */
public class MyRecyclerViewHolder2 extends RecyclerView.ViewHolder {
    public TextView mTvStatus;
    public TextView mTvAddress;
    public TextView mTvRoom;
    public TextView mTvTime;
    public ImageView mIvImage;

    public MyRecyclerViewHolder2(Context context, View itemView) {
        super(itemView);
        // An id missing from item_frament1 leaves its field null, and the failure only shows when
        // the adapter uses that field.
        mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        mTvRoom = (TextView) itemView.findViewById(R.id.tv_room);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
    }
}
