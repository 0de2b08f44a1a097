/*
 * Collects a phone number, asks the server to send an SMS code, and on success opens
 * VerificationCodeActivity1. It takes the ReUserInfoBean from the caller's intent, writes the
 * number and country code into it, and forwards it. The send button is enabled only while the
 * trimmed input is non-empty, and each click calls getCode. A country code picked in
 * AreaCodeActivity (request code 1) replaces the default. After the verification screen returns
 * (request code 2), the button is rewired: if the number is unchanged and the last EventBus string
 * is "f", verification reopens without a new request.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.bean.ReUserInfoBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.SnackbarUtil;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class InputTelActivity1 extends SwipeBackActivity {
    private RelativeLayout mRlBack;
    private EditText et_name;
    private ImageView iv1;
    private ImageView iv_create;
    private DialogHelper dialogHelper;
    private TextView tv_area_code;
    /**
     * Prefix sent as country_code until AreaCodeActivity returns another one.
     */
    private String country_code = "+86";
    private String mobile = "";
    /**
     * Number from the last successful send; compared with the current input after verification
     * returns, to decide whether a new request can be skipped.
     */
    private String mobile1 = "";
    /**
     * Starts as a single space so it cannot equal "f" until a String arrives through
     * onEventMainThread.
     */
    private String timeDownStr = " ";
    private ReUserInfoBean reUserInfoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_tel1);

        initWidget();
        initView();
        initData();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        et_name = (EditText) findViewById(R.id.et_name);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv_create = (ImageView) findViewById(R.id.iv_create);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
    }

    protected void initView() {
        // Paired with unregister in onDestroy so the registration ends with the activity.
        EventBus.getDefault().register(this);
        // getCode writes mobile and country_code into this same object and forwards it to the
        // verification screen.
        reUserInfoBean = (ReUserInfoBean) getIntent().getSerializableExtra("reUserInfoBean");
        dialogHelper = new DialogHelper();
        // Stays disabled until the text watcher sees non-blank input.
        iv_create.setEnabled(false);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_area_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InputTelActivity1.this, AreaCodeActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a snackbar left over from a failed send.
                SnackbarUtil.dismiss();
                // Because of trim, input of only spaces keeps the button disabled with the jin
                // background.
                if (!et_name.getText().toString().trim().equals("")) {
                    iv_create.setBackgroundResource(R.mipmap.ji);
                    iv_create.setEnabled(true);

                } else {
                    iv_create.setBackgroundResource(R.mipmap.jin);
                    iv_create.setEnabled(false);
                }
            }
        });
        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
    }

    protected void initData() {

    }

    protected void getCode() {
        // The dialog is dismissed in onResponse, onError and onFinished, so a single request can
        // dismiss it more than once.
        dialogHelper.showLoadingDialog(InputTelActivity1.this);
        Map<String, String> map = new HashMap<>();
        map.put("country_code", country_code);
        map.put("mobile", et_name.getText().toString().trim());
        // This screen sends "10"; InputTelActivity2 sends "30" to the same endpoint.
        map.put("use_case", "10");

        Xutils.getInstance().asyncGet(Benum.httpSendsms, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Only status "1" counts as success. Otherwise, code 1512 shows a snackbar
                // carrying the typed number, and any other failure shows the server's message.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    // Stored in whole seconds under key commitTime, e.g. 12345678 ms becomes
                    // "12345"; InputTelActivity2 uses commitTime2.
                    SharePrefenceHelper.setUserInfor(InputTelActivity1.this, "commitTime", System.currentTimeMillis() / 1000 + "");
                    mobile = et_name.getText().toString().trim();
                    // Kept apart from the field so onActivityResult's listener can later tell
                    // whether the user changed the number.
                    mobile1 = mobile;
                    reUserInfoBean.mobile = mobile;
                    reUserInfoBean.country_code = country_code;
                    Intent intent = new Intent(InputTelActivity1.this, VerificationCodeActivity1.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
                    intent.putExtras(mBundle);
                    // Request code 2 makes onActivityResult rewire the send button when this
                    // screen returns.
                    startActivityForResult(intent, 2);
                } else if(JsonHelp.getJsonCode(result).equals("1512")){
                    SnackbarUtil.show2(InputTelActivity1.this, iv_create, "错误 已存在关联此号码的账号,请尝试登录。", et_name.getText().toString()
                            .trim(), InputTelActivity1.this);


                }else{
                    SnackbarUtil.show(iv_create, JsonHelp.getJsonMsg(result), 1, InputTelActivity1.this);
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

    /**
     * Request code 1 comes from the area-code picker, and null data leaves the current code
     * unchanged. Request code 2 rewires the button whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                country_code = "" + data.getStringExtra("country_code");
                tv_area_code.setText(country_code);
            }
        } else if (requestCode == 2) {
            // Replaces the listener set in initView. The skip-or-resend choice is made at click
            // time, using the values current then.
            iv_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both must hold: the input still matches the last sent number, and the last
                    // bus string was "f". Otherwise getCode sends a fresh request and updates
                    // mobile1.
                    if (mobile1.equals(et_name.getText().toString().trim()) && timeDownStr.equals("f")) {
                        reUserInfoBean.mobile = mobile1;
                        reUserInfoBean.country_code = country_code;
                        Intent intent = new Intent(InputTelActivity1.this, VerificationCodeActivity1.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 2);
                    } else {
                        getCode();
                    }
                }
            });

        }
    }

/*销毁*/

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收通过EventBus发来的倒计时状态
    public void onEventMainThread(String TimeDown) {
        // EventBus calls this on the main thread for every String posted to the default bus, so
        // any such String overwrites timeDownStr.
        timeDownStr = TimeDown;
    }
}
