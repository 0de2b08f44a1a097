/*
 * Shows a paged list of houses. The first page is fetched when the tab first becomes visible or on
 * pull-to-refresh, and later pages are fetched and appended when the NestedScrollView is scrolled
 * to its bottom. getHouseList resets paging and builds a new adapter over the returned list.
 * getMoreHouseList adds to that same list and notifies the adapter, so it relies on a first page
 * having loaded. The fields current_page, canMore and in are shared by both paths and the scroll
 * listener; they decide which page to request, whether more exist and whether a request is already
 * running.
 */
package com.syrorio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.MyRecyclerViewAdapter2;
import com.syrorio.app.bean.HListBean;
import com.syrorio.app.bean.HouseListObjectBean;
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

public class Fragment3 extends Fragment {
    /**
     * Set after the first visible load so later visibility changes do not refetch; after that,
     * reloads come only from the swipe gesture.
     */
    private boolean mHasLoadedOnce = false;
    private String landlord_sn ;
    private LinearLayout ll_wu;
    // 分页
    private int current_page = 1;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyRecyclerViewAdapter2 mRecyclerViewAdapter;
    private ArrayList<HListBean> houseList = new ArrayList<>();
    private ArrayList<HListBean> addHouseList = new ArrayList<>();
    private Context context;
    /**
     * Cleared when a page comes back empty and set again by a successful first-page load; while it
     * is false the scroll listener requests nothing.
     */
    public boolean canMore = true;
    /**
     * True while a next-page request is in flight, from getMoreHouseList until its onError or
     * onFinished, so repeated scroll events at the bottom do not start overlapping requests.
     */
    private boolean in = false;
    private RefreshRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyLoadingView iv_loading;
    private NestedScrollView sc;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mHasLoadedOnce) {
//            执行初始数据的方法
            getHouseList();
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        initWidget(view);
        initView();
        initData();
        return view;
    }

    public void initWidget(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        recyclerView = (RefreshRecyclerView) v.findViewById(R.id.recyclerview);
        iv_loading = (MyLoadingView) v.findViewById(R.id.iv_loading);
        ll_wu = (LinearLayout) v.findViewById(R.id.ll_wu);
        sc = (NestedScrollView) v.findViewById(R.id.sc);
    }

    public void initView() {
        iv_loading.start();
        landlord_sn = SharePrefenceHelper.getUserInfor(getActivity(), "user_sn");
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                showProgress();
                getHouseList();
            }
        });
        /**
         * 当使用NestedScrollView进行监听的时候需要注意的地方
         * 自然滚动的方法是getScrollY() 指的是NestedScrollView 已经滑出屏幕的view的高度，
         * 那么NestedScrollView.getMeasuredHeight() 指的是NestedScrollView在布局时的高度，即屏幕的高度，NestedScrollView.getChildAt(0).getMeasuredHeight()
         * 即NestedScrollView唯一的子view的高度, 即recyclerview 的高度，所以当 getScrollY()+NestedScrollView.getMeasuredHeight() == NestedScrollView.getChildAt(0).getMeasuredHeight()
         * 所以在用代码的时候涉及的三个值都可以也需要在代码里面计算出来
         * */
        sc.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 当内容滑到底部的时候，自动加载更多
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (canMore && !in)
                        getMoreHouseList(current_page);
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the NestedScrollView does the scrolling and the bottom
        // check in its listener above sees it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }

    /**
     * Always asks for page 1 and, on success, replaces houseList and the adapter, so rows appended
     * by earlier getMoreHouseList calls are dropped and paging restarts.
     */
    public void getHouseList() {
        Map<String, String> map = new HashMap<>();
        map.put("current_page", "1");
        Xutils.getInstance().asyncGet(Benum.httpHouseListPath, map, "1.0.1", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Both the swipe spinner and the initial loading view are stopped before the
                // status is checked, so they end on a failed status as well as on success.
                hideProgress();
                iv_loading.over();
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ll_wu.setVisibility(View.GONE);
                    // Reset here so a refresh re-enables paging after an earlier empty page set it
                    // to false.
                    canMore = true;
                    HouseListObjectBean houseListObjectBean = new Gson().fromJson(result, HouseListObjectBean.class);
                    houseList = houseListObjectBean.info.list;
                    mRecyclerViewAdapter = new MyRecyclerViewAdapter2(getActivity().getApplicationContext(), houseList);
                    recyclerView.setAdapter(mRecyclerViewAdapter);
                    mRecyclerViewAdapter.setOnItemClickListener(new MyRecyclerViewAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), HouseInfoActivity.class);
                            // The position indexes houseList, the list handed to the adapter,
                            // which getMoreHouseList extends in place before notifying the
                            // adapter.
                            intent.putExtra("house_sn", houseList.get(position).house_sn);
                            startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });

                    // An empty first page shows the ll_wu view and stops paging; otherwise the
                    // next scroll-triggered request asks for page 2.
                    if (houseList.isEmpty()) {
                        if (mRecyclerViewAdapter != null)
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        canMore = false;
                        ll_wu.setVisibility(View.VISIBLE);
                    } else
                        current_page = 2;
                } else
                    Apputils.reLogin(result);
            }

            @Override
            public void onError() {
                iv_loading.over();
                hideProgress();
            }

            @Override
            public void onFinished() {
                iv_loading.over();
            }
        });
    }

    /**
     * page is the page to fetch, normally current_page. On a "1" status current_page moves to page
     * + 1 even if that page is empty; for example, fetching page 2 sets it to 3.
     */
    public void getMoreHouseList(final int page) {
        showProgress();
        in = true;
        Map<String, String> map = new HashMap<>();
        map.put("current_page", page + "");
        Xutils.getInstance().asyncGet(Benum.httpHouseListPath, map, "1.0.1", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The spinner started by showProgress is cleared on any response, before the
                // status is checked.
                swipeRefreshLayout.setRefreshing(false);
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    current_page = page + 1;
                    HouseListObjectBean houseListObjectBean = new Gson().fromJson(result, HouseListObjectBean.class);
                    addHouseList = houseListObjectBean.info.list;
                    // An empty page ends paging with a toast, so further bottom scrolls send
                    // nothing until a refresh sets canMore again.
                    if (addHouseList.size() == 0) {
                        ToastUtils.showToast(getActivity(), "没有更多");
                        canMore = false;
                    } else {
                        // Appends to the list the adapter already shows. mRecyclerViewAdapter is
                        // created only in getHouseList, so this path needs a first page to have
                        // loaded.
                        houseList.addAll(addHouseList);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else
                    Apputils.reLogin(result);
            }

            @Override
            public void onError() {
                // On failure current_page is left unchanged, so the next bottom scroll retries the
                // same page.
                hideProgress();
                in = false;
            }

            @Override
            public void onFinished() {
                in = false;
            }
        });
    }

    /**
     * Checking first avoids restarting the indicator when a swipe has already turned it on.
     */
    public void showProgress() {
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * 隐藏刷新按钮
     */
    public void hideProgress() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }


    public void initData() {
    }


}
