/*
 * Lets the user choose PayPal or Alipay for a new account, then opens AddPayActivity with that
 * choice as the intent action and request code 1. When AddPayActivity returns, this chooser
 * finishes whatever its result code was, so leaving the form also leaves the chooser.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 选择添加支付方式
 */
public class AddPaySelectActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView tv_paypal,tv_alipay;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay_select);
        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);

        tv_paypal = (TextView) findViewById(R.id.tv_paypal);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
    }

    protected void initView() {

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPaySelectActivity.this,AddPayActivity.class);
                // AddPayActivity compares this string exactly, so "PayPal" and "AliPay" must keep
                // this spelling and case.
                intent.setAction("PayPal");
                startActivityForResult(intent,1);
            }
        });

        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPaySelectActivity.this,AddPayActivity.class);
                intent.setAction("AliPay");
                startActivityForResult(intent,1);
            }
        });
    }

    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is ever used here, so any return from AddPayActivity closes this
        // screen.
        if (requestCode == 1){
            finish();
        }
    }
}
