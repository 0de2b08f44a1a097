/*
 * Binds HListBean house entries into item_frament1 rows showing the status text, house name, room
 * text, a creation date, and a thumbnail loaded through Glide from the first image's URL. Before
 * the guarded block, the date is blanked and the image is reset to the mor placeholder, so a
 * recycled row does not keep another entry's values. Click and long-click are forwarded to the
 * OnItemClickListener with the bound position when a listener has been set.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrorio.app.Holder.MyRecyclerViewHolder2;
import com.syrorio.app.R;
import com.syrorio.app.bean.HListBean;
import com.syrorio.app.utils.Apputils;

import java.util.ArrayList;

/**
 * 房源列表
 *
 */
public class MyRecyclerViewAdapter2 extends RecyclerView.Adapter<com.syrorio.app.Holder.MyRecyclerViewHolder2> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public ArrayList<HListBean> list;

    public MyRecyclerViewAdapter2(Context context, ArrayList<HListBean> newlist) {

        this.mContext = context;
        this.list = newlist;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public com.syrorio.app.Holder.MyRecyclerViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType对应getItemViewType()的返回值
        View mView = mLayoutInflater.inflate(
                R.layout.item_frament1, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局


        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new com.syrorio.app.Holder.MyRecyclerViewHolder2(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final com.syrorio.app.Holder.MyRecyclerViewHolder2 holder, final int position) {

        //在这里绑定显示的数据
        holder.mTvStatus.setText(list.get(position).status_txt);
        holder.mTvAddress.setText(list.get(position).house_name);
        holder.mTvRoom.setText(list.get(position).house_rooms_txt);
        // Failures here are swallowed, so a bad timestamp also skips the image load for this row;
        // the row then shows no date and the placeholder, not what a recycled holder last held.
        holder.mTvTime.setText("");
        // Cancels any Glide request still pending on this ImageView, so an earlier row's image
        // cannot arrive after this row is bound.
        Glide.clear(holder.mIvImage);
        holder.mIvImage.setImageResource(R.mipmap.mor);
        try {
            holder.mTvTime.setText(Apputils.timeStamp2Date(list.get(position).create_time, "yyyy-MM-dd"));
            // FIT_XY stretches the loaded image to fill the view, ignoring its aspect ratio.
            holder.mIvImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every backslash is removed from the URL and a size suffix is appended; for example
            // "x\/y.jpg" becomes "x/y.jpg_800x600.jpg". An empty images list throws here, and the
            // catch leaves the placeholder in place.
            Glide.with(mContext)
                    .load(list.get(position).images.get(0).url.replaceAll("\\\\", "") + "_800x600.jpg")
                    .dontAnimate()
                    .placeholder(R.mipmap.mor)
                    .error(R.mipmap.mor)
                    .into(holder.mIvImage);
        } catch (Exception e) {
        }
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the position captured when this row was bound.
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
