/*
 * Binds NoticeBean entries into item_news rows showing a formatted creation date, the title, a
 * summary rendered from HTML, and an image displayed through Universal Image Loader with the
 * shared Benum.options2 settings. Each bind sets all four views from the entry at that position.
 * Click and long-click events are forwarded to the OnItemClickListener with the bound position
 * when a listener is set.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.NoticeRecyclerViewHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.NoticeBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 系统公告
 */
public class NoticeRecyclerViewAdapter extends RecyclerView.Adapter<NoticeRecyclerViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    AssetManager mgr;
    Typeface tf;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;

    public ArrayList<NoticeBean> list;

    /**
     * Keeps the caller's list reference; entries are read from it at each bind.
     */
    public NoticeRecyclerViewAdapter(Context context, ArrayList<NoticeBean> newlist) {

        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = newlist;
    }

    @Override
    public NoticeRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_news, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局

        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new NoticeRecyclerViewHolder(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final NoticeRecyclerViewHolder holder, final int position) {


        // Prefixing "" turns whatever timeStamp2Date returns into text, so a null result would
        // show as the word null.
        holder.tv_create_time.setText("" + Apputils.timeStamp2Date(list.get(position).create_time, "yyyy-MM-dd"));
        holder.tv_notice_title.setText(list.get(position).notice_title);
        // Html.fromHtml parses the tags in summary into styled text, so the markup itself is not
        // shown.
        holder.tv_summary.setText(Html.fromHtml(list.get(position).summary));
        // The image loads asynchronously into iv_image, and display behaviour comes from the
        // shared Benum.options2 configuration.
        ImageLoader.getInstance().displayImage(list.get(position).image, holder.iv_image, Benum.options2);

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
