/*
 * Shows the account log as a paged list with pull-to-refresh. The adapter also draws a footer that
 * shows loading, end-of-list or failure. getAccountlogList fetches the first page and replaces the
 * adapter's data. The RecyclerView's loadMore callback calls getMoreAccountlogList with
 * current_page, which appends through setLoadMoreData. canLoadMore and isLoadingMore gate paging,
 * and each outcome sets the footer to item_foot, load_end_layout or load_failed_layout.
 */
package com.syrorio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.BillRecyclerViewAdapter;
import com.syrorio.app.bean.AccountlogBean;
import com.syrorio.app.bean.AccountlogListObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillActivity extends BaseActivity {

    private TextView tv_confirm;
    private DialogHelper dialogHelper;
    private RefreshRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout mRlBack;
    private Context context;
    private String flag = "0";
    private TextView mTvTiltle;
    private String landlord_sn;
    private BillRecyclerViewAdapter mRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Cleared when the first page has fewer than 10 rows or a later page is empty; a successful
     * first-page load sets it true again.
     */
    private boolean canLoadMore = true;
    /** Set while a load-more page is on its way. */
    private boolean isLoadingMore = false;
    /**
     * Next page for load-more: 2 after any successful first-page load, then p + 1 after each
     * non-empty later page.
     */
    private int current_page = 1;
    private ArrayList<AccountlogBean> accountLogList = new ArrayList<>();
    private ArrayList<AccountlogBean> addAccountLogList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initWidget();
        // initWiew must run before initData, because it creates the dialogHelper that initData
        // uses.
        initWiew();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTiltle = (TextView) findViewById(R.id.tv_tip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recyclerview);

    }

    protected void initWiew() {

        dialogHelper = new DialogHelper();


        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvTiltle.setText(getResources().getString(R.string.Bill));

        // The confirm button from the shared header layout is hidden on this screen.
        tv_confirm.setVisibility(View.GONE);


        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue);


        landlord_sn = SharePrefenceHelper.getUserInfor(this, "user_sn");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showProgress();
                getAccountlogList();
            }
        });


        // The adapter is created over the empty list before any data arrives, so it is in place
        // for setNewData and loadMore callbacks.
        mRecyclerViewAdapter = new BillRecyclerViewAdapter(this, accountLogList, true);

        recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // No page is asked for again while one is loading.
                if (canLoadMore && !isLoadingMore) {

                    getMoreAccountlogList(current_page);
                }
            }
        });


        recyclerView.setAdapter(mRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sets the footer to the loading layout.
        mRecyclerViewAdapter.setLoadingView(R.layout.item_foot);
        getAccountlogList();

    }

    protected void initData() {
        // The loading dialog is dismissed in each of the request's callbacks.
        dialogHelper.showLoadingDialog(this);
        getAccountlogList();

    }


    public void getAccountlogList() {
        // No page parameter is sent, so this request gets the server's first page.
        Map<String, String> map = new HashMap();
        Xutils.getInstance().asyncGet(Benum.httpaccountlogLlist, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                hideProgress();
                dialogHelper.dismissLoadingDialog();
                if (JsonHelp.getJsonStatus(result).equals("1")) {

                    Gson gson = new Gson();
                    AccountlogListObjectBean accountlogListObjectBean = gson.fromJson(result, AccountlogListObjectBean.class);
                    accountLogList = accountlogListObjectBean.info.list;

                    // Replaces the adapter's rows with this page instead of appending.
                    mRecyclerViewAdapter.setNewData(accountLogList);
                    canLoadMore = true;
                    current_page = 2;
                    mRecyclerViewAdapter.setLoadingView(R.layout.item_foot);
                    // A first page with fewer than 10 rows is taken as the whole log: 7 rows shows
                    // the end footer and stops paging, while exactly 10 leaves paging on.
                    if (accountLogList.size() < 10) {
                        mRecyclerViewAdapter.setLoadEndView(R.layout.load_end_layout);
                        canLoadMore = false;

                    }


                } else {
                    Apputils.reLogin(result);
                    // On a non-success status, the footer switches to the failure layout.
                    mRecyclerViewAdapter.setLoadingView(R.layout.load_failed_layout);
                }
            }


            @Override
            public void onError() {
                dialogHelper.dismissLoadingDialog();
                hideProgress();
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
                hideProgress();
            }
        });
    }

    public void getMoreAccountlogList(int p) {
        // Set before the request and cleared in onFinished, so loadMore skips while a page is in
        // flight.
        isLoadingMore = true;
        Map<String, String> map = new HashMap();
        map.put("current_page", "" + p);
        Xutils.getInstance().asyncGet(Benum.httpaccountlogLlist, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                if (JsonHelp.getJsonStatus(result).equals("1")) {

                    Gson gson = new Gson();
                    AccountlogListObjectBean accountlogListObjectBean = gson.fromJson(result, AccountlogListObjectBean.class);
                    addAccountLogList = accountlogListObjectBean.info.list;
                    // An empty page shows the end footer and turns paging off.
                    if (addAccountLogList.size() == 0) {
                        mRecyclerViewAdapter.setLoadEndView(R.layout.load_end_layout);
                        canLoadMore = false;
                    } else {
                        mRecyclerViewAdapter.setLoadMoreData(addAccountLogList);
                        mRecyclerViewAdapter.setLoadingView(R.layout.item_foot);
                        // Advanced only for a non-empty page; for example, a response for page 2
                        // sets it to 3.
                        current_page = p + 1;
                    }


                } else {
                    Apputils.reLogin(result);
                    mRecyclerViewAdapter.setLoadingView(R.layout.load_failed_layout);
                }
            }


            @Override
            public void onError() {
                // A network error shows the failure footer and leaves current_page as it was, so
                // the next loadMore retries the same page.
                mRecyclerViewAdapter.setLoadingView(R.layout.load_failed_layout);
            }

            @Override
            public void onFinished() {
                isLoadingMore = false;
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
        // Turns the spinner off only if it is showing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
