/*
 * Fills the header row, room column and cells of an excel-style panel through the
 * BaseExcelPanelAdapter hooks. Date headers show the date, weekday and room count. Room headers
 * carry their RoomBean as a tag for leftHeaderListener. Each cell gets the OrderBean from
 * getMajorItem(room, date) and carries it as its tag for cellListener. A right margin of lineWidth
 * on a cell's bar leaves the grid line showing. An order's inner nights drop that margin so their
 * bars meet.
 */
package com.syrorio.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrorio.app.bean.DateBean;
import com.syrorio.app.bean.OrderBean;
import com.syrorio.app.bean.RoomBean;
import com.syrorio.app.widget.excelpanel.BaseExcelPanelAdapter;

/**
 * Room calendar of Fragment0: dates across the top, rooms down the left, one cell per room and
 * night. A booked night is a bar coloured by order status; the nights of one order join into one
 * bar and the guest name is written on its first night.
 */
public class CustomAdapter extends BaseExcelPanelAdapter<DateBean, RoomBean, OrderBean> {

    private View.OnClickListener cellListener;
    private View.OnClickListener leftHeaderListener;
    /**
     * Width in pixels of the gap left at a cell's right edge, through which the grid line shows.
     */
    private int lineWidth;

    public CustomAdapter(Context context, View.OnClickListener cellListener, View.OnClickListener leftHeaderListener) {
        super(context);
        this.cellListener = cellListener;
        this.leftHeaderListener = leftHeaderListener;
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.excel_line_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent) {
        return new TopHolder(LayoutInflater.from(context).inflate(R.layout.cell_top_date, parent, false));
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateBean date = getTopItem(position);
        TopHolder h = (TopHolder) holder;
        h.tv_date.setText(date.date_txt);
        h.tv_week.setText(date.week);
        h.tv_room_num.setText(date.room_num);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent) {
        return new LeftHolder(LayoutInflater.from(context).inflate(R.layout.cell_left_room, parent, false));
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomBean room = getLeftItem(position);
        LeftHolder h = (LeftHolder) holder;
        h.tv_room_no.setText(room.room_no);
        h.tv_house_name.setText(room.house_name);
        // The tag lets the shared leftHeaderListener tell which room was tapped.
        h.itemView.setTag(room);
        h.itemView.setOnClickListener(leftHeaderListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent) {
        return new CellHolder(LayoutInflater.from(context).inflate(R.layout.cell_order, parent, false));
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int leftIndex, int topIndex) {
        OrderBean order = getMajorItem(leftIndex, topIndex);
        CellHolder h = (CellHolder) holder;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) h.tv_bar.getLayoutParams();
        // A null cell, or one whose order_status is empty, is drawn as a vacant night. A non-null
        // order with an empty status is still tagged and stays clickable below.
        if (order == null || TextUtils.isEmpty(order.order_status)) {
            // 空房
            h.tv_bar.setBackgroundResource(R.color.excel_cell_bg);
            h.tv_bar.setText("");
            // The layout params belong to a recycled view, so each branch sets rightMargin
            // explicitly to avoid keeping a previous cell's value.
            params.rightMargin = lineWidth;
        } else {
            h.tv_bar.setBackgroundResource(statusColor(order.order_status));
            // Only the night with isStart shows the guest name. The other nights of the bar stay
            // blank, so the name appears once.
            h.tv_bar.setText(order.isStart ? order.order_guest_name : "");
            // When notEnd is set the margin is 0 and this bar touches the next night's bar. The
            // last night keeps the gap.
            params.rightMargin = order.notEnd ? 0 : lineWidth;
        }
        h.tv_bar.setLayoutParams(params);
        h.itemView.setTag(order);
        // Fragment0 reads the tag of every tapped cell, so a missing cell is not clickable.
        h.itemView.setOnClickListener(order == null ? null : cellListener);
        // setOnClickListener(null) does not make a view unclickable, so setClickable is set
        // explicitly for recycled cells that are now empty.
        h.itemView.setClickable(order != null);
    }

    private int statusColor(String status) {
        // Codes "90", "100"/"110" and "150" each have their own colour. Any other code, including
        // an unknown one, gets cell_status_done.
        switch (status) {
            case "90":
                return R.color.cell_status_pending;
            case "100":
            case "110":
                return R.color.cell_status_booked;
            case "150":
                return R.color.cell_status_staying;
            default:
                return R.color.cell_status_done;
        }
    }

    @Override
    public View onCreateTopLeftView() {
        // Inflated without a parent, so its layout params come from whatever container the panel
        // adds it to.
        return LayoutInflater.from(context).inflate(R.layout.cell_top_left, null);
    }

    static class TopHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_week, tv_room_num;

        TopHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.cell_date);
            tv_week = (TextView) itemView.findViewById(R.id.cell_week);
            tv_room_num = (TextView) itemView.findViewById(R.id.cell_room_num);
        }
    }

    static class LeftHolder extends RecyclerView.ViewHolder {
        TextView tv_room_no, tv_house_name;

        LeftHolder(View itemView) {
            super(itemView);
            tv_room_no = (TextView) itemView.findViewById(R.id.cell_room_no);
            tv_house_name = (TextView) itemView.findViewById(R.id.cell_house_name);
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        TextView tv_bar;

        CellHolder(View itemView) {
            super(itemView);
            tv_bar = (TextView) itemView.findViewById(R.id.cell_bar);
        }
    }
}
