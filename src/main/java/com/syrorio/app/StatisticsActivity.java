/*
 * Shows one month's order statistics for a single base, whose base_sn comes from the intent. The
 * figures shown are total price, order count, nights, occupancy and a per-channel list. The months
 * form a Calendar list from January 2016 through December of next year. checkPosition indexes that
 * list and starts at the current month. A string event containing "month" and an index moves
 * checkPosition and fetches the statistics again. The activity registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.StatisticsAdapter;
import com.syrorio.app.bean.OtaChannelsBean;
import com.syrorio.app.bean.StatObjectBean;
import com.syrorio.app.calender.CalendarUtils;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.view.MyLinearLayoutManager;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StatisticsActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private RelativeLayout rl_riqi;
    private TextView tv_statistic;
    private TextView tv_landlord_total_price;
    private TextView tv_order_num;
    private TextView tv_total_nights;
    private TextView tv_occupancy_rate;
    private DialogHelper dialogHelper;
    /**
     * Index into list1 of the month being shown; set to the current month in initView.
     */
    private int checkPosition = 0;
    private RefreshRecyclerView recyclerView;
    private StatisticsAdapter statisticsAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String base_sn;
    /**
     * 1-based month for the title, since Calendar.MONTH counts from 0.
     */
    private int currentMonth;
    /**
     * Past months up to the current one, later extended with list2; list2 holds the months after
     * it through next year.
     */
    private ArrayList<Calendar> list1 = new ArrayList<>();
    private ArrayList<Calendar> list2 = new ArrayList<>();
    private ArrayList<OtaChannelsBean> channelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        Apputils.setTranslucentStatus(this, true);
        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_riqi = (RelativeLayout) findViewById(R.id.rl_riqi);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recyclerview);
        tv_landlord_total_price = (TextView) findViewById(R.id.tv_landlord_total_price);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_total_nights = (TextView) findViewById(R.id.tv_total_nights);
        tv_occupancy_rate = (TextView) findViewById(R.id.tv_occupancy_rate);
        tv_statistic = (TextView) findViewById(R.id.tv_statistic);
    }

    protected void initView() {
        dialogHelper = new DialogHelper();
        // Needed for onEventMainThread to receive month choices; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        base_sn = getIntent().getStringExtra("base_sn");
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        list1.addAll(getYearMonths1());
        list2.addAll(getYearMonths2());
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_riqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the full month list and the current index so it can mark the
                // selected month.
                dialogHelper = new DialogHelper();
                dialogHelper.showMonthListDialog(StatisticsActivity.this, list1, checkPosition);
            }
        });
        // Computed before list2 is appended, so the last entry is the current month: if today is
        // in March, list1 ends January, February, March and currentMonth is 3.
        checkPosition = list1.size() - 1;
        currentMonth = list1.get(checkPosition).get(Calendar.MONTH) + 1;
        // Future months go after the current one, so checkPosition keeps pointing at today while
        // the picker can still offer later months.
        list1.addAll(list2);
        tv_statistic.setText(list1.get(checkPosition).get(Calendar.YEAR) + "年" + currentMonth + "月统计");
    }

    protected void initData() {
        getOrderStat();
    }

    private ArrayList<Calendar> getYearMonths1() {
        ArrayList<Calendar> months = new ArrayList<>();
        // h counts full years since 2016, and each of them adds 12 months; the loop below adds
        // this year's months up to and including the current one, for 12 * h + current month
        // entries.
        int h = CalendarUtils.getToDay().get(Calendar.YEAR) - 2016;
        for (int y = 2016; y < h + 2016; y++) {
            for (int i = 0; i < 12; i++) {
                Calendar c = CalendarUtils.getCalendar(y, i, 1);
                months.add(c);
            }
        }

        for (int i = 0; i < CalendarUtils.getToDay().get(Calendar.MONTH) + 1; i++) {
            Calendar c = CalendarUtils.getCalendar(CalendarUtils.getToDay().get(Calendar.YEAR), i, 1);
            months.add(c);
        }

        return months;
    }

    private ArrayList<Calendar> getYearMonths2() {
        ArrayList<Calendar> months = new ArrayList<>();
        // Starts at the month after the current one: in March this adds April to December (9),
        // then 12 for next year, 21 in all.
        for (int i = CalendarUtils.getToDay().get(Calendar.MONTH) + 1; i < 12; i++) {
            Calendar c = CalendarUtils.getCalendar(CalendarUtils.getToDay().get(Calendar.YEAR), i, 1);
            months.add(c);
        }
        for (int i = 0; i < 12; i++) {
            Calendar c = CalendarUtils.getCalendar(CalendarUtils.getToDay().get(Calendar.YEAR) + 1, i, 1);
            months.add(c);
        }
        return months;
    }

    /**
     * Example: "month5" sets checkPosition to 5; a string whose remainder is not a number is
     * caught and ignored, keeping the old position.
     */
    public void onEventMainThread(String str) {
        if (str.contains("month")) {
            try {
                checkPosition = Integer.parseInt(str.replace("month", ""));
                getOrderStat();
            } catch (Exception e) {
            }
        }
    }


    public void getOrderStat() {
        dialogHelper.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        // The month sent is the entry at checkPosition, so the index must be within list1.
        map.put("month", Apputils.calendarToMonth(list1.get(checkPosition)));
        map.put("base_sn", base_sn);
        Xutils.getInstance().asyncGet(Benum.httpOrederStatPath, map, "1.0.1", new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Status "1" means success; any other status hands the raw response to
                // Apputils.reLogin.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    StatObjectBean statObjectBean = new Gson().fromJson(result, StatObjectBean.class);
                    tv_landlord_total_price.setText(statObjectBean.info.landlord_total_price + "元");
                    tv_order_num.setText(statObjectBean.info.order_num);
                    tv_total_nights.setText(statObjectBean.info.total_nights);
                    tv_occupancy_rate.setText(statObjectBean.info.occupancy_rate);
                    // The title is rebuilt from checkPosition here, after the data for the chosen
                    // month has arrived.
                    currentMonth = list1.get(checkPosition).get(Calendar.MONTH) + 1;
                    tv_statistic.setText(list1.get(checkPosition).get(Calendar.YEAR) + "年" + currentMonth + "月统计");
                    channelList = statObjectBean.info.ota_channels;
                    // A new adapter is built for each response instead of updating the old one.
                    statisticsAdapter = new StatisticsAdapter(StatisticsActivity.this, channelList);
                    recyclerView.setAdapter(statisticsAdapter);
                    Log.i("zmc", "" + channelList.size());
                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                dialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
