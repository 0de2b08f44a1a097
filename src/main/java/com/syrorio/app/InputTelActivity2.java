/*
 * Collects a phone number, requests an SMS code with use_case "30", and on success opens
 * VerificationCodeActivity2 with a freshly created ReUserInfoBean. The send button is enabled only
 * for non-blank input, and clicking it runs getCode. getCode stores the send time under
 * commitTime2, records the number, and starts verification with request code 2. AreaCodeActivity
 * (request code 1) can replace the "+86" prefix. When verification returns, the button is rewired:
 * if the number is unchanged and the last EventBus string is "f", verification reopens without
 * another request.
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

public class InputTelActivity2 extends SwipeBackActivity {
    private RelativeLayout mRlBack;
    private EditText et_name;
    private ImageView iv1;
    private ImageView iv_create;
    private DialogHelper dialogHelper;
    private TextView tv_area_code;
    /**
     * Prefix sent with every request until the area-code picker returns another one.
     */
    private String country_code = "+86";
    private String mobile = "";
    /**
     * Last number that was sent successfully; the rewired button compares it with the field's
     * current text.
     */
    private String mobile1 = "";
    /**
     * A single space, so the skip path stays closed until onEventMainThread delivers "f".
     */
    private String timeDownStr = " ";
    private ReUserInfoBean reUserInfoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_tel2);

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
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        dialogHelper = new DialogHelper();
        // Unlike InputTelActivity1, this screen creates its own bean instead of reading one from
        // the intent.
        reUserInfoBean=new ReUserInfoBean();
        // Enabled only once the watcher sees non-blank text.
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
                Intent intent = new Intent(InputTelActivity2.this, AreaCodeActivity.class);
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
                // Trimmed, so spaces alone keep the button disabled. Unlike InputTelActivity1,
                // editing does not dismiss an open snackbar.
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

    protected void getCode() {
        // All three callbacks dismiss the dialog, so one request may dismiss it twice.
        dialogHelper.showLoadingDialog(InputTelActivity2.this);
        Map<String, String> map = new HashMap<>();
        map.put("country_code", country_code);
        map.put("mobile", et_name.getText().toString().trim());
        // Same endpoint as InputTelActivity1, which sends "10".
        map.put("use_case", "30");
        Xutils.getInstance().asyncGet(Benum.httpSendsms, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Only status "1" is success; every other response, whatever its code, shows the
                // server's message in a snackbar.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    // Whole seconds under key commitTime2, e.g. 98765432 ms becomes "98765".
                    SharePrefenceHelper.setUserInfor(InputTelActivity2.this, "commitTime2", System.currentTimeMillis() / 1000 + "");
                    mobile = et_name.getText().toString().trim();
                    // Saved separately so a later click can check whether the number was edited
                    // after this send.
                    mobile1=mobile;
                    reUserInfoBean.mobile=mobile;
                    reUserInfoBean.country_code=country_code;
                    Intent intent = new Intent(InputTelActivity2.this, VerificationCodeActivity2.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
                    intent.putExtras(mBundle);
                    // Request code 2 triggers the button rewiring in onActivityResult on return.
                    startActivityForResult(intent, 2);
                }else{
                     SnackbarUtil. show(iv_create, JsonHelp.getJsonMsg(result), 1,InputTelActivity2.this );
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

    protected void initData() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data from the picker leaves country_code and the label unchanged.
        if (requestCode == 1) {
            if (data != null) {
                country_code = "" + data.getStringExtra("country_code");
                tv_area_code.setText(country_code);
            }
        } else if (requestCode == 2) {
            // Applies to any result code from VerificationCodeActivity2 and replaces the initView
            // listener.
            iv_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reopening without a request needs both the same trimmed number and a last
                    // bus string of "f". Otherwise getCode is called again.
                    if (mobile1.equals(et_name.getText().toString().trim()) && timeDownStr.equals("f")) {
                        reUserInfoBean.mobile = mobile1;
                        reUserInfoBean.country_code = country_code;
                        Intent intent = new Intent(InputTelActivity2.this, VerificationCodeActivity2.class);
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
        // Any String posted on the default EventBus lands here on the main thread and overwrites
        // timeDownStr.
        timeDownStr = TimeDown;
    }
}
