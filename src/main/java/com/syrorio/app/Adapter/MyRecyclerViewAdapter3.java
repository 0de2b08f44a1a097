/*
 * Lists BaseHouseBean entries by base_name in item_fangyuan rows and marks one of them with a
 * check icon. The marked row is the position given to the constructor. The adapter never changes
 * checkPosition itself, so moving the mark needs the caller to update that public field and rebind
 * the rows. Clicks and long clicks go to the OnItemClickListener with the bound position.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.MyRecyclerViewHolder3;
import com.syrorio.app.R;
import com.syrorio.app.bean.BaseHouseBean;

import java.util.ArrayList;

/**
 * 房源选择
 */
public class MyRecyclerViewAdapter3 extends RecyclerView.Adapter<com.syrorio.app.Holder.MyRecyclerViewHolder3> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public ArrayList<BaseHouseBean> list;
    /**
     * Index of the checked row; a value outside 0 to size minus 1, such as -1, leaves every row
     * unchecked.
     */
    public int checkPosition;

    public MyRecyclerViewAdapter3(Context context, ArrayList<BaseHouseBean> newlist, int position) {

        this.mContext = context;
        this.list = newlist;
        this.checkPosition = position;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public com.syrorio.app.Holder.MyRecyclerViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_fangyuan, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局


        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new com.syrorio.app.Holder.MyRecyclerViewHolder3(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final com.syrorio.app.Holder.MyRecyclerViewHolder3 holder, final int position) {

        //在这里绑定显示的数据
        if (position == checkPosition) {
            holder.mIvCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mIvCheck.setVisibility(View.GONE);
        }
        holder.mTvAddress.setText(list.get(position).base_name);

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

        // A null list counts as empty.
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
