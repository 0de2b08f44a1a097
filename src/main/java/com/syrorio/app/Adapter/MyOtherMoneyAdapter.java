/*
 * Shows a list of extra charges, each a name and a price, in item_other_money rows held by
 * OtherMoneyHolder. Each bind formats the name and price text or blanks both. Clicks and long
 * clicks are forwarded with the row position to an optional OnItemClickListener, which must be set
 * before rows are bound to take effect.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.OtherMoneyHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.OtherMoney;

import java.util.ArrayList;

/**
 * RecyclerView的适配器封装
 */
public class MyOtherMoneyAdapter extends RecyclerView.Adapter<OtherMoneyHolder> {

    /**
     * Only rows bound after this is set get click handlers.
     */
    public OnItemClickListener mOnItemClickListener;
    public Context mContext;
    public ArrayList<OtherMoney> list;
    public LayoutInflater mLayoutInflater;

    //接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);


        void onItemLongClick(View view, int position);
    }

    //为了方便从外部设置监听器
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //构造函数
    public MyOtherMoneyAdapter(Context context, ArrayList<OtherMoney> newlist) {
        mContext = context;
        list = newlist;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建布局的时候执行
     *
     */
    @Override
    public OtherMoneyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = mLayoutInflater.inflate(R.layout.item_other_money, viewGroup, false);
        OtherMoneyHolder mViewHolder = new OtherMoneyHolder(mContext, mView);
        return mViewHolder;
    }

    /**
     * 绑定数据的时候执行
     *
     */
    @Override
    public void onBindViewHolder(final OtherMoneyHolder holder, final int position) {
        // Rows with a null or empty name show neither name nor price.
        if (list.get(position).name != null && !list.get(position).name.equals("")) {
            // The name gets a trailing colon and the price gets the 元 suffix, so name "A" with
            // price "30" shows "A:" and "30元". A null or empty price shows "0元".
            holder.tv_other_name.setText(list.get(position).name + ":");
            if (list.get(position).price != null && !list.get(position).price.equals("")) {
                holder.tv_other_price.setText(list.get(position).price + "元");
            } else {
                holder.tv_other_price.setText("0元");
            }


        } else {
            // Both fields are blanked explicitly so a recycled holder does not keep the text of an
            // earlier row.
            holder.tv_other_name.setText("");
            holder.tv_other_price.setText("");
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the value captured at bind time.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    //ITEM数量
    @Override
    public int getItemCount() {

        // list must be non-null here.
        return list.size();
    }

}
