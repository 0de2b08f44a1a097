package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the LRecyclerView library's LRecyclerViewAdapter, written for this project because
 * no registry serves that library. It wraps the app's adapter: position 0 is the refresh header
 * row (owned by the LRecyclerView it is set on), positions 1..n are the inner items, so inner
 * position p is shown at p + 1. Notifications of the inner adapter are forwarded with that shift.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of the header row; chosen far away from the inner adapter's types. */
    private static final int TYPE_REFRESH_HEADER = 10000;

    private final RecyclerView.Adapter mInnerAdapter;
    private RefreshHeader mRefreshHeader;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        });
    }

    /** Called by LRecyclerView.setAdapter. */
    void setRefreshHeader(RefreshHeader header) {
        mRefreshHeader = header;
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        return mInnerAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // There is one header row, so normally one holder. Should RecyclerView ask for a second
            // while the shared header is still attached (or this adapter is not on an LRecyclerView),
            // a plain collapsed header takes its place.
            RefreshHeader header = mRefreshHeader;
            if (header == null || header.getParent() != null) {
                header = new RefreshHeader(parent.getContext());
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != 0) {
            mInnerAdapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position != 0) {
            mInnerAdapter.onBindViewHolder(holder, position - 1, payloads);
        }
    }
}
