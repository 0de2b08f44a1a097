/*
 * Caches the views of one per-channel statistics row: a name, order count, nights, landlord total
 * and order rate, plus a LinearLayout. The five text views line up with ota_name in
 * OtaChannelsBean and the four fields of OtaStatBean.
 */
package com.syrorio.app.Holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.app.R;

public class StatisticsHolder extends RecyclerView.ViewHolder {

    public TextView tv_ota_name;
    public TextView tv_order_num;
    public TextView tv_total_nights;
    public TextView tv_landlord_total_price;
    public TextView tv_order_rate;
    public LinearLayout ll_back;

    public StatisticsHolder(Context context, View itemView) {
        super(itemView);

        tv_ota_name = (TextView) itemView.findViewById(R.id.tv_ota_name);
        tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);
        tv_total_nights = (TextView) itemView.findViewById(R.id.tv_total_nights);
        tv_landlord_total_price = (TextView) itemView.findViewById(R.id.tv_landlord_total_price);
        tv_order_rate = (TextView) itemView.findViewById(R.id.tv_order_rate);
        // This view is cast to LinearLayout, so the layout must declare a LinearLayout with this
        // id or construction throws.
        ll_back = (LinearLayout) itemView.findViewById(R.id.ll_back);

    }

}
