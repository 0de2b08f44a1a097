/*
 * Base for RecyclerView adapters that use a single layout: a subclass supplies the layout id and
 * binds each position, and every row is a SuperViewHolder. The item list lives here, and addAll,
 * addOldAll, addOne and remove each change it and then redraw the whole list.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类
 * Keeps its own copy of the items. Every change calls notifyDataSetChanged, because a row's look
 * can depend on its neighbours (DataAdapter's day headers and bubble tails).
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    private LayoutInflater mInflater;

    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses getLayoutId(), so viewType is ignored and subclasses cannot mix row
        // layouts.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 追加到末尾
     */
    public void addAll(Collection<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 移除第 position 项
     */
    public void remove(int position) {
        // position must be in 0..size-1, or List.remove throws IndexOutOfBoundsException.
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 插入到开头（较早的记录）
     */
    public void addOldAll(Collection<T> list) {
        // Inserting at index 0 keeps the given order: adding [a, b] before [c] gives [a, b, c].
        mDataList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addOne(T item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }
}
