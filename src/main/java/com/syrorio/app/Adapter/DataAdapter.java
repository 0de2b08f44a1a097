/*
 * Binds chat messages into item_msg rows for a ListBaseAdapter, adding day labels and bubble
 * grouping to a two-sided layout. Each bind looks up its views into the adapter's public fields.
 * It then compares the item with its neighbours in mDataList to decide whether to show the day
 * label and the bubble corner. Finally it fills either a text bubble with a mapped or downloaded
 * avatar, or a house card parsed from JSON. Avatars that match no bundled image are loaded through
 * Glide and cropped to a circle by setImage.
 */
package com.syrorio.app.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrorio.app.R;
import com.syrorio.app.bean.ContentBean;
import com.syrorio.app.bean.MsgBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;

/**
 * Data Adapter
 *
 */
public class DataAdapter extends ListBaseAdapter<MsgBean> {

    /**
     * These view fields hold only the row bound most recently. Every onBindItemHolder call
     * overwrites them, so afterwards they do not refer to any particular row.
     */
    public RelativeLayout rl1;
    public LinearLayout rl2, ll1, ll2, ll3;
    public TextView tv_content1, tv_content2, tv_time1, tv_time2, tv_house_name, tv_house_rental,tv_day;
    public ImageView iv_avatar1, iv_avatar2, iv_conrner1, iv_conrner2;
    /**
     * Read from shared preferences once in the constructor, and compared with to_uid to choose the
     * bubble side.
     */
    public String user_sn = "";
    public View mar1,mar2;

    public DataAdapter(Context context) {
        super(context);
        user_sn = SharePrefenceHelper.getUserInfor(mContext, Benum.user_sn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
        final MsgBean item = mDataList.get(position);
        rl1 = holder.getView(R.id.rl1);
        rl2 = holder.getView(R.id.rl2);
        ll1 = holder.getView(R.id.ll1);
        ll2 = holder.getView(R.id.ll2);
        ll3 = holder.getView(R.id.ll3);
        tv_content1 = holder.getView(R.id.tv_content1);
        tv_content2 = holder.getView(R.id.tv_content2);
        tv_time1 = holder.getView(R.id.tv_time1);
        tv_time2 = holder.getView(R.id.tv_time2);
        iv_avatar1 = holder.getView(R.id.iv_avatar1);
        iv_avatar2 = holder.getView(R.id.iv_avatar2);
        iv_conrner1 = holder.getView(R.id.iv_conrner1);
        iv_conrner2 = holder.getView(R.id.iv_conrner2);
        tv_house_name = holder.getView(R.id.tv_house_name);
        tv_house_rental = holder.getView(R.id.tv_house_rental);
        tv_day=holder.getView(R.id.tv_day);
        mar1=holder.getView(R.id.mar1);
        mar2=holder.getView(R.id.mar2);
        // The first row always shows its day label. Later rows hide it when Apputils.dateToStamp
        // gives equal strings for this item and the one above, so a label appears only where that
        // value changes between neighbours.
        if (position!=0){
        if (Apputils.dateToStamp(item.create_time).equals(Apputils.dateToStamp(mDataList.get(position-1).create_time))){
            Log.i("zmck",position+"/1");
            tv_day.setVisibility(View.GONE);
        }else {
            Log.i("zmck",position+"/2");
            tv_day.setVisibility(View.VISIBLE);
            tv_day.setText(Apputils.getData(item.create_time));
        }
        }else {
            tv_day.setVisibility(View.VISIBLE);
            tv_day.setText(Apputils.getData(item.create_time));

        }
        // Only the exact type "text" gets a bubble. Any other type, null included, is drawn as a
        // house card, but the day label above still applies.
        if ("text".equals(item.type)) {

            ll3.setVisibility(View.GONE);
            // Messages whose to_uid matches the current user fill rl1 and hide mar2. All others
            // fill rl2 and hide mar1, so only the margin on the shown side can appear.
            if (user_sn.equals(item.to_uid)) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                mar2.setVisibility(View.GONE);
                tv_content1.setText(item.content.toString());
                tv_time1.setText(Apputils.timeStamp2Date(item.create_time, "HH:mm"));
                // Known source keywords in from_user_avatar map to bundled mipmaps, with three
                // keywords sharing the jj image. Anything else is treated as an image URL and
                // loaded by setImage.
                if ("airbnb".equals(item.from_user_avatar)) {
                    iv_avatar1.setImageResource(R.mipmap.airbnb);
                } else if ("syrorio".equals(item.from_user_avatar) || "jillow".equals(item.from_user_avatar)|| "jjbnb".equals(item.from_user_avatar)) {
                    iv_avatar1.setImageResource(R.mipmap.jj);
                } else if ("tujia".equals(item.from_user_avatar)) {
                    iv_avatar1.setImageResource(R.mipmap.tujia);
                } else if ("xiaozhu".equals(item.from_user_avatar)) {
                    iv_avatar1.setImageResource(R.mipmap.xiaozhu);
                } else if ("ctrip".equals(item.from_user_avatar)) {
                    iv_avatar1.setImageResource(R.mipmap.xiecheng);
                } else {
                    setImage(iv_avatar1, item.from_user_avatar);
                }
                // The last item always gets the cornered background, the corner image and the
                // margin, which closes its group.
                if (position == mDataList.size() - 1) {
                    ll1.setBackground(mContext.getResources().getDrawable(R.drawable.chart_right_corner));
                    iv_conrner1.setVisibility(View.VISIBLE);
                    mar1.setVisibility(View.VISIBLE);
                }else {
                    // The item joins a group with the next one only when both to_uid and the
                    // dateToStamp value match; it then gets the plain background and its corner
                    // and margin are hidden. For example, with two consecutive messages to the
                    // same uid and equal dateToStamp values, the first gets a plain bubble and the
                    // second decides for itself. item.to_uid must be non-null here.
                    if (item.to_uid.equals(mDataList.get(position + 1).to_uid)&&Apputils.dateToStamp(item.create_time).equals(Apputils.dateToStamp(mDataList.get(position + 1).create_time))) {
                        ll1.setBackground(mContext.getResources().getDrawable(R.drawable.chart_right));
                        iv_conrner1.setVisibility(View.GONE);
                        mar1.setVisibility(View.GONE);
                    } else {
                        ll1.setBackground(mContext.getResources().getDrawable(R.drawable.chart_right_corner));
                        iv_conrner1.setVisibility(View.VISIBLE);
                        mar1.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.VISIBLE);
                mar1.setVisibility(View.GONE);
                tv_content2.setText(item.content.toString());
                tv_time2.setText(Apputils.timeStamp2Date(item.create_time, "HH:mm"));
                if ("airbnb".equals(item.from_user_avatar)) {
                    iv_avatar2.setImageResource(R.mipmap.airbnb);
                } else if ("syrorio".equals(item.from_user_avatar) || "jillow".equals(item.from_user_avatar)|| "jjbnb".equals(item.from_user_avatar)) {
                    iv_avatar2.setImageResource(R.mipmap.jj);
                } else if ("tujia".equals(item.from_user_avatar)) {
                    iv_avatar2.setImageResource(R.mipmap.tujia);
                } else if ("xiaozhu".equals(item.from_user_avatar)) {
                    iv_avatar2.setImageResource(R.mipmap.xiaozhu);
                } else if ("ctrip".equals(item.from_user_avatar)) {
                    iv_avatar2.setImageResource(R.mipmap.xiecheng);
                } else {
                    setImage(iv_avatar2, item.from_user_avatar);
                }
                // Same grouping rule as on the rl1 side, using the left-hand drawables.
                if (position == mDataList.size() - 1) {
                    ll2.setBackground(mContext.getResources().getDrawable(R.drawable.chart_left_corner));
                    iv_conrner2.setVisibility(View.VISIBLE);
                    mar2.setVisibility(View.VISIBLE);
                }else {
                    if (item.to_uid.equals(mDataList.get(position + 1).to_uid)&&Apputils.dateToStamp(item.create_time).equals(Apputils.dateToStamp(mDataList.get(position + 1).create_time))) {
                        ll2.setBackground(mContext.getResources().getDrawable(R.drawable.chart_left));
                        iv_conrner2.setVisibility(View.GONE);
                        mar2.setVisibility(View.GONE);
                    } else {
                        ll2.setBackground(mContext.getResources().getDrawable(R.drawable.chart_left_corner));
                        iv_conrner2.setVisibility(View.VISIBLE);
                        mar2.setVisibility(View.VISIBLE);
                    }

                }


            }
        } else {
            // House cards hide both bubbles but do not touch the corner and margin views, which
            // keep whatever state an earlier bind of this holder left.
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            ll3.setVisibility(View.VISIBLE);
            // content is converted with toString and parsed by JsonHelp.getHouseContent. The
            // rental line joins unit and amount with a space.
            ContentBean contentBean = JsonHelp.getHouseContent(item.content.toString());
            tv_house_name.setText(contentBean.house_name);
            tv_house_rental.setText(contentBean.rental_unit + " " + contentBean.rental);

        }


    }

    /**
     * Loads url as a centre-cropped bitmap, with moren2 shown while loading and on failure. Only
     * the decoded bitmap reaches setResource, where it is wrapped in a RoundedBitmapDrawable
     * marked circular. The placeholder and error images are shown uncropped.
     */
    public void setImage(final ImageView iv, String url) {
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
