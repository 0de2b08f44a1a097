/*
 * Shows a paged list of orders, requested with order status 90, inside a nested scroll view. Page
 * 1 is loaded the first time the fragment becomes visible, on pull-to-refresh, and on return from
 * the order detail screen. getOrderList replaces the whole list, builds a fresh adapter and sets
 * current_page to 2 when rows came back. getMoreOrderList runs when the scroll view reaches its
 * bottom and appends the next page to that same list. canMore and isLoading gate those
 * bottom-scroll loads, and the swipe indicator and the loading view mark requests in progress.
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
import android.widget.TextView;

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

public class Fragment1 extends Fragment{
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView.LayoutManager mLayoutManager;
    private MyRecyclerViewAdapter1 mRecyclerViewAdapter;

    /**
     * Set after the first visible-hint load, so swiping back to this page does not reload it;
     * later reloads come only from refresh or the activity result.
     */
    private boolean mHasLoadedOnce = false;
    private Context context;
    /**
     * Next page for getMoreOrderList: set to 2 after a non-empty first page, then to page + 1
     * after each successful extra page, e.g. pages 2 and 3 loaded leave it at 4.
     */
    private int current_page = 1;
    private MyLoadingView iv_loading;
    private String landlord_sn;
    private TextView tv_archive;
    private NestedScrollView scrollView;
    private RefreshRecyclerView recyclerView;
    private LinearLayout ll_wu;

    /**
     * Backing list of the adapter. getOrderList replaces the reference with the parsed page and
     * getMoreOrderList appends to it, so the adapter and the click handler must share this
     * instance.
     */
    private ArrayList<OListBean> oerderList = new ArrayList<>();
    /**
     * Holds only the latest extra page until it is appended.
     */
    private ArrayList<OListBean> addOerderList = new ArrayList<>();

    public boolean canMore = true;//是否有更多可供刷新制到底了
    /**
     * True from the start of getMoreOrderList until one of its callbacks runs, so repeated scroll
     * events at the bottom do not start overlapping page requests.
     */
    private boolean isLoading = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !mHasLoadedOnce) {
            getOrderList();
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment1,container,false);
        // Widgets must be bound before initView, which attaches listeners to them.
        initWidget(view);
        initView();
        initData();
        return view;
    }

    public void initWidget(View v) {
        swipeRefreshLayout = v.findViewById(R.id.swiperefreshlayout);
        recyclerView= v.findViewById(R.id.recyclerview);
        iv_loading=v.findViewById(R.id.iv_loading);
        ll_wu=v.findViewById(R.id.ll_wu);
        tv_archive=v.findViewById(R.id.tv_archive);
        scrollView=v.findViewById(R.id.sc);
    }

    public void initData() {
    }

    public void initView() {
        iv_loading.start();
        landlord_sn=SharePrefenceHelper.getUserInfor(getActivity(),"user_sn");
        swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner explicitly; getOrderList hides it in both its response and
                // error callbacks.
                showProgress();
                getOrderList();
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is the child's height minus the viewport height, e.g. 2400 px of
                // content in a 1600 px view gives scrollY 800. Only that exact offset matches.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))
                {
                    // 到达底部
                    if (canMore&&!isLoading) {
                        // Passes the stored next page number; the response callback advances it.
                        getMoreOrderList(current_page);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.setFocusable(false);

        tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ArchiveActivity.class));
            }
        });



    }
     //获取订单列表
    public void getOrderList() {
        Map<String,String> map=new HashMap<>();
        // Always asks for page 1, so a refresh drops any appended pages and restarts paging.
        map.put("current_page","1");
        map.put("order_status","90");
        Xutils.getInstance().asyncGet(Benum.httpOrderListPath, map, "1.0.2", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
             hideProgress();
             iv_loading.over();
              //请求成功 获取数据 并做相应解析（成功或失败）

             if (JsonHelp.getJsonStatus(result).equals("1")){
                 ll_wu.setVisibility(View.GONE);
                 // Resets canMore, so paging resumes after an earlier empty page ended it.
                 canMore=true;
                 //解析数据
                 OrderListObjectBean orderListObjectBean=new Gson().fromJson(result,OrderListObjectBean.class);
                 // The parsed page replaces the old reference; pages added by getMoreOrderList are
                 // dropped here.
                 oerderList=orderListObjectBean.info.list;

                 // A new adapter is built on every full load and bound to this list instance,
                 // which getMoreOrderList later notifies after appending.
                 mRecyclerViewAdapter = new MyRecyclerViewAdapter1(getActivity().getApplicationContext(), oerderList,false);

                 recyclerView.setAdapter(mRecyclerViewAdapter);

                 mRecyclerViewAdapter.setOnItemClickListener(new MyRecyclerViewAdapter1.OnItemClickListener() {
                     @Override
                     public void onItemClick(View view, int position) {
                         Intent intent=new Intent(getActivity(), OrderDataActivity.class);
                         // Reads order_sn from the current list by adapter position, so this must
                         // be the list the adapter shows.
                         intent.putExtra("order_sn", oerderList.get(position).order_sn);
                         intent.putExtra("flag","1");
                         // Request code 1 makes onActivityResult reload the list when the detail
                         // screen closes.
                         startActivityForResult(intent,1);

                     }

                     @Override
                     public void onItemLongClick(View view, int position) {

                     }
                 });

                 //判断list是否有数据
                 if (oerderList.isEmpty()){
                     //没有更多了
                     if (mRecyclerViewAdapter!=null){
                         mRecyclerViewAdapter.notifyDataSetChanged();
                     }

                     // An empty first page stops bottom-scroll paging and shows the empty-state
                     // layout.
                     canMore=false;
                     ll_wu.setVisibility(View.VISIBLE);
                 }else{
                     // The first page is in, so the next bottom scroll asks for page 2.
                     current_page=2;
                 }


             }else{
                 // Any status other than "1" hands the raw response to Apputils.reLogin and leaves
                 // the list as it was.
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
                // Stops the loading view again after either outcome; the swipe indicator is
                // cleared only in onResponse and onError.
                iv_loading.over();
            }
        });

    }

    //获取更多订单列表
    public void getMoreOrderList(final int page) {
        showProgress();
        // Set before the request, so the bottom check ignores scroll events while it runs.
        isLoading=true;
        Map<String,String> map=new HashMap<>();
        map.put("current_page",""+page);
        map.put("order_status","90");
        Xutils.getInstance().asyncGet(Benum.httpOrderListPath, map, "1.0.2", new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                isLoading=false;
                swipeRefreshLayout.setRefreshing(false);
                //请求成功 获取数据 并做相应解析（成功或失败）
                if (JsonHelp.getJsonStatus(result).equals("1")){
                        // Advances the page even when the returned page is empty.
                        current_page=page+1;
                         //解析数据
                        OrderListObjectBean orderListObjectBean=new Gson().fromJson(result,OrderListObjectBean.class);
                        addOerderList=orderListObjectBean.info.list;
                        // An empty page ends paging with a toast, and nothing is appended.
                        if (addOerderList.size()==0){
                            ToastUtils.showToast(getActivity(),"没有更多");
                            canMore=false;
                        }else{
                            // Appends to the list the current adapter holds, then redraws; this
                            // needs getOrderList to have created mRecyclerViewAdapter first.
                            oerderList.addAll(addOerderList);
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        }
                }else{
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                hideProgress();
                isLoading=false;
            }

            @Override
            public void onFinished() {
                // Cleared here as well as in onResponse and onError, so the flag resets on either
                // outcome.
                isLoading=false;
            }
        });

    }

    public void showProgress() {
        // Guarded, so a call while already refreshing changes nothing.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideProgress() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return from the detail screen opened with request code 1 reloads page 1, whatever
        // resultCode or data hold.
        if ( requestCode == 1 ) {
            showProgress();
            getOrderList();//刷新列表

        }
}

}
