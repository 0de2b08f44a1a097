/*
 * Shows one order's details, lets the user phone the guest, and can confirm the order. The order
 * is chosen by the "order_sn" intent extra. onCreate binds the views and wires the listeners, then
 * sends one GET request. Its response fills the text views, stores the guest phone in tenantPhone,
 * and enables the phone row only when that phone is non-empty. The confirm button appears only
 * when the launching intent has flag "1" and the order status is "90". Confirming POSTs the same
 * order number, returns result code 1 and closes the screen. Dialing goes through LaunchCall,
 * which first requests CALL_PHONE and is run again from the permission callback once that
 * permission is granted.
 */
package com.syrorio.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.bean.OrderDetailObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class OrderDataActivity extends BaseActivity {

    /**
     * View references filled once by initWidget; until then every one of them is null.
     */
    private TextView tv_tip, tv_name, tv_address, tv_start_time, tv_end_time, tv_ota_tenant_name, tv_phone, tv_guest_number,
            tv_email, tv_identity_number, tv_price, tv_order_sn, tv_order_source, tv_channel_commission, tv_pay_type, tv_day;
    private Button btn_login;
    private LinearLayout ll_right;
    private RelativeLayout rl_back, rl_phone;

    /**
     * Two separate loading dialogs: the first is used by the detail fetch and the second by the
     * confirm request, so each request opens and dismisses only its own dialog.
     */
    private DialogHelper dialogHelper, dialogHelper2;

    /**
     * Null until a successful detail response; LaunchCall appends it to the tel URI.
     */
    private String tenantPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidget, because findViewById can only find views in
        // the inflated layout.
        setContentView(R.layout.activity_order_data);
        initWidget();
        // initView must run before initData, because it creates dialogHelper, which getOrderDetail
        // uses at once to show its loading dialog.
        initView();
        initData();
    }

    protected void initWidget() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_ota_tenant_name = (TextView) findViewById(R.id.tv_ota_tenant_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_guest_number = (TextView) findViewById(R.id.tv_guest_number);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_identity_number = (TextView) findViewById(R.id.tv_identity_number);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_order_source = (TextView) findViewById(R.id.tv_order_source);
        tv_channel_commission = (TextView) findViewById(R.id.tv_channel_commission);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        btn_login = (Button) findViewById(R.id.btn_login);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
    }

    protected void initView() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tip.setText("订单详情");
        ll_right.setVisibility(View.GONE);
        dialogHelper = new DialogHelper();
        dialogHelper2 = new DialogHelper();
        // Hidden by default; only the detail response can make it visible.
        btn_login.setVisibility(View.GONE);
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is dialed only when Apputils.isNumeric accepts tenantPhone; otherwise
                // a toast reports a malformed number.
                if (Apputils.isNumeric(tenantPhone)){
                    LaunchCall();
                }else{
                    ToastUtils.showToast(OrderDataActivity.this,"电话号码格式不规范");
                }
            }
        });
        // Stays disabled until the response supplies a non-empty phone, so a click cannot run
        // before tenantPhone is set.
        rl_phone.setEnabled(false);
    }

    protected void initData() {
        getOrderDetail();
    }

    // 获取订单信息
    public void getOrderDetail() {
        // The dialog is dismissed in each of the three callbacks, so it closes on success, on
        // error and on finish alike.
        dialogHelper.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        // getStringExtra returns null when the extra is missing, and that null is then put into
        // the map as the value.
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        Xutils.getInstance().asyncGet(Benum.httpOrderDetailPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Only status "1" counts as success; any other status shows the server message and
                // leaves every view unchanged.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    Gson mGson = new Gson();
                    OrderDetailObjectBean orderDetailObjectBean = mGson.fromJson(result, OrderDetailObjectBean.class);
                    // Start and end timestamps are shown as month-day only, without the year.
                    tv_start_time.setText(Apputils.timeStamp2Date(orderDetailObjectBean.info.start_time, "MM-dd"));
                    tv_end_time.setText(Apputils.timeStamp2Date(orderDetailObjectBean.info.end_time, "MM-dd"));
                    // The day count is followed by the nights suffix.
                    tv_day.setText(orderDetailObjectBean.info.day + "晚");
                    // Joins the base name and room number with " · " separators, then adds the
                    // room suffix.
                    tv_name.setText(orderDetailObjectBean.info.base_name + " · " + orderDetailObjectBean.info.room_no + " · 房间");
                    tv_address.setText(orderDetailObjectBean.info.room_address);
                    tv_ota_tenant_name.setText(orderDetailObjectBean.info.ota_tenant_name + " · ");
                    tv_phone.setText(orderDetailObjectBean.info.ota_tenant_phone);
                    tv_guest_number.setText(orderDetailObjectBean.info.guest_count + "人");
                    tv_email.setText(orderDetailObjectBean.info.ota_tenant_email);
                    tv_identity_number.setText(orderDetailObjectBean.info.identity_number);
                    // The total is passed through Apputils.yibianchu2 before the currency unit is
                    // appended.
                    tv_price.setText(Apputils.yibianchu2(orderDetailObjectBean.info.landlord_total_price)+"元");
                    tv_order_sn.setText(orderDetailObjectBean.info.order_sn);
                    tv_order_source.setText(orderDetailObjectBean.info.order_source);
                    tv_channel_commission.setText(orderDetailObjectBean.info.channel_commission+"元");
                    tv_pay_type.setText(orderDetailObjectBean.info.pay_type);
                    // Kept in a field because the click listener and the permission callback read
                    // it later.
                    tenantPhone = orderDetailObjectBean.info.ota_tenant_phone;
                    // Both branches set the enabled state, so a null or empty phone leaves the row
                    // unclickable.
                    if (orderDetailObjectBean.info.ota_tenant_phone!=null&&!"".equals(orderDetailObjectBean.info.ota_tenant_phone)){
                        rl_phone.setEnabled(true);
                    }else{
                        rl_phone.setEnabled(false);
                    }
                    // "1".equals(...) is safe when the extra is missing; without flag "1" the
                    // button keeps the GONE state set in initView.
                    if("1".equals(getIntent().getStringExtra("flag"))){
                        // A null or empty status skips both branches, so the button keeps its
                        // current visibility.
                        if(orderDetailObjectBean.info.order_status != null && !"".equals(orderDetailObjectBean.info.order_status)) {
                            // "90" is the only status that shows the confirm button and attaches
                            // its click handler.
                            if (orderDetailObjectBean.info.order_status.equals("90")) {
                                btn_login.setVisibility(View.VISIBLE);
                                btn_login.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getOrderConfirm();
                                    }
                                });
                            } else {
                                btn_login.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(OrderDataActivity.this, JsonHelp.getJsonMsg(result));
                }
            }

            @Override
            public void onError() {
                dialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
            }
        });
    }

    // 确认订单
    public void getOrderConfirm() {
        // Uses the second dialog, so it does not affect the detail fetch's dialog.
        dialogHelper2.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        // POSTs the same order_sn extra that the detail fetch used.
        Xutils.getInstance().asyncPost(Benum.httpOrderConfirmPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper2.dismissLoadingDialog();
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ToastUtils.showToast(OrderDataActivity.this, JsonHelp.getJsonMsg(result));
                    Intent intent = new Intent();
                    // Result code 1 with an empty intent tells the launching activity that the
                    // confirmation succeeded; finish then closes this screen.
                    OrderDataActivity.this.setResult(1, intent);
                    finish();

                } else {
                    // A failure shows no toast here; the raw response is handed to
                    // Apputils.reLogin instead.
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                dialogHelper2.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper2.dismissLoadingDialog();
            }
        });
    }
    /**
     * 拨打电话
     */
    public void  LaunchCall(){
        // Permission is checked on every call, because the user can revoke it between clicks.
        if (ContextCompat.checkSelfPermission(OrderDataActivity.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Below API 23 there is no runtime request, so a denied permission makes the click do
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 111 must match the case in onRequestPermissionsResult, or the call
                // is never retried.
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        111);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+tenantPhone));
            startActivity(intent);
        }
    }

    /**
     * 6.0权限申请动态回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 111: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling LaunchCall again now passes the permission check and dials.
                    LaunchCall();
                } else {
                    // A denial is only logged, and the user sees no message.
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            default:
                break;
        }
    }
}
