/*
 * Binds country and region rows to a RecyclerView, each showing the country name and dialling code
 * separated by two spaces. The rows come from the caller's list, which the adapter holds by
 * reference. Taps and long presses are passed to the optional OnItemClickListener, and only rows
 * bound after the listener is set receive them.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.AreaCodeHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.WorldalllistBean;

import java.util.ArrayList;

/**
 * 国家和地区区号
 * Keeps the caller's list, so items the caller appends show after notifyDataSetChanged.
 */
public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeHolder> {

    /**
     * Read at bind time, so a row bound while this is null gets no click handlers until it is
     * bound again.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;

    /**
     * Null is allowed and shows as an empty list, because getItemCount returns zero for it.
     */
    public ArrayList<WorldalllistBean> list;

    /**
     * newline is not used: the divider is drawn by the list's MyDecoration.
     */
    public AreaCodeAdapter(Context context, ArrayList<WorldalllistBean> newlist, boolean newline) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = newlist;
    }

    @Override
    public AreaCodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.item_area_code, parent, false);
        return new AreaCodeHolder(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final AreaCodeHolder holder, final int position) {
        holder.tv_area.setText(list.get(position).country_name + "  " + list.get(position).phone_code);
        // With no listener, both handlers are skipped, and a recycled row keeps whatever handlers
        // it had before.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, which callers use as
                    // an index into the same list.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so a plain click does not also fire
                    // when the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * RecyclerView条目的点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
