/*
 * Lists the user's withdrawal accounts fetched from the server and, when one is tapped, opens the
 * withdrawal amount screen with the chosen account. The money bean received from the caller is
 * passed along with it. A loading dialog covers the account request. Whatever the child screen
 * returns for request code 1, this screen then closes as well.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.PaySelectRecyclerViewAdapter1;
import com.syrorio.app.bean.AccountListObjectBean;
import com.syrorio.app.bean.MoneyBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class SelectPayActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private PaySelectRecyclerViewAdapter1 mRecyclerViewAdapter;
    private RefreshRecyclerView recyclerview;
    private DialogHelper dialogHelper;
    /**
     * Read from the launching intent's "moneyBean" extra in initData and forwarded unchanged to
     * the next screen; getSerializableExtra gives null when the caller set no such extra.
     */
    private MoneyBean moneyBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);

        // Order matters: initView attaches the back listener to the view found in initWidget and
        // creates dialogHelper, which geAccountList in initData needs for its loading dialog.
        initWidget();
        initView();
        initData();
    }


    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerview = (RefreshRecyclerView) findViewById(R.id.recyclerview);
    }

    protected void initView() {
        dialogHelper = new DialogHelper();

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    protected void initData() {
        moneyBean = (MoneyBean) getIntent().getSerializableExtra("moneyBean");
        geAccountList();
    }



    public void geAccountList() {
        dialogHelper.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        // Only a page size of 20 is sent and no page number, so only that first page of accounts
        // is shown.
        map.put("page_size", "20");
        Xutils.getInstance().asyncGet(Benum.httpAccountListPath, map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Kept final so the click listener below can read the same list that the adapter
                // displays.
                final AccountListObjectBean accountListObjectBean = new Gson().fromJson(result, AccountListObjectBean.class);
                recyclerview = (RefreshRecyclerView) findViewById(R.id.recyclerview);
                recyclerview.setLayoutManager(new LinearLayoutManager(SelectPayActivity.this));
                mRecyclerViewAdapter = new PaySelectRecyclerViewAdapter1(SelectPayActivity.this, accountListObjectBean.info.list, false);
                recyclerview.setAdapter(mRecyclerViewAdapter);
                mRecyclerViewAdapter.setOnItemClickListener(new PaySelectRecyclerViewAdapter1.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        Intent i = new Intent(SelectPayActivity.this,WithdrawalAmountActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("moneyBean",moneyBean);
                        // The tapped position indexes the list given to the adapter, so the
                        // forwarded account matches the tapped row.
                        mBundle.putSerializable("accountBean",accountListObjectBean.info.list.get(postion));
                        i.putExtras(mBundle);
                        // Request code 1 is what onActivityResult matches to close this screen
                        // afterwards.
                        startActivityForResult(i, 1);
                    }

                    @Override
                    public void onItemLongClick(View view, int postion) {
                    }
                });
            }

            @Override
            public void onError() {
                // The loading dialog is dismissed on each callback path, so it does not stay up
                // whichever of them runs.
                dialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so even a cancelled withdrawal screen makes this list
        // close as well.
        switch (requestCode) {
            case 1:
                finish();
                break;
        }
    }

}
