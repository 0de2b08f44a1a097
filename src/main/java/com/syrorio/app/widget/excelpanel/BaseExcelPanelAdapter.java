package com.syrorio.app.widget.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and views of an ExcelPanel: T = top row item (a column), L = left column item (a row),
 * M = body cell, majors[leftIndex][topIndex]. The subclass creates and binds the views; ExcelPanel
 * sizes them (columns excel_normal_cell_width wide, rows excel_normal_cell_height high), so the
 * margins of a root view are ignored.
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {

    protected Context context;
    private List<T> topData = new ArrayList<T>();
    private List<L> leftData = new ArrayList<L>();
    private List<List<M>> majorData = new ArrayList<List<M>>();
    /**
     * Nothing here clears header or footer once set. header moves every real column one position
     * right, which ExcelPanel.topIndex undoes.
     */
    boolean header;
    boolean footer;
    /**
     * Set by ExcelPanel.setAdapter; until then data changes are only stored and nothing is
     * refreshed.
     */
    ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lists are copied: callers may keep changing their own lists until the next call.
     */
    public void setAllData(List<L> left, List<T> top, List<List<M>> majors) {
        leftData = new ArrayList<L>(left);
        topData = new ArrayList<T>(top);
        majorData = new ArrayList<List<M>>();
        // Each row is copied as well. A null majors or a null row throws NullPointerException.
        for (List<M> row : majors) {
            majorData.add(new ArrayList<M>(row));
        }
        notifyDataChanged();
    }

    /**
     * Shows a loading column before the first column. The first real column stays where it was.
     */
    public void enableHeader() {
        if (!header) {
            header = true;
            if (panel != null) {
                // The panel's offset moves one column before the lists are refreshed, so the new
                // column 0 is not the one left in view.
                panel.addHistorySize(1);
            }
            notifyDataChanged();
        }
    }

    /**
     * Shows a loading column after the last column.
     */
    public void enableFooter() {
        if (!footer) {
            // A column after the last shifts no earlier position, so the offset stays as it is.
            footer = true;
            notifyDataChanged();
        }
    }

    public void notifyDataChanged() {
        if (panel != null) {
            panel.notifyDataChanged();
        }
    }

    public int getTopCount() {
        return topData.size();
    }

    public int getLeftCount() {
        return leftData.size();
    }

    public T getTopItem(int position) {
        return topData.get(position);
    }

    public L getLeftItem(int position) {
        return leftData.get(position);
    }

    /**
     * null when majors has no such cell (fewer rows than left items or a row shorter than top).
     */
    public M getMajorItem(int leftIndex, int topIndex) {
        // Only indices past the end give null; a negative index still throws.
        if (leftIndex >= majorData.size() || topIndex >= majorData.get(leftIndex).size()) {
            return null;
        }
        return majorData.get(leftIndex).get(topIndex);
    }

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int leftIndex, int topIndex);

    /**
     * The fixed corner above the left column, excel_left_cell_width x excel_top_cell_height.
     */
    public abstract View onCreateTopLeftView();
}
