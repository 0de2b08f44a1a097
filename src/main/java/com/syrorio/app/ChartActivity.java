/*
 * Shows a text chat between the signed-in user and one peer, kept current by HTTP polling. On
 * creation it reads the peer and the session object from the intent and loads the latest page of
 * messages. Only after that page succeeds does it start two ten-second CountDownTimers: one
 * fetches messages newer than pre_time, the other posts a heartbeat. Pull-to-refresh fetches older
 * pages using next_time. Sending posts the text and appends a local bubble, which the next poll
 * replaces with the server's copy, tracked by putSize. Timers stop in onPause and onDestroy and
 * are rebuilt in onRestart.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.syrorio.app.Adapter.DataAdapter;
import com.syrorio.app.bean.ChartObjectBean;
import com.syrorio.app.bean.MsgBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.view.MyLinearLayoutManager;
import com.syrorio.app.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class ChartActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_tip, tv_confirm, tv_send;
    private LRecyclerView recylerView;
    private EditText et_chart;
    /**
     * to_uid holds the signed-in user's id from preferences and from_uid the peer's id from the
     * intent; send and heartbeat requests swap them, putting to_uid in the request's from_uid and
     * from_uid in its to_uid.
     */
    private String content = "",to_plat="",to_uid="",from_uid="",user_group="",obj="",obj_id="";
    private DialogHelper dialogHelper;
    private String my_user_avatar="";
    private DataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * pre_time is the cursor for fetching newer messages and next_time for older ones; each
     * response replaces the cursor its request used.
     */
    private String pre_time="",next_time="";
    /**
     * list keeps the adapter's order with the oldest message at index 0: older pages are inserted
     * at 0 and newer ones appended, while addList and oldList hold only the last page received.
     */
    private ArrayList<MsgBean> list = new ArrayList<>();
    private ArrayList<MsgBean> addList = new ArrayList<>();
    private ArrayList<MsgBean> oldList = new ArrayList<>();
    /**
     * Counts bubbles built locally by successful sends since the last poll, so the poll can drop
     * them before appending the server's copies.
     */
    private int putSize=0;
    private boolean canLoadMore=true;
    private TimeCount mTimeCount;
    private TimeCount2 mTimeCount2;
    private LinearLayout ll0;
    /**
     * screenHeight and keyHeight drive keyboard detection in the layout listener, and flag stops a
     * second scroll being queued while one is pending.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        recylerView = (LRecyclerView) findViewById(R.id.recylerView);
        et_chart = (EditText) findViewById(R.id.et_chart);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ll0=(LinearLayout)findViewById(R.id.ll0);
    }

    protected void initView() {
        dialogHelper = new DialogHelper();
        // Both timers fire onFinish once after 10 s and ignore their 1 s ticks; neither starts
        // here, only after the first page loads or in onRestart.
        mTimeCount = new TimeCount(10000, 1000);
        mTimeCount2 = new TimeCount2(10000, 1000);
        recylerView.setLayoutManager(new MyLinearLayoutManager(this));

        recylerView.setRefreshProgressStyle(23);
        recylerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recylerView.setLoadingMoreProgressStyle(22);
        mDataAdapter = new DataAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        recylerView.setAdapter(mLRecyclerViewAdapter);

        tv_confirm.setVisibility(View.GONE);
        tv_send.setEnabled(false);

        // The peer's id, its group and the session object come from the intent, while the user's
        // own id comes from saved preferences.
        user_group=getIntent().getStringExtra("user_group");
        from_uid=getIntent().getStringExtra("from_uid");
        to_uid=SharePrefenceHelper.getUserInfor(this,Benum.user_sn);
        obj=getIntent().getStringExtra("obj");
        obj_id=getIntent().getStringExtra("obj_id");

        // String concatenation turns a missing from_uname extra into the text null rather than
        // failing.
        tv_tip.setText(""+getIntent().getStringExtra("from_uname"));

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartActivity.this.finish();
            }
        });

        //添加TextWatch监听
        et_chart.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces keeps the send button
                // disabled.
                if (et_chart.getText().toString().trim().equals("")) {
                    tv_send.setEnabled(false);
                } else {
                    tv_send.setEnabled(true);
                }
            }
        });
        //发送聊天
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that Apputils.isFastChecked reports as too quick is ignored, which keeps a
                // double tap from sending twice.
                if (Apputils.isFastChecked()) {
                    return;
                }
                if (!TextUtils.isEmpty(et_chart.getText().toString().trim())) {
                    content=et_chart.getText().toString().trim();
                    // getSendMsg reads the request content from et_chart itself, so it must run
                    // before the field is cleared or an empty message would be posted.
                    getSendMsg();
                    et_chart.setText("");
                    //自动隐藏键盘
                    hideKeyBorad(et_chart);
                }
            }
        });
        //监听键盘是否显示
        screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920-pixel screen gives keyHeight 640; a layout bottom shrinking from
        // 1920 to 1100 moves 820 pixels, more than 640, so it counts as the keyboard opening.
        keyHeight = screenHeight / 3;
        ll0.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起   //软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // Only one scroll is queued per opening; the handler clears flag when it runs
                    // 500 ms later, after the resize has settled.
                    if (flag == false) {
                        flag = true;
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessageDelayed(message, 500);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    //软键盘隐藏
                }
            }
        });
    }

    protected void initData() {
        getMsgList();
    }

    /**
     * Runs the delayed scroll to the last message once the keyboard has opened; what 2 is the only
     * message it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                recylerView.scrollToPosition(list.size());
                flag = false;
            }
        }
    };

    /**
     * 获取聊天记录
     */
    public void getMsgList() {
        dialogHelper.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        // No time cursor is sent, so the server returns its latest page of 15; to_plat here is
        // always the app's own platform, not the peer's.
        map.put("page_size", "15");
        map.put("to_uid", to_uid);
        map.put("to_plat", "syrorio");
        map.put("user_group", user_group);

        Xutils.getInstance().asyncChartGet(Benum.httpMsgList, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Status 1 means success; any other status is passed to Apputils.reLogin.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ChartObjectBean chartObjectBean=new Gson().fromJson(result,ChartObjectBean.class);
                    pre_time=chartObjectBean.info.pre_time;
                    next_time=chartObjectBean.info.next_time;
                    // The response list replaces the session list rather than being merged into
                    // it.
                    list=chartObjectBean.info.list;
                    // The first message, when there is one, fixes obj, obj_id, avatar and reply
                    // platform for the whole session.
                    if (!list.isEmpty()) {
                        obj=list.get(0).obj;
                        obj_id=list.get(0).obj_id;
                        if(SharePrefenceHelper.getUserInfor(ChartActivity.this,Benum.user_sn).equals(list.get(0).to_uid)){
                            my_user_avatar=list.get(0).to_user_avatar;
                            to_plat=list.get(0).from_plat;
                        }else{
                            my_user_avatar=list.get(0).from_user_avatar;
                            to_plat=list.get(0).to_plat;
                        }
                    }
                    // Polling and heartbeat start only after the first page has loaded, so
                    // pre_time and to_plat are set before any poll or send; a screen already
                    // destroyed starts neither.
                    if (!isDestroyed()) {
                        mTimeCount.start();
                        mTimeCount2.start();
                    }
                    // Scrolling to list.size() after adding shows the newest message at the
                    // bottom.
                    mDataAdapter.addAll(list);
                    recylerView.scrollToPosition(list.size());
                    // Pull-to-refresh is registered only after a successful first load, so before
                    // that it cannot request older pages.
                    recylerView.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getOldMsgList();
                        }
                    });
                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                dialogHelper.dismissLoadingDialog();
                // A toast is shown only when the network is down; other failures leave the screen
                // silent.
                if (!Apputils.isNetworkConnected(x.app())) {
                    ToastUtils.showToast(ChartActivity.this, "网络已断开");
                }
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
            }
        });
    }
    /**
     * 获取新的聊天记录
     */
    public void getNewMsgList() {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "15");
        map.put("to_uid", to_uid);
        map.put("to_plat", "syrorio");
        map.put("user_group", user_group);
        // pre_time asks the server only for messages after the last poll's cursor.
        map.put("pre_time", pre_time);

        Xutils.getInstance().asyncChartGet(Benum.httpMsgList, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ChartObjectBean chartObjectBean=new Gson().fromJson(result,ChartObjectBean.class);
                    // The cursor advances before the empty check, so messages arriving while the
                    // session list is empty are skipped rather than shown later.
                    pre_time=chartObjectBean.info.pre_time;
                    if(list.size()==0){
                        return;
                    }
                    //我发的不要重新加载
                    if(putSize!=0){
                        for(int i=0;i<putSize;i++){
                            list.remove(list.size()-1);
                            mDataAdapter.remove(list.size());
                        }
                    }
                    addList=chartObjectBean.info.list;
                    mDataAdapter.addAll(addList);
                    list.addAll(addList);
                    recylerView.scrollToPosition(list.size());
                    // Reset only on a successful poll, so local bubbles from sends stay counted
                    // until a poll replaces them.
                    putSize=0;
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 获取旧的信息列表
     */
    public void getOldMsgList() {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "15");
        map.put("to_uid", to_uid);
        map.put("to_plat", "syrorio");
        map.put("user_group", user_group);
        // next_time asks for the 15 messages before the oldest one already loaded.
        map.put("next_time", next_time);

        Xutils.getInstance().asyncChartGet(Benum.httpMsgList, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                canLoadMore=true;
                // refreshComplete runs on every outcome, so the pull header always closes after a
                // refresh attempt.
                recylerView.refreshComplete(1000);
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ChartObjectBean chartObjectBean=new Gson().fromJson(result,ChartObjectBean.class);
                    next_time=chartObjectBean.info.next_time;
                    oldList=chartObjectBean.info.list;
                    mDataAdapter.addOldAll(oldList);
                    list.addAll(0,oldList);
                    // Scrolling to oldList.size() lands near the message that was at the top
                    // before the older page was inserted, instead of jumping to the top.
                    recylerView.scrollToPosition(oldList.size());
                } else if(JsonHelp.getJsonStatus(result).equals("0")&&JsonHelp.getJsonCode(result).equals("1005")){
                    ToastUtils.showToast(ChartActivity.this,"没有更多历史记录");
                }
            }

            @Override
            public void onError() {
                canLoadMore=true;
                recylerView.refreshComplete(1000);
            }

            @Override
            public void onFinished() {
                canLoadMore=true;
                recylerView.refreshComplete(1000);
            }
        });
    }

    /**
     * 发送聊天
     */
    public void getSendMsg() {
        // The text is saved now because the input is cleared before the response arrives.
        final String sent = content;
        Map<String, String> map = new HashMap<>();
        map.put("from_plat", "syrorio");
        map.put("from_uid",to_uid);
        // The reply goes to the peer's platform, which getMsgList took from the first message;
        // before any message exists to_plat stays empty.
        map.put("to_plat", to_plat);
        map.put("to_uid", from_uid);
        map.put("type", "text");
        map.put("content", et_chart.getText().toString().trim());
        map.put("obj", obj);
        map.put("obj_id", obj_id);
        // The sender and receiver names are swapped from the intent in the same way as the ids.
        map.put("from_uname",getIntent().getStringExtra("to_uname"));
        map.put("to_uname",getIntent().getStringExtra("from_uname"));

        Xutils.getInstance().asyncChartPost(Benum.httpMsgSend, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    MsgBean msgBean=new MsgBean();
                    // The bubble is built locally from the text saved for this send, because
                    // et_chart has already been cleared when this response arrives.
                    msgBean.content=sent;
                    msgBean.type="text";
                    msgBean.to_uid=from_uid;
                    // The avatar is the user's own, taken from the first loaded message; the
                    // bubble is only temporary and is counted in putSize so the next poll removes
                    // it.
                    msgBean.from_user_avatar=my_user_avatar;
                    msgBean.create_time=""+ Apputils.getTime();
                    mDataAdapter.addOne(msgBean);
                    list.add(msgBean);
                    recylerView.scrollToPosition(list.size()+1);
                    putSize+=1;
                    // The polling timer is replaced with a 1.5 s one, so the server's copy of the
                    // message and any quick reply appear soon; after it fires, polling returns to
                    // the 10 s rhythm.
                    mTimeCount.cancel();
                    mTimeCount=new TimeCount(1500,1000);
                    mTimeCount.start();
                } else {
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                // The text goes back into an empty input, so it can be sent again.
                ToastUtils.showToast(ChartActivity.this, getString(R.string.request_failed));
                // The saved text is restored only if the user has not typed anything new since
                // sending.
                if (et_chart.getText().length() == 0) {
                    et_chart.setText(sent);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }/**
     * 访问服务器状态
     */
    public void getHeartCheck() {
        // Only the two parties and platforms are posted, and every callback is empty, so the
        // heartbeat's result never changes the screen.
        Map<String, String> map = new HashMap<>();
        map.put("from_plat", "syrorio");
        map.put("from_uid", to_uid);
        map.put("to_plat", to_plat);
        map.put("to_uid", from_uid);

        Xutils.getInstance().asyncChartPost(Benum.httpHeartCheck, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 时间计数器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
        /**
         * Each round polls once, then installs a fresh 10 s timer through the mTimeCount field, so
         * onPause, onDestroy and getSendMsg always cancel whichever timer is currently live.
         */
        @Override
        public void onFinish() {
            //轮询
            getNewMsgList();
            //重新初始化
            mTimeCount.cancel();
            mTimeCount =new TimeCount(10000,1000);
            mTimeCount.start();
        }
    }
    /**
     * 时间计数器
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * The heartbeat repeats every 10 s the same way, replacing the field so later cancel calls
         * reach the running timer.
         */
        @Override
        public void onFinish() {
            //轮询
            getHeartCheck();
            //重新初始化
            ChartActivity.this.mTimeCount2 =new TimeCount2(10000,1000);
            ChartActivity.this.mTimeCount2.start();
        }
    }
    //自动隐藏键盘
    private void hideKeyBorad(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
        // The keyboard is asked to hide only when the input method service reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling and heartbeats stop while the screen is not in the foreground; onRestart starts
        // them again.
        mTimeCount.cancel();
        mTimeCount2.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeCount.cancel();
        mTimeCount2.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return, one heartbeat and one poll run at once to catch up, then both timers restart
        // at 10 s. This uses the pre_time kept from before the pause.
        getHeartCheck();
        getNewMsgList();
        mTimeCount.cancel();
        mTimeCount=new TimeCount(10000,1000);
        mTimeCount.start();
        mTimeCount2.cancel();
        mTimeCount2=new TimeCount2(10000,1000);
        mTimeCount2.start();
    }
}
