/*
 * Lays out the corner, top row, left column and body in a FrameLayout and fills them through three
 * inner adapters that all read one BaseExcelPanelAdapter. Horizontal position lives in one pixel
 * offset, scrollX: user scrolls of any row list add to it and are copied to the others, and each
 * row that attaches is aligned to it. Vertical scrolls are copied between body and left column. A
 * shared syncing flag keeps those copied scrolls from echoing back, and an idle row list at either
 * end calls the load listener. With no adapter set, every count is zero.
 */
package com.syrorio.app.widget.excelpanel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syrorio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with a fixed corner, a top row (horizontal list), a left column (vertical list) and a
 * body: a vertical list of rows, each row a horizontal list. All columns are
 * excel_normal_cell_width wide and all rows excel_normal_cell_height high, so the lists are kept in
 * step by pixel offsets: body and left column scroll together vertically, the top row and every row
 * horizontally.
 * Scrolling the rows to their right end asks for more columns, to their left end for history.
 */
public class ExcelPanel extends FrameLayout {

    /**
     * onLoadMore fires when a row list stops at its right end, onLoadHistory at its left end; the
     * callee adds data and calls enableHeader, enableFooter or addHistorySize itself.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadHistory();
    }

    /**
     * View types of ColumnAdapter: real columns, and the loading column that the header and footer
     * flags add at either end.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Pixel sizes read once in the constructor. Only normalCellWidth enters the scrollX
     * arithmetic, so every body and top cell must be exactly that wide.
     */
    private int leftCellWidth;
    private int normalCellWidth;
    private int topCellHeight;
    private int normalCellHeight;

    private RecyclerView topList;
    private RecyclerView leftList;
    private RecyclerView bodyList;
    private View topLeftView;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;
    private OnLoadMoreListener onLoadMoreListener;

    // The top row and the rows now attached, i.e. every list that scrolls horizontally.
    private final List<RecyclerView> rowLists = new ArrayList<RecyclerView>();
    /**
     * Shared by every body row, so a cell scrolled out of one row can be reused in another.
     */
    private final RecyclerView.RecycledViewPool cellPool = new RecyclerView.RecycledViewPool();
    // Horizontal offset shared by all those lists, in pixels from the first column.
    private int scrollX;
    /**
     * True while one list's scroll is being copied to others, so the copied scrolls' own
     * onScrolled calls do nothing.
     */
    private boolean syncing;

    /**
     * The top row uses row TOP; body rows get their own ColumnAdapter each, created in RowAdapter.
     */
    private final ColumnAdapter topAdapter = new ColumnAdapter(ColumnAdapter.TOP);
    private final LeftAdapter leftAdapter = new LeftAdapter();
    private final RowAdapter rowAdapter = new RowAdapter();

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftCellWidth = getResources().getDimensionPixelSize(R.dimen.excel_left_cell_width);
        normalCellWidth = getResources().getDimensionPixelSize(R.dimen.excel_normal_cell_width);
        topCellHeight = getResources().getDimensionPixelSize(R.dimen.excel_top_cell_height);
        normalCellHeight = getResources().getDimensionPixelSize(R.dimen.excel_normal_cell_height);
        setBackgroundColor(getResources().getColor(R.color.excel_line));
        // Only normal cells get a larger cache; loading cells keep the pool's default limit of
        // five.
        cellPool.setMaxRecycledViews(TYPE_NORMAL, 60);

        // The top row is a horizontal list shifted right past the corner; it is in rowLists from
        // the start, since it is never recycled.
        topList = newList(LinearLayoutManager.HORIZONTAL, topAdapter);
        topList.addOnScrollListener(rowScroll);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, topCellHeight);
        topParams.leftMargin = leftCellWidth;
        addView(topList, topParams);
        rowLists.add(topList);

        // Left column and body share columnScroll, and both sit below the top row; the body also
        // starts right of the left column.
        leftList = newList(LinearLayoutManager.VERTICAL, leftAdapter);
        leftList.addOnScrollListener(columnScroll);
        LayoutParams leftParams = new LayoutParams(leftCellWidth, LayoutParams.MATCH_PARENT);
        leftParams.topMargin = topCellHeight;
        addView(leftList, leftParams);

        bodyList = newList(LinearLayoutManager.VERTICAL, rowAdapter);
        bodyList.addOnScrollListener(columnScroll);
        LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyParams.leftMargin = leftCellWidth;
        bodyParams.topMargin = topCellHeight;
        addView(bodyList, bodyParams);
    }

    /**
     * Every list gets stopOthers, so a touch on any list halts the flings of the rest. Overscroll
     * is off, so no glow effect appears at either end.
     */
    private RecyclerView newList(int orientation, RecyclerView.Adapter<?> listAdapter) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        list.setOverScrollMode(OVER_SCROLL_NEVER);
        list.addOnItemTouchListener(stopOthers);
        list.setAdapter(listAdapter);
        return list;
    }

    /**
     * panel is set before notifyDataChanged, since the adapter's own enable and notify calls only
     * reach the panel through it. The corner is added last so FrameLayout draws it over the lists;
     * a second call replaces the old corner.
     */
    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.panel = this;
        if (topLeftView != null) {
            removeView(topLeftView);
        }
        topLeftView = adapter.onCreateTopLeftView();
        addView(topLeftView, new LayoutParams(leftCellWidth, topCellHeight));
        notifyDataChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call after columns columns were put before the first one: scrolls right by that many
     * columns so the same days stay in view.
     */
    public void addHistorySize(int columns) {
        // Moves every row by whole columns without animation. For example, with 15 history columns
        // and a width of 100 px, scrollX grows by 1500, so the column shown at position 2 is now
        // shown at position 17: the same date.
        scrollX += columns * normalCellWidth;
        alignRows();
    }

    /**
     * Back to the first column (the one after the loading column) and the first row.
     */
    public void reset() {
        // With a header the loading column sits at position 0, so one column width hides it;
        // without one, 0 shows the first real column.
        scrollX = adapter != null && adapter.header ? normalCellWidth : 0;
        alignRows();
        // Flings are stopped first so a running fling does not scroll the lists back away from row
        // 0.
        bodyList.stopScroll();
        leftList.stopScroll();
        bodyList.scrollToPosition(0);
        leftList.scrollToPosition(0);
    }

    /**
     * All three lists rebind; body rows then rebind their cells through
     * RowAdapter.onBindViewHolder.
     */
    void notifyDataChanged() {
        topAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        rowAdapter.notifyDataSetChanged();
    }

    /**
     * Stopping each list first keeps a fling from moving it off the new offset and adding its dx
     * to scrollX after the jump.
     */
    private void alignRows() {
        for (RecyclerView list : rowLists) {
            list.stopScroll();
            align(list);
        }
    }

    /**
     * Splits scrollX into a column index and the pixels cut off that column. For example, scrollX
     * 250 with 100 px columns scrolls to position 2 at offset -50, so half of column 2 is hidden.
     */
    private void align(RecyclerView list) {
        ((LinearLayoutManager) list.getLayoutManager())
                .scrollToPositionWithOffset(scrollX / normalCellWidth, -(scrollX % normalCellWidth));
    }

    private int columnCount() {
        if (adapter == null) {
            return 0;
        }
        // For example, 15 dates with both header and footer give 17 columns: loading, 15 dates,
        // loading.
        return adapter.getTopCount() + (adapter.header ? 1 : 0) + (adapter.footer ? 1 : 0);
    }

    /**
     * Maps a list position to an index into the adapter's top data; with a header, position 0
     * gives -1.
     */
    private int topIndex(int column) {
        return column - (adapter.header ? 1 : 0);
    }

    private int columnType(int column) {
        int index = topIndex(column);
        // An index below 0 is the header column and one at getTopCount() the footer, so both show
        // as loading cells.
        return index < 0 || index >= adapter.getTopCount() ? TYPE_LOADING : TYPE_NORMAL;
    }

    private static void setSize(View view, int width, int height) {
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }

    /**
     * Loading cells are the normal column width, so scrollX arithmetic stays the same across them.
     */
    private View loadingView(boolean withProgress, int height) {
        FrameLayout view = new FrameLayout(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.excel_loading_bg));
        if (withProgress) {
            // Only the top row's loading cell gets a spinner; body rows get the plain background.
            ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            view.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setSize(view, normalCellWidth, height);
        return view;
    }

    // A row or the top row moved by the user: move the others by the same amount.
    private final RecyclerView.OnScrollListener rowScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            // Copied scrolls and purely vertical moves leave scrollX alone.
            if (syncing || dx == 0) {
                return;
            }
            // scrollX is only updated from the list the user moved, so each pixel counts once
            // however many rows follow.
            scrollX += dx;
            syncing = true;
            // Rows that are detached are not in rowLists; they catch up through align when
            // attached again.
            for (RecyclerView other : rowLists) {
                if (other != list) {
                    other.scrollBy(dx, 0);
                }
            }
            syncing = false;
        }

        // Checks the right end first, so a row short enough to fit on screen, unable to scroll
        // either way, asks for more rather than history.
        @Override
        public void onScrollStateChanged(RecyclerView list, int newState) {
            // Only the list the user moved changes state; the others are moved by scrollBy.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || onLoadMoreListener == null) {
                return;
            }
            // canScrollHorizontally(1) is false once the last column's right edge is in view.
            if (!list.canScrollHorizontally(1)) {
                onLoadMoreListener.onLoadMore();
            } else if (!list.canScrollHorizontally(-1)) {
                onLoadMoreListener.onLoadHistory();
            }
        }
    };

    // The body or the left column moved: move the other one.
    private final RecyclerView.OnScrollListener columnScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            // A horizontal drag inside a body row also reaches this listener through the body list
            // only if the body itself scrolled, hence the dy check.
            if (syncing || dy == 0) {
                return;
            }
            // The body and left column hold the same number of rows of equal height, so copying dy
            // keeps them in line.
            syncing = true;
            (list == bodyList ? leftList : bodyList).scrollBy(0, dy);
            syncing = false;
        }
    };

    // A touch stops the flings of all other lists, so two lists never drive the sync at once.
    private final RecyclerView.OnItemTouchListener stopOthers = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Iterates a copy, so a row attaching or detaching during the loop cannot disturb
                // it.
                for (RecyclerView other : new ArrayList<RecyclerView>(rowLists)) {
                    if (other != list) {
                        other.stopScroll();
                    }
                }
                if (list != bodyList) {
                    bodyList.stopScroll();
                }
                if (list != leftList) {
                    leftList.stopScroll();
                }
            }
            // Never intercepts; the list still handles the touch itself.
            return false;
        }
    };

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows of the left column, one per left item, sized to match body rows so vertical pixel sync
     * stays exact.
     */
    private class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getLeftCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = adapter.onCreateLeftViewHolder(parent);
            setSize(holder.itemView, leftCellWidth, normalCellHeight);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindLeftViewHolder(holder, position);
        }
    }

    /**
     * The item view of a body row is its own horizontal list.
     */
    private class RowHolder extends RecyclerView.ViewHolder {
        final RecyclerView list;
        final ColumnAdapter cellAdapter;

        RowHolder(RecyclerView list, ColumnAdapter cellAdapter) {
            super(list);
            this.list = list;
            this.cellAdapter = cellAdapter;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getLeftCount();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A fresh adapter per row; 0 is only a start value, replaced in onBindViewHolder.
            ColumnAdapter cellAdapter = new ColumnAdapter(0);
            RecyclerView list = newList(LinearLayoutManager.HORIZONTAL, cellAdapter);
            list.setRecycledViewPool(cellPool);
            list.addOnScrollListener(rowScroll);
            // The row list spans the body width and is one cell high; its cells come from the
            // shared pool.
            setSize(list, LayoutParams.MATCH_PARENT, normalCellHeight);
            return new RowHolder(list, cellAdapter);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // A recycled row may have shown another left item, so the row index is set and its
            // cells rebound.
            holder.cellAdapter.row = position;
            holder.cellAdapter.notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(RowHolder holder) {
            // Entering rowLists makes the row follow later horizontal scrolls, and align moves it
            // to the current offset at once, since it may have been off screen while the others
            // moved.
            rowLists.add(holder.list);
            align(holder.list);
        }

        @Override
        public void onViewDetachedFromWindow(RowHolder holder) {
            // Detached rows are left out of the sync and realigned on their next attach.
            rowLists.remove(holder.list);
        }
    }

    /** The columns of one row: the date row when row is TOP, else the cells of room row. */
    private class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Marks the top row; any value from 0 up is a left index into majors.
         */
        static final int TOP = -1;
        int row;

        ColumnAdapter(int row) {
            this.row = row;
        }

        @Override
        public int getItemCount() {
            return columnCount();
        }

        @Override
        public int getItemViewType(int position) {
            return columnType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            boolean top = row == TOP;
            int height = top ? topCellHeight : normalCellHeight;
            // The viewType comes from columnType, so loading cells never reach the subclass's
            // create methods.
            if (viewType == TYPE_LOADING) {
                return new SimpleHolder(loadingView(top, height));
            }
            // Real cells are sized here, overriding any layout parameters the subclass set.
            RecyclerView.ViewHolder holder = top ? adapter.onCreateTopViewHolder(parent) : adapter.onCreateCellViewHolder(parent);
            setSize(holder.itemView, normalCellWidth, height);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Loading cells have no data to bind.
            if (getItemViewType(position) != TYPE_NORMAL) {
                return;
            }
            // The top row passes only the column index; body cells pass the left index and the
            // column index.
            if (row == TOP) {
                adapter.onBindTopViewHolder(holder, topIndex(position));
            } else {
                adapter.onBindCellViewHolder(holder, row, topIndex(position));
            }
        }
    }
}
