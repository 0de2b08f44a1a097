/*
 * Collects an account name and an account number for a new payout account on the channel picked
 * earlier, and posts them to the server. The channel arrives as the launching intent's action and
 * is used both for the screen label and for the request. Two text watchers keep the create button
 * disabled, with the jin background, until both fields hold non-blank text. Tapping the button
 * calls getCashaccountCreate, which on success shows the server's message, sets result code 1 and
 * closes the screen.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加账户
 */
public class AddPayActivity extends BaseActivity implements View.OnLayoutChangeListener{

    private RelativeLayout mRlBack;
    private EditText et_account_name,et_account;
    private ImageView iv_create;
    private String pay_channel;
    private TextView tv_pay_channel;
    private LinearLayout ll1;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private ScrollView sc_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay);
        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        et_account_name = (EditText) findViewById(R.id.et_account_name);
        et_account = (EditText) findViewById(R.id.et_account);
        iv_create = (ImageView) findViewById(R.id.iv_create);
        tv_pay_channel = (TextView) findViewById(R.id.tv_pay_channel);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        sc_main = (ScrollView) findViewById(R.id.sc_main);
    }

    protected void initView() {

        // This activity listens for layout changes on ll1, so onLayoutChange runs whenever ll1's
        // bounds change.
        ll1.addOnLayoutChangeListener(this);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();
        // The action string is also sent as the pay_channel parameter. An action other than the
        // two checked below leaves the label as laid out, but it is still sent.
        pay_channel = i.getAction();// PayPal, AliPay
        if (pay_channel.equals("PayPal")){
            tv_pay_channel.setText(getString(R.string.paypal));
        }else if (pay_channel.equals("AliPay")){
            tv_pay_channel.setText(getString(R.string.Alipay));
        }

        // The button starts disabled, and neither watcher runs until the user edits a field.
        iv_create.setEnabled(false);

        et_account_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Both watchers test both fields, so editing either one re-checks the pair. trim
                // makes whitespace-only input count as empty, so "  " in either field keeps the
                // button disabled.
                if (et_account_name.getText().toString().trim().equals("")||et_account.getText().toString().trim().equals("")){
                    iv_create.setBackgroundResource(R.mipmap.jin);
                    iv_create.setEnabled(false);
                }else {
                    iv_create.setBackgroundResource(R.mipmap.ji);
                    iv_create.setEnabled(true);
                }
            }
        });

        // This is the same pair check as the name watcher, so the order in which the user fills
        // the fields makes no difference.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_account_name.getText().toString().trim().equals("")||et_account.getText().toString().trim().equals("")){
                    iv_create.setBackgroundResource(R.mipmap.jin);
                    iv_create.setEnabled(false);
                }else {
                    iv_create.setBackgroundResource(R.mipmap.ji);
                    iv_create.setEnabled(true);
                }
            }
        });

        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCashaccountCreate();
            }
        });
    }
    protected void initData() {
    }

    public void getCashaccountCreate(){

        Map<String,String> map = new HashMap<>();

        map.put("pay_channel",pay_channel);
        // The values are trimmed here as well, matching the check that enabled the button.
        map.put("pay_account_name",et_account_name.getText().toString().trim());
        map.put("pay_account",et_account.getText().toString().trim());

        // The account is created with a POST carrying pay_channel, pay_account_name and
        // pay_account.
        Xutils.getInstance().asyncPost(Benum.httpCashaccountCreate, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                // Status "1" is success. Both branches show the server's message, but only success
                // closes the screen.
                if (JsonHelp.getJsonStatus(result).equals("1")){

                    ToastUtils.showToast(AddPayActivity.this, JsonHelp.getJsonMsg(result));
                    Intent intent = new Intent();
                    // The result code is 1 and the intent is empty. AddPaySelectActivity acts on
                    // its request code, not on this result code.
                    setResult(1,intent);
                    finish();
                }else {
                    ToastUtils.showToast(AddPayActivity.this, JsonHelp.getJsonMsg(result));
                }
            }

            @Override
            public void onError() {
                // On a network failure only a toast is shown, so the fields keep their text and
                // the user can tap again.
                ToastUtils.showToast(AddPayActivity.this, getString(R.string.request_failed));
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //软键盘隐藏和打开都会执行这个方法
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))
                || (oldBottom == 0 || bottom == 0 || (bottom - oldBottom <= keyHeight))) {
        }
    }
}
