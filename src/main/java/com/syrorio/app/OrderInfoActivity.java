/*
 * Shows a booking's guest details, lets the user phone the guest, and can confirm an order whose
 * status is "90". The detail GET is sent from onResume, so the screen refetches every time it
 * comes back to the foreground, for example after a permission dialog or a phone call. Each
 * response refreshes the views, tenantPhone, the phone row's enabled state and the confirm button.
 * A successful confirm POST returns result code 1 and finishes. Dialing goes through LaunchCall,
 * which requests CALL_PHONE and is re-run from onRequestPermissionsResult once the permission is
 * granted.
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

public class OrderInfoActivity extends BaseActivity {

    private TextView tv_name, tv_address, tv_start_time, tv_arrive_time, tv_end_time, tv_leave_time, tv_overview, tv_price, tv_phone, tv_email;
    private Button btn_login;
    private RelativeLayout mRlBack, rl_phone;
    /**
     * The first dialog is for the detail fetch and the second is for the confirm request, so each
     * is shown and dismissed independently.
     */
    private DialogHelper dialogHelper, dialogHelper2;
    /**
     * Null until a detail response arrives; it is replaced on every refetch.
     */
    private String tenantPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        initWidget();
        // Data is not loaded here, because onResume follows onCreate and does the first fetch.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the status and button up to date; each resume also
        // shows the loading dialog again.
        ininData();
    }

    public void initWidget() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_leave_time = (TextView) findViewById(R.id.tv_leave_time);
        tv_overview = (TextView) findViewById(R.id.tv_overview);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        btn_login = (Button) findViewById(R.id.btn_login);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
    }

    public void initView() {
        dialogHelper = new DialogHelper();
        dialogHelper2 = new DialogHelper();
        // Disabled until a response gives a non-empty phone, so LaunchCall cannot run with a null
        // number.
        rl_phone.setEnabled(false);
        //打电话的权限点击
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the order data screen, there is no numeric check; tenantPhone is dialed
                // exactly as the server sent it.
                LaunchCall();
            }
        });
    }


    public void ininData() {
        getOrderDetail();
    }

    // 获取订单信息
    public void getOrderDetail() {
        dialogHelper.showLoadingDialog(this);
        // The back listener is set again on each fetch, replacing the previous one with the same
        // behavior.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        // The order_sn extra is sent as the only parameter; if the extra is missing, the value is
        // null.
        Xutils.getInstance().asyncGet(Benum.httpOrderDetailPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Only status "1" updates the screen; any other status shows a toast with the
                // server message.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    Gson mGson = new Gson();
                    OrderDetailObjectBean mOerderDetailObjectBean = mGson.fromJson(result, OrderDetailObjectBean.class);
                    tv_name.setText(mOerderDetailObjectBean.info.ota_tenant_name);
                    tv_address.setText(mOerderDetailObjectBean.info.house_name);
                    // Dates are shown in full as year-month-day; the arrival and leave times are
                    // shown exactly as received.
                    tv_start_time.setText(Apputils.timeStamp2Date(mOerderDetailObjectBean.info.start_time, "yyyy-MM-dd"));
                    tv_arrive_time.setText(mOerderDetailObjectBean.info.estimated_arrive_time);
                    tv_end_time.setText(Apputils.timeStamp2Date(mOerderDetailObjectBean.info.end_time, "yyyy-MM-dd"));
                    tv_leave_time.setText(mOerderDetailObjectBean.info.estimated_leave_time);
                    tv_overview.setText(mOerderDetailObjectBean.info.overview_txt);
                    // The price unit comes first, then four spaces, then the total formatted by
                    // Apputils.yibianchu2.
                    tv_price.setText(mOerderDetailObjectBean.info.price_unit + "    " + Apputils.yibianchu2(mOerderDetailObjectBean.info.landlord_total_price));
                    tv_phone.setText(mOerderDetailObjectBean.info.ota_tenant_phone);
                    tenantPhone = mOerderDetailObjectBean.info.ota_tenant_phone;
                    // Both branches set the enabled state, so a refetch that returns an empty
                    // phone disables the row again.
                    if (mOerderDetailObjectBean.info.ota_tenant_phone != null && !"".equals(mOerderDetailObjectBean.info.ota_tenant_phone)) {
                        rl_phone.setEnabled(true);
                    } else {
                        rl_phone.setEnabled(false);
                    }
                    tv_email.setText(mOerderDetailObjectBean.info.ota_tenant_email);
                    // There is no launch-flag check here, so any order with status "90" gets the
                    // confirm button; a null or empty status leaves the button's visibility
                    // unchanged.
                    if (mOerderDetailObjectBean.info.order_status != null && !"".equals(mOerderDetailObjectBean.info.order_status)) {
                        if (mOerderDetailObjectBean.info.order_status.equals("90")) {
                            btn_login.setVisibility(View.VISIBLE);
                            btn_login.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getOrderConfirm();
                                }
                            });
                        } else {
                            // Hides the button again if a refetch finds the status is no longer
                            // "90".
                            btn_login.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showToast(OrderInfoActivity.this, JsonHelp.getJsonMsg(result));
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
        // Uses its own dialog, so it does not affect the detail fetch's dialog.
        dialogHelper2.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        Xutils.getInstance().asyncPost(Benum.httpOrderConfirmPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper2.dismissLoadingDialog();
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ToastUtils.showToast(OrderInfoActivity.this, JsonHelp.getJsonMsg(result));
                    Intent intent = new Intent();
                    // Result code 1 tells the caller that the order was confirmed; no refetch
                    // follows, because finish closes the screen.
                    OrderInfoActivity.this.setResult(1, intent);
                    finish();

                } else {
                    // A failure shows no toast; the raw response is passed to Apputils.reLogin.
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
    public void LaunchCall() {
        // Checked on every click, because the permission can change at any time.
        if (ContextCompat.checkSelfPermission(OrderInfoActivity.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Below API 23 nothing is requested, so a denied check ends the click silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 111 is matched in onRequestPermissionsResult to retry the call.
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        111);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + tenantPhone));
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
                // Guards against an empty grantResults from an interrupted request.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling again now passes the permission check and dials.
                    LaunchCall();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            default:
                break;
        }
    }
}
