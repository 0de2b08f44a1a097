/*
 * Shows the system notices with paging. getNoticeList fetches one page and appends it to
 * noticeList, which the adapter shares, then advances current_page. The scroll listener asks for
 * the next page whenever the list cannot scroll further down. canMore and the in flag keep it to
 * one request at a time and stop it after the last page. Tapping a notice opens ExplainActivity
 * with that notice's notice_sn.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.NoticeRecyclerViewAdapter;
import com.syrorio.app.bean.NoticeBean;
import com.syrorio.app.bean.NoticeListObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统公告
 */
public class NewsActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private RecyclerView recyclerView;
    private MyLoadingView iv_loading;

    private NoticeRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * The adapter keeps this list instance; pages are appended to it.
     */
    private ArrayList<NoticeBean> noticeList = new ArrayList<>();
    /**
     * Next page to request.
     */
    private int current_page = 1;
    /**
     * Cleared when a page has fewer than 10 rows (the last page).
     */
    public boolean canMore = true;
    /**
     * True while a request is in flight. It is set when a request is sent and cleared in
     * onFinished, so repeated scroll events do not ask for the same page twice.
     */
    private boolean in = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initWidget();
        initView();
        initData();
    }

    /**
     * 初始化所有组件
     */
    public void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        iv_loading = (MyLoadingView) findViewById(R.id.iv_loading);
    }

    /**
     * 控件的点击事件
     */
    public void initView() {
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Kept above the list until a response, error or finish calls over().
        iv_loading.bringToFront();
        iv_loading.start();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAdapter = new NoticeRecyclerViewAdapter(this, noticeList);
        // Set before the first bind: the adapter only attaches click handlers when a listener exists.
        mRecyclerViewAdapter.setOnItemClickListener(new NoticeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NewsActivity.this, ExplainActivity.class);
                intent.setAction("notice");
                // The position comes from the adapter, which indexes this same list instance.
                intent.putExtra("url", noticeList.get(position).notice_sn);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(mRecyclerViewAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                //滑动到了底部（列表不满一屏时也会继续加载）
                if (!rv.canScrollVertically(1) && canMore && !in) {
                    // current_page advances only on a successful response, so after a failure the
                    // same page is requested again on the next scroll.
                    getNoticeList(current_page);
                }
            }
        });
    }

    public void initData() {
        // The first page is requested here, and later pages come from the scroll listener using
        // current_page.
        getNoticeList(1);
    }

    /**
     * 获得公告列表
     *
     * @param page
     */
    public void getNoticeList(final int page) {
        in = true;
        Map<String, String> map = new HashMap<>();
        // Pages are numbered from 1, and the number is sent as a string parameter.
        map.put("current_page", "" + page);
        Xutils.getInstance().asyncGet(Benum.httpNoticeList, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                iv_loading.over();
                // Any status other than "1" goes to reLogin, which either returns to the login
                // screen or shows the server's msg.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    NoticeListObjectBean noticeListObjectBean = new Gson().fromJson(result, NoticeListObjectBean.class);
                    ArrayList<NoticeBean> addList = noticeListObjectBean.info.list;
                    // Derived from the page that answered, not from the old counter: an answer for
                    // page 3 sets current_page to 4.
                    current_page = page + 1;
                    // 少于10条即最后一页
                    if (addList.size() < 10) {
                        canMore = false;
                    }
                    // An empty page also cleared canMore above. Only an empty page after the first
                    // tells the user there is nothing more.
                    if (addList.isEmpty()) {
                        if (page > 1) {
                            ToastUtils.showToast(NewsActivity.this, "没有更多");
                        }
                    } else {
                        noticeList.addAll(addList);
                        // The adapter holds noticeList itself, so notifying after addAll is enough
                        // to show the new rows.
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                // An error leaves canMore and current_page unchanged, and in is reset in
                // onFinished.
                iv_loading.over();
            }

            @Override
            public void onFinished() {
                in = false;
                iv_loading.over();
            }
        });
    }
}
