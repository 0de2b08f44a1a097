/*
 * Shows the list returned by the message group request, which asks for page size 100 with the
 * stored user_sn as to_uid, and opens ChartActivity for a tapped row. The list loads the first
 * time the fragment becomes visible, on pull-to-refresh, every ten seconds from a self-restarting
 * CountDownTimer, and when an EventBus String event equal to "100" arrives. Each successful
 * response clears and refills the one list the adapter was built with. The timer is cancelled on
 * pause and destroy and replaced on resume. ChartActivity receives the other party's name and id
 * and the current user's display name.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.GroupListAdapter;
import com.syrorio.app.bean.MsgListObjectBean;
import com.syrorio.app.bean.MsgObjectBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.RefreshRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment2 extends Fragment {
    /**
     * Makes the visible-hint load run once; polling and refresh handle later loads.
     */
    private boolean mHasLoadedOnce = false;
    private RefreshRecyclerView recyclerView;

    /**
     * Single list shared with GroupListAdapter. Responses clear and refill it in place rather than
     * replacing it, so the adapter keeps seeing the same instance.
     */
    private ArrayList<MsgObjectBean> list=new ArrayList<>();
    private GroupListAdapter groupListAdapter;
     AVLoadingIndicatorView avloadingIndicatorView;
    private ImageView iv_news;
    /**
     * Current polling timer; each restart cancels the old one and replaces this reference.
     */
    private TimeCount timeCount;
    /**
     * Current user's user_sn, sent as to_uid; stays empty until initView reads it.
     */
    private String to_uid="";
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !mHasLoadedOnce) {
           getMsglist();
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment2,container,false);
        initWidget(view);
        initView();
        initData();
        return view;
    }

    public void initWidget(View v) {
        recyclerView= v.findViewById(R.id.recyclerview);
        avloadingIndicatorView=v.findViewById(R.id.avloadingIndicatorView);
        iv_news=v.findViewById(R.id.iv_news);
        swipeRefreshLayout = v.findViewById(R.id.swiperefreshlayout);
    }

    public void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Does not call showProgress; the indicator the gesture shows is cleared by
                // hideProgress in the callbacks.
                getMsglist();
            }
        });
        to_uid= SharePrefenceHelper.getUserInfor(getActivity(), Benum.user_sn);
        // Raises the loading indicator above its siblings, so it draws over the list.
        avloadingIndicatorView.bringToFront();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
       //开启定时器，轮询请求数据
        timeCount=new TimeCount(10000,1000);
        timeCount.start();

        iv_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });


        // Registered here, once even when the view is built again, and unregistered in
        // onDestroy; the onEventMainThread handler receives String events on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The adapter is created once with the shared list, so getMsglist only needs to notify it.
        groupListAdapter=new GroupListAdapter(getActivity(),list);
        recyclerView.setAdapter(groupListAdapter);



    }

    public void initData() {


    }

    public void getMsglist() {
        Map<String,String> map=new HashMap<>();
        // Asks for up to 100 rows in one page; there is no paging here.
        map.put("page_size","100");
         map.put("to_uid",to_uid);
        map.put("to_plat","syrorio");
        Xutils.getInstance().asyncChartGet( Benum.httpMsgGroupList, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                stopAnim();
                hideProgress();
                //请求成功 获取数据 并做相应解析（成功或失败）
                if (JsonHelp.getJsonStatus(result).equals("1")){
                    //解析数据


                    MsgListObjectBean msgListObjectBean=new Gson().fromJson(result,MsgListObjectBean.class);

                    // Refills in place, so the adapter holding this list sees the new rows on
                    // notify.
                    list.clear();
                    list.addAll(msgListObjectBean.info.list);

                    // The click listener is set again on each successful response. It reads the
                    // list by position at click time, so it uses the latest rows.
                    groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent(getActivity(),ChartActivity.class);
                            intent.putExtra("user_group",list.get(position).user_group);

                            //当前用户是消息接收方
                            if (SharePrefenceHelper.getUserInfor(getActivity(),Benum.user_sn).
                                    equals(list.get(position).msg.to_uid)) {
                                //从msg中取值
                                intent.putExtra("from_uname",list.get(position).msg.from_uname);
                                // The current user is the receiver here, so the other party is
                                // msg's sender and its name and id go under the from_ keys.
                                intent.putExtra("from_uid",list.get(position).msg.from_uid);
                                SharePrefenceHelper.getUserInfor(getActivity(),Benum.user_sn);
                                // to_uname is the stored user_name when that is non-null and
                                // non-empty, otherwise the stored phone with its middle digits
                                // masked.
                                if (SharePrefenceHelper.getUserInfor(getActivity(), "user_name")!=null
                                        &&!TextUtils.isEmpty(SharePrefenceHelper.getUserInfor(getActivity(), "user_name"))){
                                    intent.putExtra("to_uname",SharePrefenceHelper.getUserInfor(getActivity(), "user_name"));
                                }else{
                                    // The regex keeps the first three and last four digits of an
                                    // 11-digit run and stars the middle four, e.g. 12345678901
                                    // becomes 123****8901; a phone that does not match is passed
                                    // unchanged.
                                    intent.putExtra("to_uname",SharePrefenceHelper.getUserInfor(getActivity(), "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

                                }
                            }else {
                                //从msg中取值
                                intent.putExtra("from_uname",list.get(position).msg.to_uname);
                                // The current user is msg's sender here, so the other party is
                                // msg's receiver, and its to_uname and to_uid go under the from_
                                // keys.
                                intent.putExtra("from_uid",list.get(position).msg.to_uid);
                                if (SharePrefenceHelper.getUserInfor(getActivity(), "user_name")!=null
                                        &&!TextUtils.isEmpty(SharePrefenceHelper.getUserInfor(getActivity(), "user_name"))){
                                    intent.putExtra("to_uname",SharePrefenceHelper.getUserInfor(getActivity(), "user_name"));
                                }else{
                                    intent.putExtra("to_uname",SharePrefenceHelper.getUserInfor(getActivity(), "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

                                }
                            }


                            startActivity(intent);

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                    // Redraws the whole list once the rows are replaced.
                    groupListAdapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onError() {
                stopAnim();
                hideProgress();
            }

            @Override
            public void onFinished() {
                stopAnim();
                // Clears both indicators on every outcome, after onResponse or onError have run.
                hideProgress();

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops when the fragment pauses and starts again when it resumes.
        timeCount.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels before replacing, so the timer from initView or an earlier resume does not keep
        // running beside the new one.
        timeCount.cancel();
        timeCount=new TimeCount(10000,1000);
        timeCount.start();
    }

/***********************************loading*****************************************/
    void startAnim(){

        avloadingIndicatorView.setVisibility(View.VISIBLE);

    }

    void stopAnim(){
        avloadingIndicatorView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops polling once the fragment is destroyed, together with the unregister above.
        timeCount.cancel();
    }

    //自定义定时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture,long countDownInterval){

            super(millisInFuture,countDownInterval);
        }

        /**
         * Ticks are ignored; only the end of each ten-second run matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Requests the list and swaps in a fresh ten-second timer, which forms the polling loop;
         * the cancel applies to the timer that has just finished.
         */
        @Override
        public void onFinish() {
            //发送请求

            getMsglist();
            //重新开启定时器
            timeCount.cancel();
            timeCount=new TimeCount(10000,1000);
            timeCount.start();

        }
    }

    /**
     * EventBus delivers String posts here on the main thread. Only "100" triggers a reload, and
     * the timer restarts so the next poll comes a full ten seconds later.
     */
    public void onEventMainThread(String message) {
        if (message.equals("100")){
            getMsglist();
            timeCount.cancel();
            timeCount=new TimeCount(10000,1000);
            timeCount.start();
        }
    }
    /**
     * Guarded, so a call while already refreshing changes nothing.
     */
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
