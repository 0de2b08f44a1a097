/*
 * Lists conversations in a RecyclerView using item_xiaoxi rows held by GroupListHolder. For each
 * entry it picks an avatar, either a bundled image or a circular Glide download. It then names the
 * other party of the latest message and shows an unread marker, the message's time text and its
 * content. Clicks and long clicks are forwarded with the row position to an optional
 * OnItemClickListener.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrorio.app.Holder.GroupListHolder;
import com.syrorio.app.R;
import com.syrorio.app.bean.MsgObjectBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.SharePrefenceHelper;

import java.util.ArrayList;

/**
 * RecyclerView的适配器封装
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListHolder> {

    /**
     * Checked at bind time, so only rows bound after it is set get click handlers.
     */
    public OnItemClickListener mOnItemClickListener;
    public ArrayList<MsgObjectBean> list;
    public boolean line;
    public Context mContext;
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
    public GroupListAdapter(Context context, ArrayList<MsgObjectBean> newlist) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        list = newlist;

    }

    /**
     * 创建布局的时候执行
     *
     */
    @Override
    public GroupListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = mLayoutInflater.inflate(R.layout.item_xiaoxi, viewGroup, false);
        GroupListHolder mViewHolder = new GroupListHolder(mContext, mView);
        return mViewHolder;
    }

    /**
     * 绑定数据的时候执行
     *
     */
    @Override
    public void onBindViewHolder(final GroupListHolder holder, final int position) {
        // Keywords in from_user_avatar select bundled images, with three of them sharing jj. Any
        // other value goes to setImage as a URL.
        if ("airbnb".equals(list.get(position).from_user_avatar)) {
            holder.iv_avatar.setImageResource(R.mipmap.airbnb);
        } else if ("syrorio".equals(list.get(position).from_user_avatar) || "jillow".equals(list.get(position).from_user_avatar) || "jjbnb".equals(list.get(position).from_user_avatar)) {
            holder.iv_avatar.setImageResource(R.mipmap.jj);
        } else if ("tujia".equals(list.get(position).from_user_avatar)) {
            holder.iv_avatar.setImageResource(R.mipmap.tujia);
        } else if ("xiaozhu".equals(list.get(position).from_user_avatar)) {
            holder.iv_avatar.setImageResource(R.mipmap.xiaozhu);
        } else if ("ctrip".equals(list.get(position).from_user_avatar)) {
            holder.iv_avatar.setImageResource(R.mipmap.xiecheng);
        } else {
            setImage(holder.iv_avatar, list.get(position).from_user_avatar);
        }
        // user_sn is re-read from shared preferences on every bind, and msg must be non-null. When
        // the latest message was sent to the current user, the sender's from_uname is shown;
        // otherwise the recipient's to_uname is shown. So the row names the other side: a message
        // from B to the current user shows B.
        if (SharePrefenceHelper.getUserInfor(mContext, Benum.user_sn).equals(list.get(position).msg.to_uid)) {
            holder.tv_from_uname.setText(list.get(position).msg.from_uname);
        } else {
            holder.tv_from_uname.setText(list.get(position).msg.to_uname);
        }
        // The unread marker is hidden for null or exactly "0" and shown for any other string, so
        // "3" shows it. The explicit GONE also clears a marker left on a recycled holder.
        if (list.get(position).unread != null && !list.get(position).unread.equals("0")) {
            holder.iv_unread.setVisibility(View.VISIBLE);
        } else {
            holder.iv_unread.setVisibility(View.GONE);
        }


        holder.tv_from_time_txt.setText(list.get(position).msg.from_time_txt);
        // content is shown through toString, so it must be non-null.
        holder.tv_content.setText(list.get(position).msg.content.toString());
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound.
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

        // A null list counts as empty rather than throwing.
        return list != null ? list.size() : 0;
    }

    /**
     * 设置图形
     *
     * @param url
     */
    public void setImage(final ImageView iv, String url) {
        // Only the decoded bitmap passes through setResource, where it is cut to a circle. The
        // moren2 placeholder and error image are shown as they are.
        Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.mipmap.moren2).error(R.mipmap.moren2).dontAnimate().into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv.setImageDrawable(circularBitmapDrawable);
            }
        });

    }
}
