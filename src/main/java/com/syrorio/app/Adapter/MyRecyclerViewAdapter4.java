/*
 * Shows a list of Calendar values as year-and-month rows, reusing the item_fangyuan layout and
 * MyRecyclerViewHolder3, with a check icon on the row at checkPosition. The label is built during
 * binding from each Calendar's YEAR and MONTH fields. Clicks and long clicks go to the
 * OnItemClickListener with the bound position when a listener is set.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.MyRecyclerViewHolder3;
import com.syrorio.app.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月份选择
 */
public class MyRecyclerViewAdapter4 extends RecyclerView.Adapter<com.syrorio.app.Holder.MyRecyclerViewHolder3> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Scratch value overwritten on every bind; it holds the month of the last row bound, not of
     * any selected row.
     */
    public int month;
    public ArrayList<Calendar> list;
    /**
     * Set only by the constructor; the check follows this value, so changing it needs the affected
     * rows to be rebound.
     */
    public int checkPosition;

    public MyRecyclerViewAdapter4(Context context, ArrayList<Calendar> newlist, int position) {

        this.mContext = context;
        this.list = newlist;
        this.checkPosition = position;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public com.syrorio.app.Holder.MyRecyclerViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_fangyuan, parent, false);
        // 使用LayoutInfalter传入对应的Context载入item布局

        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new com.syrorio.app.Holder.MyRecyclerViewHolder3(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final com.syrorio.app.Holder.MyRecyclerViewHolder3 holder, final int position) {

        //在这里绑定显示的数据
        if (position == checkPosition) {
            // Both branches are needed so a recycled holder does not keep a check from its
            // previous row.
            holder.mIvCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mIvCheck.setVisibility(View.GONE);
        }
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month: a Calendar set in
        // March has MONTH 2, and the row shows 3 before 月.
        month = list.get(position).get(Calendar.MONTH) + 1;
        holder.mTvAddress.setText(list.get(position).get(Calendar.YEAR) + "年" + month + "月");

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
