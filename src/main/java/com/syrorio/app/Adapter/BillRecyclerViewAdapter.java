/*
 * Binds account-log entries into item_bill rows for a CommonBaseAdapter list, filling the
 * description, a signed amount coloured by its sign, the creation date and the currency unit.
 */
package com.syrorio.app.Adapter;

import android.content.Context;

import com.syrorio.app.R;
import com.syrorio.app.bean.AccountlogBean;
import com.syrorio.app.utils.Apputils;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.base.CommonBaseAdapter;

import java.util.List;

public class BillRecyclerViewAdapter extends CommonBaseAdapter<AccountlogBean> {



    public BillRecyclerViewAdapter(Context context, List<AccountlogBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_bill;
    }

    @Override
    protected void convert(ViewHolder holder, AccountlogBean data) {

        holder.setText(R.id.tv_meta_val, data.meta_val);
        // The sign is read from the raw string: any amount containing "-" gets the zhi colour, and
        // all others get the shou colour.
        if (data.amount.contains("-")){
            holder.setTextColor(R.id.tv_amount,mContext.getResources().getColor(R.color.zhi));
        }else {
            holder.setTextColor(R.id.tv_amount,mContext.getResources().getColor(R.color.shou));
        }
        // The raw amount is divided by 100 before formatting, so "-1250" becomes -12.5 and is
        // passed on as "-12.5". A value that Float.parseFloat cannot read throws during binding.
        holder.setText(R.id.tv_amount, Apputils.twoEndDouble(""+Float.parseFloat(data.amount)/100));
        holder.setText(R.id.tv_create_time, Apputils.timeStamp2Date(data.create_time,"yyyy-MM-dd"));
        holder.setText(R.id.tv_unit,data.currency);




    }
}
