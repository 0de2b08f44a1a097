/*
 * Shows a paged list of orders filtered to six status codes, inside a nested scroll view with
 * pull-to-refresh. onCreate finds the views, then attaches listeners, then calls getOrderList for
 * page 1. getOrderList builds a new adapter over the returned list and sets current_page to 2 when
 * that list is non-empty. Scrolling to the very bottom calls getMoreOrderList with current_page,
 * which appends to the same list the adapter wraps. The flags in and canMore stop a page request
 * from starting while another is pending or after an empty page.
 */
package com.syrorio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.MyRecyclerViewAdapter1;
import com.syrorio.app.bean.OListBean;
import com.syrorio.app.bean.OrderListObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.view.MyLinearLayoutManager;
import com.syrorio.app.widget.MyLoadingView;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完结的订单
 */
public class ArchiveActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshRecyclerView recyclerView;
    private MyLoadingView iv_loading;
    private LinearLayout ll_wu;
    private RelativeLayout mRlBack;
    private NestedScrollView sc;


    private Context context;
    /**
     * True from the start of a load-more request until its response, error or finish callback
     * runs; the scroll listener skips paging while it is set.
     */
    private boolean in = false;
    private String landlord_sn;
    private MyRecyclerViewAdapter1 mRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Page number the next load-more asks for: set to 2 after a non-empty first page, and to page
     * + 1 after each successful more-page response.
     */
    private int current_page = 1;
    /**
     * The list the current adapter is built on: getOrderList replaces it and getMoreOrderList
     * appends to it, so item click positions index into it.
     */
    private ArrayList<OListBean> oerderList = new ArrayList<>();
    private ArrayList<OListBean> addOerderList = new ArrayList<>();
    /**
     * Cleared when the first page or a later page comes back empty, which stops the scroll
     * listener from paging; a successful refresh sets it true again.
     */
    public boolean canMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        // initWidget must run first, because initView attaches listeners to the views it looks up.
        initWidget();
        initView();
        initData();
    }

    /**
     * 初始化所有组件
     */
    public void initWidget() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recyclerview);
        iv_loading = (MyLoadingView) findViewById(R.id.iv_loading);
        ll_wu =  (LinearLayout) findViewById(R.id.ll_wu);
        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        sc = (NestedScrollView)findViewById(R.id.sc);
    }

    /**
     * 控件的点击事件
     */
    public void initView() {
        mRlBack .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Started here and stopped by every callback of getOrderList.
        iv_loading.start();
        landlord_sn = SharePrefenceHelper.getUserInfor(this, "user_sn");
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                showProgress();
                getOrderList();
            }
        });

        sc.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑动到了底部
                if(scrollY == v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){
                    if (canMore&&!in) {
                        getMoreOrderList(current_page);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so its
        // listener above is what detects the bottom and drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);


    }


    /**
     * 获得订单列表
     */
    public void getOrderList() {
        Map<String, String> map = new HashMap();
        map.put("current_page", "1");
        // Only orders with one of these status codes are requested, on both the first and later
        // pages.
        map.put("order_status", "110,150,900,510,520,100");
        Xutils.getInstance().asyncGet(Benum.httpOrderListPath, map,"1.0.2", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The spinner and loading view stop on any response, including a non-success
                // status.
                hideProgress();
                iv_loading.over();
                // Status "1" is treated as success; any other status is handed to Apputils.reLogin
                // with the raw response.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ll_wu.setVisibility(View.GONE);
                    canMore = true;
                    Gson gson = new Gson();
                    OrderListObjectBean orderListObjectBean = gson.fromJson(result, OrderListObjectBean.class);
                    oerderList = orderListObjectBean.info.list;

                    // A new adapter is made on each refresh, so the click listener below reads
                    // from the list this adapter wraps.
                    mRecyclerViewAdapter = new MyRecyclerViewAdapter1(getApplicationContext(), oerderList, true);
                    recyclerView.setAdapter(mRecyclerViewAdapter);
                    mRecyclerViewAdapter.setOnItemClickListener(new MyRecyclerViewAdapter1.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(ArchiveActivity.this,OrderDataActivity.class);
                            // Opens the order detail screen with the tapped row's order_sn.
                            intent.putExtra("order_sn",oerderList.get(position).order_sn);
                            startActivity(intent);

                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });


                    // For an empty first page, the ll_wu view is shown and paging is turned off
                    // until the next successful refresh.
                    if (oerderList.isEmpty()){


                        if (mRecyclerViewAdapter != null) {
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        canMore = false;

                        ll_wu.setVisibility(View.VISIBLE);

                    }else {
                        current_page = 2;
                    }


                } else {

                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                hideProgress();
                iv_loading.over();
            }

            @Override
            public void onFinished() {
                iv_loading.over();
            }
        });
    }

    /**
     * 加载更多的订单列表
     *
     * @param page
     */
    public void getMoreOrderList(int page) {
        in = true;
        showProgress();
        Map<String, String> map = new HashMap();
        map.put("current_page", "" +page);
        map.put("order_status", "110,150,900,510,520,100");
        Xutils.getInstance().asyncGet(Benum.httpOrderListPath, map,"1.0.2", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                in = false;
                // The refresh spinner is stopped on any response, whether the status is success or
                // not.
                swipeRefreshLayout.setRefreshing(false);
                if (JsonHelp.getJsonStatus(result).equals("1")) {

                    // Advanced before the list is checked, so it moves on even for an empty page;
                    // for example, a response for page 3 sets it to 4.
                    current_page = page + 1;

                    Gson gson = new Gson();
                    OrderListObjectBean orderListObjectBean = gson.fromJson(result, OrderListObjectBean.class);
                    addOerderList = orderListObjectBean.info.list;
                    // An empty page ends paging and shows a "no more" toast; the shown list is
                    // left unchanged.
                    if (addOerderList.size() == 0) {
                        canMore = false;

                        ToastUtils.showToast(ArchiveActivity.this,"没有更多");

                    } else {
                        // Appends to the list the adapter already holds, then tells the adapter
                        // the data changed.
                        oerderList.addAll(addOerderList);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }


                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                hideProgress();
                in = false;
            }

            @Override
            public void onFinished() {
                in = false;
            }
        });
    }


    public void showProgress() {
        // Turns the spinner on only if it is not already showing.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

    }

    public void hideProgress() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void initData() {
        getOrderList();
    }

}
