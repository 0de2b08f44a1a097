/*
 * Caches the single area-code text view of one RecyclerView row, found once when the holder is
 * built so each later bind skips the lookup.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorio.app.R;

public class AreaCodeHolder extends RecyclerView.ViewHolder {

    public TextView tv_area;

    public AreaCodeHolder(Context context, View itemView) {
        super(itemView);
        tv_area = (TextView) itemView.findViewById(R.id.tv_area);
    }
}
