/*
 * Caches the name and price text views of one row, matching the two fields of OtherMoney.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorio.app.R;

public class OtherMoneyHolder extends RecyclerView.ViewHolder {

    public TextView tv_other_name;
    public TextView tv_other_price;

    public OtherMoneyHolder(Context context, View itemView) {
        super(itemView);
        tv_other_name = (TextView) itemView.findViewById(R.id.tv_other_name);
        // Both lookups run once per holder, not once per bind, since RecyclerView reuses holders
        // across positions.
        tv_other_price = (TextView) itemView.findViewById(R.id.tv_other_price);
    }
}
