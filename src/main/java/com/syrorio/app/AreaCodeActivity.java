/*
 * Lists countries with phone codes from a paged endpoint and returns the tapped entry's phone_code
 * as this activity's result. getWorldalllist loads page 1 into a new adapter and sets current_page
 * to 2 when the page is non-empty. The RecyclerView's loadMore callback calls getMoreWorldalllistt
 * with current_page, which appends to the same list. The refresh spinner is turned on at the start
 * of each request and off on its response, so it also serves as the busy flag that gates paging.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.AreaCodeAdapter;
import com.syrorio.app.bean.WorldalllistBean;
import com.syrorio.app.bean.WorldalllistObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.view.MyDecoration;
import com.syrorio.app.view.MyLinearLayoutManager;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 地区区号
 */

public class AreaCodeActivity extends SwipeBackActivity {
    private DialogHelper dialogHelper;
    private RefreshRecyclerView recyclerView;
    private RelativeLayout mRlBack;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Cleared when a page comes back empty, which stops loadMore from requesting further pages; a
     * successful first-page load sets it true again.
     */
    public boolean canMore = true;
    /**
     * Next page to request: 2 after a non-empty first page, then page + 1 after each successful
     * more-page response.
     */
    private int current_page = 1;
    /**
     * Backs the adapter: replaced on each first-page load and appended to by later pages, so click
     * positions index into it.
     */
    private ArrayList<WorldalllistBean> worldalllist = new ArrayList<>();
    private ArrayList<WorldalllistBean> addWorldalllist = new ArrayList<>();
    private AreaCodeAdapter mRecyclerViewAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recyclerview);
    }


    protected void initView() {
        dialogHelper = new DialogHelper();
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showProgress();
                getWorldalllist();
            }
        });


        // The refresh spinner shows while a page is loading, so repeated loadMore callbacks don't
        // request a page again while one is pending.
        recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (canMore && !swipeRefreshLayout.isRefreshing()) {
                    getMoreWorldalllistt(current_page);
                }
            }
        });

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Draws vertical list dividers between rows.
        recyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

    }

    protected void initData() {
        getWorldalllist();
    }


    public void getWorldalllist() {
        // The spinner is shown before the request, so loadMore cannot start paging while page 1 is
        // loading.
        showProgress();
        Map<String, String> map = new HashMap();
        map.put("current_page", "1");
        Xutils.getInstance().asyncGet(Benum.httpWorldalllist, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Hidden on any response, before the status is checked.
                hideProgress();

                if (JsonHelp.getJsonStatus(result).equals("1")) {

                    canMore = true;
                    Gson gson = new Gson();
                    WorldalllistObjectBean worldalllistObjectBean = gson.fromJson(result, WorldalllistObjectBean.class);
                    worldalllist = worldalllistObjectBean.info.list;

                    // A new adapter is created on each first-page load, and the click listener
                    // reads from the list this adapter wraps.
                    mRecyclerViewAdapter = new AreaCodeAdapter(getApplicationContext(), worldalllist, true);
                    recyclerView.setAdapter(mRecyclerViewAdapter);
                    mRecyclerViewAdapter.setOnItemClickListener(new AreaCodeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            // The tapped row's phone_code goes back under the key country_code
                            // with result code 1, and finish returns to the activity that started
                            // this one.
                            intent.putExtra("country_code",worldalllist.get(position).phone_code);
                            setResult(1,intent);
                            finish();

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });

                    if (worldalllist.isEmpty()) {
                        if (mRecyclerViewAdapter != null) {
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // For an empty first page, paging is turned off and current_page is left
                        // unchanged.
                        canMore = false;
                    } else {
                        current_page = 2;
                    }


                } else {

                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void getMoreWorldalllistt(int page) {
        // Turning on the spinner here is what blocks repeated loadMore calls until the response
        // arrives.
        showProgress();
        Map<String, String> map = new HashMap();
        map.put("current_page", "" + page);
        Xutils.getInstance().asyncGet(Benum.httpWorldalllist, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Clearing the spinner on any response lets the next loadMore callback pass the
                // check.
                swipeRefreshLayout.setRefreshing(false);
                if (JsonHelp.getJsonStatus(result).equals("1")) {

                    // Advanced even when the page is empty; for example, page 2 sets it to 3.
                    current_page = page + 1;

                    Gson gson = new Gson();
                    WorldalllistObjectBean worldalllistObjectBean = gson.fromJson(result, WorldalllistObjectBean.class);
                    addWorldalllist = worldalllistObjectBean.info.list;
                    if (addWorldalllist.size() == 0) {
                        canMore = false;
                    } else {
                        // New rows are appended to the list the adapter already holds, followed by
                        // a full data-changed notification.
                        worldalllist.addAll(addWorldalllist);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }

                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                // On error the spinner is hidden, which lets loadMore try the same page again.
                hideProgress();
            }

            @Override
            public void onFinished() {
            }
        });


    }


    public void showProgress() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideProgress() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
