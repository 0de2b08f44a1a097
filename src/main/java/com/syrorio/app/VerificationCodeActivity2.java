/*
 * Runs the SMS-code step of a flow that uses use_case 30. It shows the mobile number from the
 * incoming ReUserInfoBean and resumes or skips a 60-second resend cooldown based on the
 * "commitTime2" preference. The user can request a new code or verify a typed four-digit code.
 * getCode stores the send time and restarts the cooldown; getSmsverify copies the accepted code
 * into the bean and passes it to InputPasswordActivity2. The timeDown flag records whether the
 * cooldown has ended and is posted on the default EventBus when the screen finishes.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class VerificationCodeActivity2 extends SwipeBackActivity {
    private String country_code = "+86";
    private RelativeLayout mRlBack;
    private EditText et_name;
    private ImageView iv_create;
    private TextView tv_getCode;
    private TextView tv_phone;
    private TimeCount mTimeCount;
    private ReUserInfoBean reUserInfoBean;
    /**
     * Cooldown flag: "f" while the resend countdown runs and "t" once a resend is allowed; finish
     * posts whatever value it holds at that moment.
     */
    private String timeDown = "f";
    private DialogHelper dialogHelper;
    private DialogHelper dialogHelper2;
    /**
     * Whole seconds since the last successful send, derived in initView from the "commitTime2"
     * preference. That key is separate from the one the use_case 10 screen reads, so the two
     * cooldowns do not affect each other.
     */
    private long secondsPassed2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code2);
        initWidget();
        initView();
    }

    protected void initWidget() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_create = (ImageView) findViewById(R.id.iv_create);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    protected void initView() {

        // The bean must be present in the intent extras; its mobile and country_code feed the
        // label and both requests below.
        reUserInfoBean = (ReUserInfoBean) getIntent().getSerializableExtra("reUserInfoBean");
        tv_phone.setText(getString(R.string.info12) + reUserInfoBean.mobile + getString(R.string.info13));
        // Both buttons start disabled: submit waits for four characters, and resend waits for the
        // cooldown decision below.
        iv_create.setEnabled(false);
        tv_getCode.setEnabled(false);
        // Both sides are epoch seconds, so the stored "commitTime2" text must parse as a long.
        secondsPassed2 = (System.currentTimeMillis() / 1000) - Long.parseLong(SharePrefenceHelper.getUserInfor(this, "commitTime2"));

        // Resumes a cooldown still running when the screen opens. For example, a code sent 40
        // seconds ago gives 60000 - 40 * 1000 = 20000 ms, so the label counts down from about 20s.
        // At 60 seconds or more, resend is enabled at once and the flag is set to "t".
        if (secondsPassed2 < 60) {
            mTimeCount = new TimeCount(60000 - secondsPassed2 * 1000, 1000);
            mTimeCount.start();
        } else {
            tv_getCode.setEnabled(true);
            tv_getCode.setText(getString(R.string.info14));
            timeDown = "t";
        }
        // One helper per request, so each request's callbacks dismiss only the loading dialog that
        // request opened.
        dialogHelper = new DialogHelper();
        dialogHelper2 = new DialogHelper();

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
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
                // Submit is usable only when the trimmed input has exactly four characters; any
                // other length, including empty, restores the disabled image and state.
                if (et_name.getText().toString().trim().length() == 4) {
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
            public void onClick(View v) {
                getSmsverify();
            }
        });
    }

    //获取验证码
    protected void getCode() {
        dialogHelper.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("country_code", reUserInfoBean.country_code);
        map.put("mobile", reUserInfoBean.mobile);
        // The same use_case 30 is sent when verifying, so the code is requested and checked under
        // one case.
        map.put("use_case", "30");
        Xutils.getInstance().asyncGet(Benum.httpSendsms, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper.dismissLoadingDialog();
                // Status "1" means success. The send time is stored under "commitTime2" so a
                // reopened screen can resume the cooldown, and a fresh 60-second timer starts. Any
                // other status shows the server message in a snackbar and leaves resend enabled.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    SharePrefenceHelper.setUserInfor(VerificationCodeActivity2.this, "commitTime2", (System.currentTimeMillis() / 1000) + "");
                    timeDown = "f";
                    tv_getCode.setEnabled(false);
                    mTimeCount = new TimeCount(60000, 1000);
                    mTimeCount.start();
                } else {
                    SnackbarUtil.show(iv_create, JsonHelp.getJsonMsg(result), 1, VerificationCodeActivity2.this);

                }
            }

            // A network error only closes the loading dialog: no message is shown and resend stays
            // available.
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

    //验证验证码
    protected void getSmsverify() {
        dialogHelper2.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("country_code", reUserInfoBean.country_code);
        map.put("mobile", reUserInfoBean.mobile);
        map.put("use_case", "30");
        // The trimmed text is sent, and submit is only enabled when that text has four characters.
        map.put("sms_code", et_name.getText().toString().trim());
        Xutils.getInstance().asyncGet(Benum.httpSmsverify, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialogHelper2.dismissLoadingDialog();
                // On success the verified code is stored in the bean, and the bean is handed to
                // InputPasswordActivity2. This activity is not finished here and stays beneath the
                // new one.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    ToastUtils.showToast(VerificationCodeActivity2.this, JsonHelp.getJsonMsg(result));

                    reUserInfoBean.sms_code = et_name.getText().toString().trim();
                    Intent intent = new Intent(VerificationCodeActivity2.this, InputPasswordActivity2.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    SnackbarUtil.show(iv_create, JsonHelp.getJsonMsg(result), 1, VerificationCodeActivity2.this);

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


    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back tap on rl_back, posts the current flag string on the
        // default EventBus.
        EventBus.getDefault().post(timeDown);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer update this activity's views. mTimeCount
        // stays null when the screen opened after the cooldown had ended and no code was
        // requested.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * Countdown that drives the resend label: onTick shows the whole seconds remaining, and
     * onFinish re-enables resend and sets the flag to "t".
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_getCode.setEnabled(false);
            // Integer division truncates; for example, 59999 ms shows as 59s.
            tv_getCode.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {// 计时完毕时触发

            tv_getCode.setEnabled(true);
            tv_getCode.setText(getString(R.string.info14));
            timeDown = "t";


        }
    }
}
