package com.othershe.baseadapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.othershe.baseadapter.ViewHolder;

import java.util.List;

/**
 * Stand-in for the othershe BaseAdapter library's CommonBaseAdapter, written for this project
 * because no registry serves that library. One layout per item (getItemLayoutId + convert) and,
 * when isOpenLoadMore is true, one footer row after the items that shows the current footer
 * layout (empty until one is set).
 * - setLoadingView(layout) and setLoadEndView(layout) both register the layout AND show it at
 *   once: the app never calls a separate loadEnd()/loadFailed(), it switches footers only through
 *   these two setters (BillActivity also passes its "failed" layout to setLoadingView).
 * - The adapter has no load-more listener of its own: the app's lists detect the bottom in
 *   com.syrorio.app.widget.RefreshRecyclerView (RefreshRecyclerView.OnLoadMoreListener).
 * - The list passed in is kept by reference (callers append to it and call notifyDataSetChanged);
 *   setNewData replaces that reference, setLoadMoreData appends to it.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    protected Context mContext;
    private List<T> mDatas;
    private final boolean mOpenLoadMore;
    /** Layout shown in the footer row; 0 = none. */
    private int mFooterLayout;

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        mDatas = datas;
        mOpenLoadMore = isOpenLoadMore;
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(ViewHolder holder, T data);

    @Override
    public int getItemCount() {
        return mDatas.size() + (mOpenLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mOpenLoadMore && position == mDatas.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(footer);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FrameLayout footer = (FrameLayout) holder.itemView;
            Object shown = footer.getTag();
            if (shown == null || (Integer) shown != mFooterLayout) {
                footer.removeAllViews();
                if (mFooterLayout != 0) {
                    LayoutInflater.from(footer.getContext()).inflate(mFooterLayout, footer, true);
                }
                footer.setTag(mFooterLayout);
            }
            return;
        }
        convert(holder, mDatas.get(position));
    }

    /** Footer for "more may come"; shown immediately. */
    public void setLoadingView(int layoutId) {
        showFooter(layoutId);
    }

    /** Footer for "no more data"; registered and shown immediately (there is no loadEnd()). */
    public void setLoadEndView(int layoutId) {
        showFooter(layoutId);
    }

    public void setNewData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setLoadMoreData(List<T> datas) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    private void showFooter(int layoutId) {
        mFooterLayout = layoutId;
        if (mOpenLoadMore) {
            notifyItemChanged(mDatas.size());
        }
    }
}
