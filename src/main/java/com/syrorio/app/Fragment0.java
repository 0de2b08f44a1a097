/*
 * Shows a booking grid for one property base inside an ExcelPanel, with one header per room, one
 * per date, and an order state in each cell. Loading starts from the base list, then runs a
 * three-request chain for a date window: room list, date list, then order cells. Each step calls
 * the next from its success callback, and the last step merges the new block into the shared
 * rowTitles and cells lists. Scrolling past either edge extends the window by 15 days through the
 * same chain. EventBus string events switch base or jump to a chosen date, rebuilding the grid
 * from empty; tapping an order or a room header opens details or a share panel.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.syrorio.app.bean.BaseHouseBean;
import com.syrorio.app.bean.BaseHouseObject;
import com.syrorio.app.bean.CalendarHouseObjectBean;
import com.syrorio.app.bean.DateBean;
import com.syrorio.app.bean.HouseDetailObject;
import com.syrorio.app.bean.OrderBean;
import com.syrorio.app.bean.RoomBean;
import com.syrorio.app.bean.RoomListObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.excelpanel.ExcelPanel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class Fragment0 extends Fragment implements ExcelPanel.OnLoadMoreListener {

    //房源切换
    private LinearLayout houseSelectLayout;
    private TextView tv_address;
    /**
     * Bases returned by the server; it is replaced wholesale on each successful getHouseList and
     * indexed by checkPosition.
     */
    private ArrayList<BaseHouseBean> houseList = new ArrayList<>();
    /**
     * Index into houseList of the base shown; it is passed to the selection dialog so the current
     * base is marked, and it is set again from the "rili" event.
     */
    private int checkPosition = 0;

    private TextView tv_rili_select;
    private ImageView iv_statistics;
    private RelativeLayout rl_time_setting;
    private DialogHelper dialogHelper;
    private DialogHelper dialogHelper2;
    private DialogHelper dialogHelper3;
    private DialogHelper dialogHelper4;
    //日历
    ArrayList<DateBean> dateList = new ArrayList<>();
    /**
     * startCalendar and endCalendar bound the dates already in the grid, inclusive, and move
     * outward by 15 days after each successful edge load.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    private TextView tv_hasno;
    private ProgressBar progress;
    private CustomAdapter adapter;
    private ExcelPanel excelPanel;
    private List<DateBean> rowTitles;
    private List<RoomBean> colTitles;
    /**
     * Cell data indexed first by room, in colTitles order, then by date, in rowTitles order; each
     * inner list must stay as long as rowTitles.
     */
    private List<List<OrderBean>> cells;

    /**
     * Serial of the selected base, sent as base_sn to the room and calendar requests and handed to
     * the statistics screen.
     */
    private String base_sn = "";

    /**
     * True from the start of getRoomList until the chain ends, fails or is stopped by over.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The widget lookups must run before initView, which attaches listeners to them, and
        // initData must run last because its request callbacks write to those widgets.
        View v = inflater.inflate(R.layout.fragment0, container, false);
        initWidget(v);
        initView();
        initData();
        return v;
    }

    private void initWidget(View v) {
        houseSelectLayout = (LinearLayout) v.findViewById(R.id.ll1);
        tv_address = (TextView) v.findViewById(R.id.tv_address);
        iv_statistics = (ImageView) v.findViewById(R.id.iv_statistics);
        tv_rili_select = (TextView) v.findViewById(R.id.tv_rili_select);
        rl_time_setting = (RelativeLayout) v.findViewById(R.id.rl_time_setting);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        excelPanel = (ExcelPanel) v.findViewById(R.id.content_container);
        tv_hasno = (TextView) v.findViewById(R.id.tv_hasno);
    }

    private void initView() {
        dialogHelper2 = new DialogHelper();
        dialogHelper3 = new DialogHelper();
        dialogHelper4 = new DialogHelper();
        // The date dialog is prepared once here and reused; showRiliDialog on each tap only opens
        // it with the current start date.
        dialogHelper3.setRiliDialog(getActivity());
        // The view can be built again for the same fragment; it registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startCalendar.setTime(new Date());
        endCalendar.setTime(new Date());
        // The first window runs from yesterday to 13 days after today, 15 days inclusive; for
        // example, today the 10th gives the 9th to the 23rd, and the label reads the start date as
        // month.day.
        startCalendar.add(Calendar.DATE, -1);
        tv_rili_select.setText((startCalendar.get(Calendar.MONTH) + 1) + "." + startCalendar.get(Calendar.DATE));
        endCalendar.add(Calendar.DATE, 13);
        // The two listeners are handed to the adapter, which reads an OrderBean or a RoomBean from
        // each clicked view's tag.
        adapter = new CustomAdapter(getActivity(), blockListener, blockListener2);
        excelPanel.setAdapter(adapter);
        excelPanel.setOnLoadMoreListener(this);
        houseSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built on every tap, so the list always shows the current
                // houseList and checkPosition.
                dialogHelper = new DialogHelper();
                dialogHelper.showFangyuanListDialog(getActivity(), houseList, checkPosition);
            }
        });
        // Stays disabled until getHouseList receives at least one base, so the dialog never opens
        // on an empty list.
        houseSelectLayout.setEnabled(false);
        rl_time_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper3.showRiliDialog(getActivity(), Apputils.calendarToString(startCalendar));
            }
        });

        iv_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), StatisticsActivity.class);
                it.putExtra("base_sn", base_sn);
                startActivity(it);
            }
        });
        iv_statistics.setVisibility(View.GONE);
    }

    private void initData() {
        rowTitles = new ArrayList<DateBean>();
        colTitles = new ArrayList<RoomBean>();
        cells = new ArrayList<List<OrderBean>>();
        getHouseList();
    }

    @Override
    public void onLoadMore() {
        // isLoading stops a second scroll from starting a fetch while a chain is running, so the
        // same dates are never appended twice. It is cleared when the chain ends or fails.
        if (!isLoading) {
            // The shared calendar1 and calendar2 objects are reused as the request bounds. The
            // next window starts the day after endCalendar and runs 15 days; for example, an end
            // on the 23rd requests the 24th to the 38th day-of-window, i.e. the 24th through 14
            // days later.
            calendar1.setTime(endCalendar.getTime());
            calendar2.setTime(endCalendar.getTime());
            calendar1.add(Calendar.DATE, 1);
            calendar2.add(Calendar.DATE, 15);
            // oldOrMore is true so that a successful load moves endCalendar forward by the same 15
            // days.
            getRoomList(false, calendar1, calendar2, true);
        }
    }

    @Override
    public void onLoadHistory() {
        if (!isLoading) {
            calendar1.setTime(startCalendar.getTime());
            calendar2.setTime(startCalendar.getTime());
            // Requests the 15 days just before startCalendar; for example, a start on the 16th
            // requests the 1st to the 15th, and success moves startCalendar back to the 1st.
            calendar1.add(Calendar.DATE, -15);
            calendar2.add(Calendar.DATE, -1);
            getRoomList(true, calendar1, calendar2, true);
        }
    }

    //获取房源列表
    public void getHouseList() {
        // Every fresh load selects the first base, because the list order can change between
        // requests.
        checkPosition = 0;
        Map<String, String> map = new HashMap<>();
        // Asks for up to 100 bases in one page; any beyond that are not offered in the selector.
        map.put("page_size", "100");
        Xutils.getInstance().asyncGet(Benum.httpBaseListPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A status other than "1" is passed to Apputils.reLogin, which receives the raw
                // response.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    BaseHouseObject baseHouseObject = new Gson().fromJson(result, BaseHouseObject.class);
                    houseList = baseHouseObject.info.list;
                    if (houseList.size() == 0) {
                        houseSelectLayout.setEnabled(false);
                        tv_address.setText("");
                        progress.setVisibility(View.GONE);
                        // With no bases, the grid is never requested and the empty-state text is
                        // shown instead.
                        tv_hasno.setVisibility(View.VISIBLE);
                    } else {

                        houseSelectLayout.setEnabled(true);
                        tv_address.setText(houseList.get(checkPosition).base_name);
                        base_sn = houseList.get(checkPosition).base_sn;
                        // The initial window is loaded with oldOrMore false, because startCalendar
                        // and endCalendar already describe exactly this window.
                        getRoomList(false, startCalendar, endCalendar, false);
                        tv_hasno.setVisibility(View.GONE);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    Apputils.reLogin(result);
                    tv_hasno.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                progress.setVisibility(View.GONE);
            }
        });

    }


    public void getRoomList(final boolean history, final Calendar startC, final Calendar endC, final boolean oldOrMore) {
        // Each window needs three requests in a row; the dialog stays up until the last one
        // finishes or any step fails.
        dialogHelper2.showLoadingDialog(getActivity());
        isLoading = true;
        // Cleared at the start so that a failed request never leaves the previous base's rooms as
        // headers.
        colTitles = new ArrayList<RoomBean>();
        Map<String, String> map = new HashMap<>();
        map.put("start_date", Apputils.calendarToString(startC));
        map.put("end_date", Apputils.calendarToString(endC));
        map.put("base_sn", base_sn);
        Xutils.getInstance().asyncGet(Benum.httpRoomListPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    RoomListObjectBean roomListObjectBean = new Gson().fromJson(result, RoomListObjectBean.class);
                    // When there are no rooms, nothing further is requested and the grid is left
                    // as it was; the load ends here.
                    if (roomListObjectBean.info == null || roomListObjectBean.info.size() == 0) {
                        over(history);
                        dialogHelper2.dismissLoadingDialog();
                        return;
                    }
                    // Only the first entry of info is read; its room_list becomes the room headers
                    // and sets how many cell rows the grid has.
                    colTitles = roomListObjectBean.info.get(0).room_list;
                    // Rows are created only for an empty grid; later edge loads keep the existing
                    // rows and only lengthen them.
                    if (cells.size() == 0) {
                        for (int i = 0; i < colTitles.size(); i++) {
                            cells.add(new ArrayList<OrderBean>());
                        }
                    }
                    // 拼接所有房间编号，逗号分隔
                    if (TextUtils.isEmpty(sn) && colTitles.size() > 0) {
                        sn = colTitles.get(0).room_sn;
                        if (colTitles.size() >= 1) {
                            for (int i = 1; i < colTitles.size(); i++) {
                                sn = sn + "," + colTitles.get(i).room_sn;
                            }
                        }
                    }
                    // The same bounds and flags are passed down the chain so each step requests
                    // the same window.
                    getCalendarList(history, startC, endC, oldOrMore);
                } else {
                    over(history);
                    Apputils.reLogin(result);
                    isLoading = false;
                    progress.setVisibility(View.GONE);
                    dialogHelper2.dismissLoadingDialog();
                }
            }

            @Override
            public void onError() {
                over(history);
                dialogHelper2.dismissLoadingDialog();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    public void getCalendarList(final boolean history, final Calendar startC, final Calendar endC, final boolean oldOrMore) {
        Map<String, String> map = new HashMap<>();
        map.put("start_date", Apputils.calendarToString(startC));
        map.put("end_date", Apputils.calendarToString(endC));
        map.put("base_sn", base_sn);
        Xutils.getInstance().asyncGet(Benum.httpCalendarHouseListPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    CalendarHouseObjectBean calendarHouseObjectBean = new Gson().fromJson(result, CalendarHouseObjectBean.class);
                    // The previous block's dates were copied into rowTitles by addAll, so clearing
                    // the old list here leaves the headers intact.
                    dateList.clear();
                    // dateList now holds only this window's dates, and genCellData sizes each new
                    // row from it.
                    dateList = calendarHouseObjectBean.info.date_list;
                    if (history) {
                        // Earlier dates go at the front so rowTitles stays in date order; later
                        // dates are appended.
                        rowTitles.addAll(0, dateList);
                    } else {
                        rowTitles.addAll(dateList);
                    }
                    getCalendarItemList(history, startC, endC, oldOrMore);
                } else {
                    over(history);
                    Apputils.reLogin(result);
                    isLoading = false;
                    progress.setVisibility(View.GONE);
                    dialogHelper2.dismissLoadingDialog();
                }
            }

            @Override
            public void onError() {
                over(history);
                dialogHelper2.dismissLoadingDialog();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    public void getCalendarItemList(final boolean history, final Calendar startC, final Calendar endC, final boolean oldOrMore) {
        Map<String, String> map = new HashMap<>();
        map.put("start_date", Apputils.calendarToString(startC));
        map.put("end_date", Apputils.calendarToString(endC));
        // Orders are looked up by the joined room serials rather than by base_sn.
        map.put("house_sn", sn);
        Xutils.getInstance().asyncGet(Benum.httpCalendarItemlistPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    isLoading = false;
                    // A blank rooms × dates block is built first; getOrderBeans fills it from the
                    // response, matching rooms by colTitles and dates within startC..endC.
                    List<List<OrderBean>> cells2 = genCellData();
                    cells2 = JsonHelp.getOrderBeans(result, startC, endC, cells2, colTitles);
                    if (history) {
                        for (int i = 0; i < cells2.size(); i++) {
                            // Each room's new cells are inserted at the front, in step with the
                            // dates prepended to rowTitles, so that cells and dates stay aligned.
                            cells.get(i).addAll(0, cells2.get(i));
                        }
                        if (excelPanel != null)
                            excelPanel.addHistorySize(15);
                        if (oldOrMore) {
                            // The bounds move only for edge loads; a rebuilt grid already set them
                            // before the chain started.
                            startCalendar.add(Calendar.DATE, -15);
                        }
                        Log.i("rrrr", "" + cells.get(0).size());
                    } else {
                        for (int i = 0; i < cells2.size(); i++) {
                            cells.get(i).addAll(cells2.get(i));
                        }
                        if (oldOrMore) {
                            endCalendar.add(Calendar.DATE, 15);
                        }
                    }
                    progress.setVisibility(View.GONE);
                    // The adapter gets the same list objects this fragment keeps growing, so later
                    // loads change its data in place before the next setAllData call.
                    adapter.setAllData(colTitles, rowTitles, cells);
                    adapter.enableFooter();
                    adapter.enableHeader();
                    // Keeps the date-setting control drawn above the grid after the panel redraws.
                    rl_time_setting.bringToFront();
                    dialogHelper2.dismissLoadingDialog();
                } else {
                    over(history);
                    Apputils.reLogin(result);
                    isLoading = false;
                    progress.setVisibility(View.GONE);
                    dialogHelper2.dismissLoadingDialog();
                }
            }

            @Override
            public void onError() {
                dialogHelper2.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the edge loads are unblocked even when onError
                // leaves isLoading set.
                isLoading = false;
                progress.setVisibility(View.GONE);
                dialogHelper2.dismissLoadingDialog();
            }
        });
    }

    public void getHouseIonfo(final String house_sn) {
        // A separate helper is used so that this dialog can be shown and dismissed without
        // affecting the grid's loading dialog.
        dialogHelper4.showLoadingDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("house_sn", house_sn);
        Xutils.getInstance().asyncGet(Benum.httpHouseDetailPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper4.dismissLoadingDialog();
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    HouseDetailObject houseDetailObject = new HouseDetailObject();
                    try {
                        // A parse failure keeps the empty object made above.
                        houseDetailObject = new Gson().fromJson(result, HouseDetailObject.class);
                    } catch (Exception e) {
                    }
                    able_share = houseDetailObject.info.able_share;
                            // Only the exact string "false" blocks sharing; any other value,
                            // including null, goes on to build the share.
                            if ("false".equals(able_share)) {
                                ToastUtils.showToast(x.app(), "该房源未上线，不能分享");
                            } else {
                                // These fields carry the details into showShare, which reads them
                                // rather than taking parameters.
                                house_name = houseDetailObject.info.house_name;
                                house_description = houseDetailObject.info.house_description;
                                // A house without images is shared without a picture.
                                try {
                                    imgUrl = houseDetailObject.info.images.get(0).url;
                                } catch (Exception e) {
                                    imgUrl = null;
                                }
                                showShare(house_sn);
                            }
                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                dialogHelper4.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper4.dismissLoadingDialog();
            }
        });
    }

    private String house_name;
    private String house_description;
    private String imgUrl;
    private String able_share;

    //第一步：生成数据
    private List<List<OrderBean>> genCellData() {
        Log.i("zzzz", colTitles.size() + "           " + dateList.size());
        List<List<OrderBean>> cells = new ArrayList<List<OrderBean>>();
        List<OrderBean> cellList;
        OrderBean cell;
        for (int i = 0; i < colTitles.size(); i++) {
            cellList = new ArrayList<OrderBean>();
            cells.add(cellList);
            for (int j = 0; j < dateList.size(); j++) {
                cell = new OrderBean();
                cell.order_status = "";
                cell.notEnd = false;
                cell.isStart = false;
                cellList.add(cell);
            }
        }
        return cells;
    }

    //List点击事件
    private View.OnClickListener blockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderBean cell = (OrderBean) v.getTag();
            // Cells without an order status are empty days and open nothing.
            if (cell.order_status == null || cell.order_status.isEmpty()) {
            } else {
                Intent it = new Intent(getActivity(), OrderDataActivity.class);
                it.putExtra("order_sn", cell.order_sn);
                it.putExtra("flag", "0");
                // Request code 1 identifies the order screen's result to this fragment.
                startActivityForResult(it, 1);
            }
        }
    };

    //List点击事件
    private View.OnClickListener blockListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomBean cell = (RoomBean) v.getTag();
            if (cell.room_sn == null || cell.room_sn.isEmpty()) {
            } else {
                // A room header tap shares that room, using its room_sn as the house serial.
                getHouseIonfo(cell.room_sn);
            }
        }
    };

    /**
     * Comma-joined room serials of the current base, built by getRoomList and cleared whenever the
     * grid is rebuilt.
     */
    private String sn = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    private boolean can = true;

    /**
     * Handles string events posted on the main thread: "rili" followed by a base index switches
     * base, and "dateselect" followed by a date string jumps the grid to that date.
     */
    public void onEventMainThread(String tag) {
        if (tag.contains("rili")) {
            try {
                // Set before the reset so that no edge load can add to the grid while it is being
                // rebuilt.
                isLoading = true;
                // The index is the text left after "rili" is removed; for example, "rili2" selects
                // houseList entry 2.
                checkPosition = Integer.parseInt(tag.replace("rili", ""));
                base_sn = houseList.get(checkPosition).base_sn;
                tv_address.setText(houseList.get(checkPosition).base_name);
                //日历
                startCalendar.setTime(new Date());
                endCalendar.setTime(new Date());
                endCalendar = Calendar.getInstance();
                // The window is reset to the default of yesterday through 13 days after today, the
                // same as at startup.
                startCalendar.add(Calendar.DATE, -1);
                tv_rili_select.setText((startCalendar.get(Calendar.MONTH) + 1) + "." + startCalendar.get(Calendar.DATE));
                endCalendar.add(Calendar.DATE, 13);
                rowTitles = new ArrayList<DateBean>();
                colTitles = new ArrayList<RoomBean>();
                cells = new ArrayList<List<OrderBean>>();
                sn = "";
                // The panel, rows, columns, cells and sn are all cleared, so getRoomList rebuilds
                // the grid from nothing.
                excelPanel.reset();
                getRoomList(false, startCalendar, endCalendar, false);
            } catch (Exception e) {
            }
        } else if (tag.contains("dateselect")) {
            //日历
            startCalendar.setTime(Apputils.stringToCalendar(tag.replace("dateselect", "")).getTime());
            endCalendar.setTime(startCalendar.getTime());
            // The chosen date starts a 15-day window; for example, choosing the 5th gives the 5th
            // to the 19th inclusive.
            endCalendar.add(Calendar.DATE, 14);
            tv_rili_select.setText((startCalendar.get(Calendar.MONTH) + 1) + "." + startCalendar.get(Calendar.DATE));
            dialogHelper3.dismissRiliDialog(getActivity());
            rowTitles = new ArrayList<DateBean>();
            colTitles = new ArrayList<RoomBean>();
            cells = new ArrayList<List<OrderBean>>();
            sn = "";
            excelPanel.reset();
            getRoomList(false, startCalendar, endCalendar, false);

        }
    }

    public void over(boolean history) {
        // Ends a load without touching the grid, so later edge loads can run again.
        isLoading = false;
        progress.setVisibility(View.GONE);
    }

    private void showShare(String house_sn) {
        // The SDK is initialised before each share, just before the panel is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(house_name);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://m.bnb.example/house/detail?house_sn=" + house_sn);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(house_description);
        // Both the title link and the shared link point to the same house detail page for
        // house_sn.
        oks.setUrl("http://m.bnb.example/house/detail?house_sn=" + house_sn);
        // imageUrl网络地址，微信、微博、Facebook等平台使用
        oks.setImageUrl(imgUrl);
        // 启动分享GUI
        oks.show(getActivity());
    }
}
