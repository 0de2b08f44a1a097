/*
 * Shows per-OTA-channel statistics from OtaChannelsBean in item_statistics rows: the channel name,
 * plus the order count, total nights, landlord total price and order rate read from the bean's
 * ota_stat, each shown as text. Rows alternate between the main_bg and white background colours by
 * position. Click and long-click reach the OnItemClickListener with the bound position when a
 * listener is set.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.StatisticsHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.OtaChannelsBean;

import java.util.ArrayList;

/**
 * OTA渠道
 *
 */
public class StatisticsAdapter
        extends RecyclerView.Adapter<StatisticsHolder> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public ArrayList<OtaChannelsBean> list;

    /**
     * Keeps the caller's list reference; rows read from it at bind time.
     */
    public StatisticsAdapter(Context context, ArrayList<OtaChannelsBean> newlist) {

        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = newlist;
    }

    @Override
    public StatisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_statistics, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局

        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new StatisticsHolder(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final StatisticsHolder holder, final int position) {

        //在这里绑定显示的数据
        holder.tv_ota_name.setText("" + list.get(position).ota_name);
        holder.tv_order_num.setText("" + list.get(position).ota_stat.order_num);
        holder.tv_total_nights.setText("" + list.get(position).ota_stat.total_nights);
        holder.tv_landlord_total_price.setText("" + list.get(position).ota_stat.landlord_total_price);
        holder.tv_order_rate.setText("" + list.get(position).ota_stat.order_rate);
        // 隔行换色
        if (position % 2 == 0) {
            holder.ll_back.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg));
        } else {
            holder.ll_back.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the position captured at bind time.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            //为ItemView设置监听器
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Calls size() directly, so list must be non-null.
        return list.size();
    }

    /**
     * RecyclerView条目的点击事件<br>
     */
    public interface OnItemClickListener {
        /*点击事件*/
        void onItemClick(View view, int postion);

        /*长按点击事件*/
        void onItemLongClick(View view, int postion);
    }
}
