/*
 * Shows chat messages in a RecyclerView, inflating item_msg rows into ChartHolder views. Text
 * messages go into one of two bubble layouts, chosen by whether they are addressed to the current
 * user. That user's user_sn is read once from shared preferences when the adapter is built. Any
 * other message type is parsed as a house card. Clicks and long clicks are forwarded with the row
 * position to an optional OnItemClickListener.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.syrorio.app.Holder.ChartHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.ContentBean;
import com.syrorio.app.bean.MsgBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * RecyclerView的适配器封装
 */
public class ChartAdapter extends RecyclerView.Adapter<ChartHolder> {

    /**
     * Read at bind time. Rows bound before it is set get no click handlers until they are bound
     * again, so set it before the list is shown.
     */
    public OnItemClickListener mOnItemClickListener;
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Cached at construction, so a change of logged-in user only reaches a newly built adapter.
     */
    public String user_sn = "";
    public ArrayList<MsgBean> list;
    public boolean confirmed;

    private DataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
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
    public ChartAdapter(Context context, ArrayList<MsgBean> newlist) {
        mContext = context;
        list = newlist;
        user_sn = SharePrefenceHelper.getUserInfor(context, Benum.user_sn);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建布局的时候执行
     *
     */
    @Override
    public ChartHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = mLayoutInflater.inflate(R.layout.item_msg, viewGroup, false);
        ChartHolder mViewHolder = new ChartHolder(mContext, mView);
        return mViewHolder;
    }

    /**
     * 绑定数据的时候执行
     *
     */
    @Override
    public void onBindViewHolder(final ChartHolder holder, final int position) {
        // Only the exact type "text" becomes a chat bubble. Any other type, null included, falls
        // to the house-card branch.
        if ("text".equals(list.get(position).type)) {
            holder.ll3.setVisibility(View.GONE);
            // A message whose to_uid matches the current user shows in rl1, and every other
            // message shows in rl2. Both sides show the time as HH:mm and load from_user_avatar
            // with Picasso, using moren2 while loading and on error.
            if (user_sn.equals(list.get(position).to_uid)) {
                holder.rl1.setVisibility(View.VISIBLE);
                holder.rl2.setVisibility(View.GONE);
                holder.tv_content1.setText(list.get(position).content.toString());
                holder.tv_time1.setText(Apputils.timeStamp2Date(list.get(position).create_time, "HH:mm"));
                Picasso.with(mContext).load(list.get(position).from_user_avatar).fit().placeholder(R.mipmap.moren2).error(R.mipmap.moren2).into(holder.iv_avatar1);
            } else {
                holder.rl1.setVisibility(View.GONE);
                holder.rl2.setVisibility(View.VISIBLE);
                holder.tv_content2.setText(list.get(position).content.toString());
                holder.tv_time2.setText(Apputils.timeStamp2Date(list.get(position).create_time, "HH:mm"));
                Picasso.with(mContext).load(list.get(position).from_user_avatar).fit().placeholder(R.mipmap.moren2).error(R.mipmap.moren2).into(holder.iv_avatar2);
            }
        } else {
            holder.rl1.setVisibility(View.GONE);
            holder.rl2.setVisibility(View.GONE);
            holder.ll3.setVisibility(View.VISIBLE);
            // Non-text content is parsed as house JSON. The rental line joins unit and amount with
            // a space, so unit "A" and rental "300" give "A 300".
            ContentBean contentBean = JsonHelp.getHouseContent(list.get(position).content.toString());
            holder.tv_house_name.setText(contentBean.house_name);
            holder.tv_house_rental.setText(contentBean.rental_unit + " " + contentBean.rental);
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound, not re-read when
                    // the click happens.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    //ITEM数量
    @Override
    public int getItemCount() {

        // list must be non-null here.
        return  list.size();
    }
}
