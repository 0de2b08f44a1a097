/*
 * Caches an address label and a check image for one row; only these two views are looked up.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.app.R;

public class MyRecyclerViewHolder3 extends RecyclerView.ViewHolder {

    public TextView mTvAddress;
    public ImageView mIvCheck;

    public MyRecyclerViewHolder3(Context context, View itemView) {
        super(itemView);
        mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        // If the view with this id is not an ImageView, the cast throws ClassCastException when
        // the holder is built.
        mIvCheck = (ImageView) itemView.findViewById(R.id.iv_check);
    }
}
