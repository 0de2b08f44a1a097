/*
 * Lists AccountBean payment accounts in item_pay_select1 rows. Each row shows the account number
 * and, for the PayPal, AliPay and WeiXin channels, a matching icon and a channel name from string
 * resources. The line flag given to the constructor decides for every row whether the icon and the
 * divider are visible. Click and long-click are forwarded to the OnItemClickListener with the
 * bound position when a listener is set.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrorio.app.Holder.PaySelectRecyclerViewHolder1;
import com.syrorio.app.R;
import com.syrorio.app.bean.AccountBean;

import java.util.ArrayList;

/**
 * 收款账户选择
 */
public class PaySelectRecyclerViewAdapter1 extends RecyclerView.Adapter<PaySelectRecyclerViewHolder1> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;

    public ArrayList<AccountBean> list;
    /**
     * true shows iv_icon and view_line on every row; false hides both, so the icon chosen by
     * channel is then not visible.
     */
    public boolean line;

    public PaySelectRecyclerViewAdapter1(Context context, ArrayList<AccountBean> newlist, boolean newline) {

        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = newlist;
        this.line = newline;
    }

    @Override
    public PaySelectRecyclerViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = mLayoutInflater.inflate(R.layout.item_pay_select1, parent, false); // 使用LayoutInfalter传入对应的Context载入item布局

        // 在这里创建了item对应的ViewHolder实例，并把对应的Views传入Holder保持引用，供后续使用
        return new PaySelectRecyclerViewHolder1(mContext, mView);
    }

    @Override
    public void onBindViewHolder(final PaySelectRecyclerViewHolder1 holder, final int position) {

        //在这里绑定显示的数据
        if (list.get(position).pay_channel.equals("PayPal")) {
            // The icon is applied as the view's background, not as its image source.
            holder.iv_icon.setBackgroundResource(R.mipmap.p);
            holder.tv_name.setText(mContext.getResources().getString(R.string.paypal));
        } else if (list.get(position).pay_channel.equals("AliPay")) {
            holder.iv_icon.setBackgroundResource(R.mipmap.z);
            holder.tv_name.setText(mContext.getResources().getString(R.string.Alipay));
        } else if (list.get(position).pay_channel.equals("WeiXin")) {
            holder.iv_icon.setBackgroundResource(R.mipmap.w);
            holder.tv_name.setText(mContext.getResources().getString(R.string.WeChat_Pay));
        }

        // The account number is shown whatever the channel, including channels that match no
        // branch above.
        holder.tv_num.setText(list.get(position).pay_account);
        if (line) {
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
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
