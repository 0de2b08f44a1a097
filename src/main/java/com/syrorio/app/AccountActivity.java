/*
 * Shows the user's balances in three currencies and their saved payout accounts, and fetches both
 * from the server again each time the screen resumes. onCreate binds the views and wires the
 * clicks once. onResume then calls getQueryMoney, which fills the CNY, USD and JPY rows and stores
 * the matching MoneyBean for each, and geAccountList, which rebuilds the account list. The three
 * balance rows start disabled and are enabled only when their currency arrives, so a tap forwards
 * the server's bean rather than the empty placeholder. Taps lead to the bill, pay-select,
 * add-account and edit-account screens.
 */
package com.syrorio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.PaySelectRecyclerViewAdapter1;
import com.syrorio.app.bean.AccountListObjectBean;
import com.syrorio.app.bean.MoneyBean;
import com.syrorio.app.bean.QueryMoneyObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.view.MyLinearLayoutManager;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 *  我的账户 余额
 */
public class AccountActivity extends BaseActivity{

    private Context context;
    private TextView mTvRmb,mTvMei,mTvRy;
    private RelativeLayout mRlBack;
    private RelativeLayout rl_add;
    private LinearLayout ll1,ll2,ll3;
    private LinearLayout mllRight;

    /**
     * Placeholder beans for the CNY, USD and JPY rows. getQueryMoney replaces them with the
     * server's entries and enables the matching row at the same moment.
     */
    private MoneyBean moneyBean1 = new MoneyBean();
    private MoneyBean moneyBean2 = new MoneyBean();
    private MoneyBean moneyBean3 = new MoneyBean();

    private RefreshRecyclerView recyclerview;
    private PaySelectRecyclerViewAdapter1 mRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // initWidget must run first: initView attaches listeners to the views that initWidget
        // stores in these fields.
        initWidget();
        initView();
    }

    protected void initWidget() {
        mllRight = (LinearLayout)findViewById(R.id.ll_right);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);

        mTvRmb = (TextView) findViewById(R.id.tv_rmb);
        mTvMei = (TextView) findViewById(R.id.tv_mei);
        mTvRy = (TextView) findViewById(R.id.tv_ry);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);

        rl_add = (RelativeLayout) findViewById(R.id.rl_add);

        recyclerview = (RefreshRecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so these two requests fill the screen the first time and
        // refresh it after returning from the add or edit screens.
        getQueryMoney();
        geAccountList();
    }

    protected void initView() {
        context = this;

        //账单详情
        mllRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this,BillActivity.class));
            }
        });

        //返回
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll1.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       Intent i = new Intent(AccountActivity.this,SelectPayActivity.class);
                                       Bundle mBundle = new Bundle();
                                       // The row's current bean goes out under the key
                                       // "moneyBean". ll2 and ll3 do the same with the USD and JPY
                                       // beans.
                                       mBundle.putSerializable("moneyBean",moneyBean1);
                                       i.putExtras(mBundle);
                                       startActivity(i);
                                   }
                               });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this,SelectPayActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("moneyBean",moneyBean2);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this,SelectPayActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("moneyBean",moneyBean3);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });

        // Each row stays disabled until getQueryMoney finds its currency. A currency missing from
        // the response leaves its row disabled and its placeholder bean unused.
        ll1.setEnabled(false);
        ll2.setEnabled(false);
        ll3.setEnabled(false);

        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择支付方式
                startActivity(new Intent(AccountActivity.this,AddPaySelectActivity.class));
            }
        });
    }

    public void getQueryMoney() {

        Map<String, String> map = new HashMap<>();
        // The stored house_sn is the only query parameter.
        map.put("house_sn", SharePrefenceHelper.getUserInfor(this, "house_sn"));
        Xutils.getInstance().asyncGet(Benum.httpQueryMoney, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Status "1" means success. Any other status hands the raw response to
                // Apputils.reLogin, and the balances are left unchanged.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    QueryMoneyObjectBean queryMoneyObjectBean = new QueryMoneyObjectBean();
                    try {
                        Gson gson = new Gson();
                        queryMoneyObjectBean = gson.fromJson(result, QueryMoneyObjectBean.class);
                    }catch (Exception e){

                    }

                    // Entries are matched by exact currency code, and codes other than CNY, USD
                    // and JPY are skipped. If a code repeats, the later entry wins: with two CNY
                    // entries, the text and the bean both come from the second one.
                    for (int i = 0; i < queryMoneyObjectBean.info.list.size(); i++) {
                        if (queryMoneyObjectBean.info.list.get(i).currency.equals("CNY")) {
                            // The amount is shown through Apputils.yibianchu2. The bean stored on
                            // the next line keeps the unformatted value for the row's click.
                            mTvRmb.setText(Apputils.yibianchu2(queryMoneyObjectBean.info.list.get(i).money));
                            moneyBean1 = queryMoneyObjectBean.info.list.get(i);
                            ll1.setEnabled(true);
                        } else if (queryMoneyObjectBean.info.list.get(i).currency.equals("USD")) {
                            mTvMei.setText(Apputils.yibianchu2(queryMoneyObjectBean.info.list.get(i).money));
                            moneyBean2 = queryMoneyObjectBean.info.list.get(i);
                            ll2.setEnabled(true);
                        } else if(queryMoneyObjectBean.info.list.get(i).currency.equals("JPY")){
                            mTvRy.setText(Apputils.yibianchu2(queryMoneyObjectBean.info.list.get(i).money));
                            moneyBean3 = queryMoneyObjectBean.info.list.get(i);
                            ll3.setEnabled(true);
                        }
                    }
                } else {
                    Apputils.reLogin(result);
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

    public void geAccountList() {

        Map<String,String> map = new HashMap<>();
        // Only page_size is sent, so this screen asks for a single page of up to 20 accounts.
        map.put("page_size","20");

        Xutils.getInstance().asyncGet(Benum.httpAccountListPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // The bean is final so the item click listener below can index the same list the
                // adapter displays.
                final AccountListObjectBean accountListObjectBean = gson.fromJson(result, AccountListObjectBean.class);
                // Every response builds a new layout manager and adapter, so each resume replaces
                // the whole list instead of updating it in place.
                recyclerview = (RefreshRecyclerView) findViewById(R.id.recyclerview);
                recyclerview.setLayoutManager(new MyLinearLayoutManager(AccountActivity.this));
                // Nested scrolling is switched off for this list.
                recyclerview.setNestedScrollingEnabled(false);
                mRecyclerViewAdapter = new PaySelectRecyclerViewAdapter1(AccountActivity.this, accountListObjectBean.info.list, true);
                recyclerview.setAdapter(mRecyclerViewAdapter);
                mRecyclerViewAdapter.setOnItemClickListener(new PaySelectRecyclerViewAdapter1.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(AccountActivity.this,EditPayActivity.class);
                        Bundle mBundle = new Bundle();
                        // position indexes the list that was handed to the adapter, so the tapped
                        // row's account bean is sent to EditPayActivity as "AccountBean".
                        mBundle.putSerializable("AccountBean",accountListObjectBean.info.list.get(position));
                        i.putExtras(mBundle);
                        startActivity(i);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
