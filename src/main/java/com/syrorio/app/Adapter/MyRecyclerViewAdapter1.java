/*
 * Binds a list of OListBean orders into item_frament0 rows for a RecyclerView. Each bind fills the
 * date from create_time and the price from rental_unit plus landlord_total_price, then writes the
 * tenant name. When the adapter is built with confirmed true, the name carries a status label in
 * front of it. Click and long-click on a row are forwarded to the OnItemClickListener with the
 * row's position, but only if a listener was set before that row was bound.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.MyRecyclerViewHolder1;
import com.syrorio.app.R;
import com.syrorio.app.bean.OListBean;
import com.syrorio.app.utils.Apputils;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class MyRecyclerViewAdapter1 extends RecyclerView.Adapter<com.syrorio.app.Holder.MyRecyclerViewHolder1> {

    /**
     * Read at bind time, so a listener set later reaches only rows bound after that.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public ArrayList<OListBean> list;

    /**
     * Fixed at construction; true makes onBindViewHolder put a label chosen from order_status in
     * front of the tenant name.
     */
    public boolean confirmed;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only once the
     * adapter is notified and rows are rebound.
     */
    public MyRecyclerViewAdapter1(Context context, ArrayList<OListBean> newlist, boolean confirmed) {

        this.mContext = context;
        this.list = newlist;
        this.confirmed = confirmed;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public com.syrorio.app.Holder.MyRecyclerViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_frament0, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局

        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new com.syrorio.app.Holder.MyRecyclerViewHolder1(mContext, mView);
    }


    /**
     * Time and price are blanked first because holders are recycled; without that, a row whose
     * parse fails would keep the text of the entry the holder showed before.
     */
    @Override
    public void onBindViewHolder(final com.syrorio.app.Holder.MyRecyclerViewHolder1 holder, final int position) {

        //在这里绑定显示的数据
        holder.mTvTime.setText("");
        holder.mTvPrice.setText("");
        try {
            // Any exception from either line is swallowed, so a bad timestamp or price leaves that
            // view empty.
            holder.mTvTime.setText(Apputils.timeStamp2Date(list.get(position).create_time, "yyyy-MM-dd"));
            // The price line is rental_unit, one space, then landlord_total_price passed through
            // Apputils.yibianchu2.
            holder.mTvPrice.setText(list.get(position).rental_unit + " " + Apputils.yibianchu2(list.get(position).landlord_total_price));
        } catch (Exception e) {
        }


        if (confirmed) {
            // order_status is compared as an exact string, so "90" matches but "090" or " 90"
            // falls through to the plain tenant name.
            if ("90".equals(list.get(position).order_status)) {
                holder.mTvName.setText("待确认" + "  " + list.get(position).ota_tenant_name);
            } else if ("100".equals(list.get(position).order_status)) {
                holder.mTvName.setText("待付款" + "  " + list.get(position).ota_tenant_name);
            } else if ("110".equals(list.get(position).order_status)) {
                holder.mTvName.setText("已付款" + "  " + list.get(position).ota_tenant_name);
            } else if ("150".equals(list.get(position).order_status)) {
                holder.mTvName.setText("已入住" + "  " + list.get(position).ota_tenant_name);
            } else if ("510".equals(list.get(position).order_status)) {
                holder.mTvName.setText("业主取消" + "  " + list.get(position).ota_tenant_name);
            } else if ("520".equals(list.get(position).order_status)) {
                holder.mTvName.setText("租客取消" + "  " + list.get(position).ota_tenant_name);
            } else if ("900".equals(list.get(position).order_status)) {
                holder.mTvName.setText("已完成" + "  " + list.get(position).ota_tenant_name);
            } else {
                // A status outside these seven codes shows the tenant name alone.
                holder.mTvName.setText(list.get(position).ota_tenant_name);
            }
        } else {
            holder.mTvName.setText(list.get(position).ota_tenant_name);
        }

        holder.mTvAddress.setText(list.get(position).house_name);
        holder.mTvOverview.setText(list.get(position).rent_overview_txt);
        holder.mTvPeriod.setText(list.get(position).rent_period_txt);

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final value captured when this row was bound.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            //为ItemView设置监听器
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty, so the list shows no rows.
        return list != null ? list.size() : 0;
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
