/*
 * Collects a withdrawal amount for a chosen cash account and submits it to the cash-approval
 * endpoint. The account and balance beans come from intent extras and fill the balance, account
 * and currency labels. A watcher on the amount field enables or disables the confirm button as the
 * user types. A confirm tap passes the text through Apputils.yibianchen and posts the result with
 * user_type 10. A successful response returns result code 1 to the caller and closes the screen;
 * the confirm button is re-enabled when the request ends.
 */
package com.syrorio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.bean.AccountBean;
import com.syrorio.app.bean.MoneyBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalAmountActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private TextView tv_confirm;
    private TextView tv_balance;
    private TextView tv_account;
    private EditText et_amount;
    private TextView tv_unit;
    private AccountBean accountBean;
    private MoneyBean moneyBean;
    /**
     * Holds the amount string most recently sent, after yibianchen.
     */
    private String money;
    private LinearLayout ll1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_amount);
        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
    }

    protected void initView() {
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm starts disabled because the field starts empty; the watcher below updates it on
        // every edit.
        tv_confirm.setEnabled(false);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row's background is reset on every edit, then invalidate redraws it.
                ll1.setBackgroundResource(R.drawable.bg_check3);
                // Only a blank amount (after trimming) disables confirm and applies the unconfirm
                // colour; any non-blank text enables it.
                if (et_amount.getText().toString().trim().equals("")) {
                    tv_confirm.setTextColor(getResources().getColor(R.color.unconfirm));
                    tv_confirm.setEnabled(false);
                } else {
                    tv_confirm.setTextColor(getResources().getColor(R.color.confirm));
                    tv_confirm.setEnabled(true);
                }
                ll1.invalidate();
            }
        });

        // Both beans must be supplied in the extras: their fields are read here for the labels and
        // again in getCashapproval for the request.
        accountBean = (AccountBean) getIntent().getSerializableExtra("accountBean");
        moneyBean = (MoneyBean) getIntent().getSerializableExtra("moneyBean");
        // The balance label shows availablemoney formatted by Apputils.yibianchu2. The unit label
        // shows the same currency that is later sent in the request.
        tv_balance.setText(Apputils.yibianchu2(moneyBean.availablemoney));
        tv_account.setText(getString(R.string.Can_withdraw_to) + " " + accountBean.pay_channel + "（" + accountBean.pay_account + "） " + getString(R.string.Amount));
        tv_unit.setText(moneyBean.currency);
        tv_account.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_account.invalidate();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the blank check so an empty amount never reaches the request. The value
                // sent is the yibianchen result, not the raw text.
                if (!et_amount.getText().toString().trim().equals("")) {
                    money = Apputils.yibianchen(et_amount.getText().toString().trim());
                    // Off until the answer comes, so one tap makes one withdrawal.
                    tv_confirm.setEnabled(false);
                    getCashapproval(WithdrawalAmountActivity.this, money);
                }
            }
        });


    }

    protected void initData() {
    }

    /**
     * Posts the account id, the currency, the converted amount and user_type 10. The context
     * argument is used only for toasts.
     */
    public void getCashapproval(final Context context, String money) {
        Map<String, String> map = new HashMap<>();
        map.put("cash_account_id", accountBean.id);
        map.put("currency", moneyBean.currency);
        map.put("money", money);
        map.put("user_type", "10");
        Xutils.getInstance().asyncPost(Benum.httpCashapprovalCreate, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Status "1" shows the server message, sets result code 1 with an empty intent,
                // and finishes. Any other status only shows the server message and keeps the
                // screen open for another try.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ToastUtils.showToast(context, JsonHelp.getJsonMsg(result));
                    Intent intent = new Intent();
                    WithdrawalAmountActivity.this.setResult(1, intent);
                    finish();
                } else {
                    ToastUtils.showToast(context, JsonHelp.getJsonMsg(result));
                }
            }

            @Override
            public void onError() {
                // A network error shows the generic request_failed string instead of a server
                // message.
                ToastUtils.showToast(context, getString(R.string.request_failed));
            }

            @Override
            public void onFinished() {
                // Re-enables the confirm button that the click handler turned off, so another
                // attempt is possible once the request ends.
                tv_confirm.setEnabled(true);
            }
        });
    }

}
