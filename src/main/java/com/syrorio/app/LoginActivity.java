/*
 * Runs the login screen. If the stored user_sn or access_token is missing or empty, it requests an
 * access token and then a contact phone number; otherwise it opens MainActivity and finishes. Two
 * text watchers enable the login button only when both fields hold non-blank text. Tapping the
 * button hides the keyboard and shows the loading view, then posts message 1 to the handler, which
 * calls login() a second later. A layout listener detects the keyboard opening and posts message 3
 * to scroll to the bottom, and tapping the fetched number dials it after the CALL_PHONE permission
 * is granted.
 */
package com.syrorio.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.bean.AccessTokenObjectBean;
import com.syrorio.app.bean.LoginObjectBean;
import com.syrorio.app.bean.TelObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.SnackbarUtil;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.MyLoginLoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Started in login() and stopped with over() in every network callback, while the login button
     * is hidden in its place.
     */
    private MyLoginLoadingView ivLoginLoading;
    private LinearLayout ll_login, ll_error, ll_phone, contentLayout;
    private TextView tv_area_code, tv_change, tv_show, tv_register, tv_forget, tv_qiehuan, mTvNum, tv_error;

    private ScrollView sc_main;
    private EditText mEtName, mEtPassword;

    private ImageView iv_login, nameIcon, passwordIcon;
    private InputMethodManager imm;
    /**
     * Kept only to derive keyHeight once in initWiew.
     */
    private int screenHeight = 0;//屏幕的高度
    /**
     * Minimum drop in the content layout's bottom edge that counts as the keyboard opening.
     */
    private int keyHeight = 0; //判定软键盘弹起的高度
    /**
     * phoneFlag is true while the phone-number labels are shown, and it only switches the labels.
     * passwordFlag is true while the password is masked.
     */
    private boolean phoneFlag = true, passwordFlag = true;
    /**
     * num holds the dialable number, with dashes removed, that LaunchCall uses.
     */
    private String nameStr, passwordStr, num = "";
    /**
     * Sent with every login request and replaced by the code picked in AreaCodeActivity.
     */
    private String country_code = "+86";
    /**
     * Set while a delayed scroll message is pending, so repeated layout changes queue only one
     * scroll.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be looked up before initWiew attaches listeners to them.
        initWidget();
        initWiew();
        // initData still runs when initWiew has already called finish(), so it must not assume the
        // screen stays open.
        initData();
    }

    private void initWidget() {

        ivLoginLoading = findViewById(R.id.iv_login_loading);
        sc_main = findViewById(R.id.sc_main);
        ll_login = findViewById(R.id.ll_login);
        tv_area_code = findViewById(R.id.tv_area_code);
        contentLayout = findViewById(R.id.ll1);
        tv_change = findViewById(R.id.tv_change);
        iv_login = findViewById(R.id.iv_login);
        mEtName = findViewById(R.id.et_name);
        mEtPassword = findViewById(R.id.et_password);

        tv_qiehuan = findViewById(R.id.tv_qiehuan);
        mTvNum = findViewById(R.id.tv_tel);
        tv_show = findViewById(R.id.tv_show);
        nameIcon = findViewById(R.id.iv1);
        passwordIcon = findViewById(R.id.iv2);
        ll_error = findViewById(R.id.ll_error);
        ll_phone = findViewById(R.id.ll_phone);
        tv_error = findViewById(R.id.tv_error);
        tv_register = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);

    }

    private void initWiew() {

        // The button starts disabled because both fields start empty.
        iv_login.setEnabled(false);
        ivLoginLoading.setVisibility(View.GONE);
        //初始化键盘高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920-pixel-high screen gives 640, so a bottom edge moving from 1800 to
        // 1000 (a drop of 800) counts as the keyboard opening.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        contentLayout.addOnLayoutChangeListener(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //选择地区
        tv_area_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AreaCodeActivity.class);
                // Request code 1 is matched in onActivityResult to read the chosen country code.
                startActivityForResult(intent, 1);

            }
        });
        //注册
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, InputNameActivity.class));

            }
        });
        //忘记密码
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, InputTelActivity2.class));

            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The visibility of the clear icons doubles as the "field not blank" state that
                // both watchers check below.
                if (mEtName.getText().toString().trim().equals("")) {
                    nameIcon.setVisibility(View.GONE);
                } else {
                    nameIcon.setVisibility(View.VISIBLE);
                }

                // Both watchers run the same test, so editing either field re-evaluates the
                // button. For example, name "abc" with an empty password leaves the password icon
                // GONE, so the button is disabled and shows the jin background.
                if (nameIcon.getVisibility() == View.VISIBLE && passwordIcon.getVisibility() == View.VISIBLE) {
                    iv_login.setBackgroundResource(R.mipmap.ji);
                    iv_login.setEnabled(true);
                } else {
                    iv_login.setBackgroundResource(R.mipmap.jin);

                    iv_login.setEnabled(false);

                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mEtPassword.getText().toString().trim().equals("")) {
                    passwordIcon.setVisibility(View.GONE);
                } else {
                    passwordIcon.setVisibility(View.VISIBLE);
                }

                if (nameIcon.getVisibility() == View.VISIBLE && passwordIcon.getVisibility() == View.VISIBLE) {
                    iv_login.setBackgroundResource(R.mipmap.ji);
                    iv_login.setEnabled(true);
                } else {
                    iv_login.setBackgroundResource(R.mipmap.jin);

                    iv_login.setEnabled(false);

                }
            }
        });
        // 添加layout大小发生改变监听器
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Passes where either bottom is zero, such as a view's first layout, are skipped
                // so they are not mistaken for a keyboard.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                    if (!flag) {
                        flag = true;
                        Message message = new Message();
                        message.what = 3;
                        // The 500 ms delay makes the scroll run after the shrunken layout is in
                        // place, and the handler clears flag when it runs.
                        handler.sendMessageDelayed(message, 500);
                    }

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {

                }
            }
        });

        //切换登陆模式
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneFlag) {
                    tv_qiehuan.setText("电子邮件地址");
                    tv_change.setText("使用电话号码");
                    phoneFlag = false;
                } else {
                    tv_qiehuan.setText("电话号码");
                    tv_change.setText("使用电子邮件地址");
                    phoneFlag = true;

                }

            }
        });
        //显示/隐藏密码
        tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordFlag) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());

                    tv_show.setText(getString(R.string.Hiden));
                    passwordFlag = false;
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                    tv_show.setText(getString(R.string.Show));
                    passwordFlag = true;
                }

            }
        });

        // Records the current app version under oldVersion each time this screen sets up.
        SharePrefenceHelper.setUserInfor(this, "oldVersion", Apputils.getVersion(this));
        Log.i("zmc", SharePrefenceHelper.getUserInfor(this, "user_sn") + "///");

        // Stays on the login screen if either value is missing or empty. Only in this branch does
        // the login button get a click listener.
        if ((SharePrefenceHelper.getUserInfor(this, "user_sn") == null || "".equals(SharePrefenceHelper.getUserInfor(this, "user_sn"))) ||
                SharePrefenceHelper.getUserInfor(this, "access_token") == null || "".equals(SharePrefenceHelper.getUserInfor(this, "access_token"))) {
            getAccessToken();
            iv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Trimmed, so leading and trailing spaces are never sent to the server.
                    nameStr = mEtName.getText().toString().trim();
                    passwordStr = mEtPassword.getText().toString().trim();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    ivLoginLoading.setVisibility(View.VISIBLE);
                    iv_login.setVisibility(View.GONE);
                    Message message = new Message();
                    message.what = 1;
                    // Message 1 makes the handler call login() after one second, which leaves time
                    // for the loading view to appear first.
                    handler.sendMessageDelayed(message, 1000);
                }
            });

        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    private void initData() {
        // A caller may pass the mobile number to prefill the name field, and focus then moves to
        // the password so only it needs typing.
        if (getIntent().getStringExtra("mobile") != null) {
            mEtName.setText(getIntent().getStringExtra("mobile"));
            mEtPassword.setFocusable(true);//设置输入框可聚集
            mEtPassword.setFocusableInTouchMode(true);//设置触摸聚焦
            mEtPassword.requestFocus();//请求焦点
        }
    }

    /**
     * 登录
     */
    protected void login() {
        ivLoginLoading.start();
        // The server receives the phone field even when the labels show email mode, because
        // phoneFlag is not read here.
        Map<String, String> map = new HashMap<>();
        map.put("phone", nameStr);
        map.put("password", passwordStr);
        map.put("country_code", country_code);
        Xutils.getInstance().asyncPost(Benum.httpLoginPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                ivLoginLoading.over();
                iv_login.setVisibility(View.VISIBLE);
                // Status "1" means success. On any other status the button reappears with its
                // current background and the server message is shown in a snackbar.
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    iv_login.setBackgroundResource(R.mipmap.si);

                    ToastUtils.showToast(getApplicationContext(), JsonHelp.getJsonMsg(result));

                    LoginObjectBean loginOnjectBean = new Gson().fromJson(result, LoginObjectBean.class);
                    // The stored user_sn, together with the access token saved earlier, lets the
                    // next launch skip this screen.
                    SharePrefenceHelper.setUserInfor(LoginActivity.this, Benum.user_sn, loginOnjectBean.info.user_sn);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    SnackbarUtil.show(iv_login, JsonHelp.getJsonMsg(result), 1, LoginActivity.this);

                }
            }

            @Override
            public void onError() {
                // The loading view is stopped and the button restored on error as well, so the
                // user can retry.
                ivLoginLoading.over();
                iv_login.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                ivLoginLoading.over();
                iv_login.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 请求access_token验证
     */
    protected void getAccessToken() {


        // The token request sends no parameters.
        Map<String, String> map = new HashMap<>();

        Xutils.getInstance().asyncGet(Benum.httpAccessToken, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    AccessTokenObjectBean accessTokenObjectBean = new Gson().fromJson(result, AccessTokenObjectBean.class);
                    SharePrefenceHelper.setUserInfor(LoginActivity.this, "access_token", accessTokenObjectBean.info.access_token);

                    Log.i("zmc", "///////");
                    // The number is fetched only after the token is stored, so that request runs
                    // with a token already saved.
                    getTel();
                } else {
                    // A non-success status shows the server message, and then no phone number is
                    // fetched.
                    ToastUtils.showToast(getApplicationContext(), JsonHelp.getJsonMsg(result));
                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.request_failed));
            }

            @Override
            public void onFinished() {
            }
        });


    }

    public void getTel() {

        Map<String, String> map = new HashMap<>();

        Xutils.getInstance().asyncGet(Benum.httpTelPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    // Declared final so the click listener below can read it after this callback
                    // returns.
                    final TelObjectBean telObjectBean = new Gson().fromJson(result, TelObjectBean.class);
                    mTvNum.setText(telObjectBean.info.tel);
                    //拨打电话
                    mTvNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For example, "400-123-4567" becomes "4001234567" before it is placed
                            // in the tel: URI.
                            num = telObjectBean.info.tel.replace("-", "");
                            LaunchCall();

                        }
                    });
                } else {
                    ToastUtils.showToast(LoginActivity.this, JsonHelp.getJsonMsg(result));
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

    public void LaunchCall() {

        // Without the permission, API 23 and above ask for it with request code 123, and
        // onRequestPermissionsResult retries. Below API 23 this branch does nothing further.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {


            //安卓版本不低于23时申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
            }

        } else {
            Log.i("zmcc", num);

            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123:
                // The retry reaches the calling branch because the permission is now granted, and
                // num still holds the number set by the click.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LaunchCall();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
        }

    }

    /**
     * Built without an explicit Looper, so it uses the thread that creates the activity. Code 1
     * runs login, code 2 shows the phone row, and code 3 scrolls to the bottom and releases flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                login();
            } else if (msg.what == 2) {
                showPhone();
            } else if (msg.what == 3) {
                // FOCUS_DOWN scrolls to the end of the scroll view's content.
                sc_main.fullScroll(ScrollView.FOCUS_DOWN);
                flag = false;

            }
        }
    };

    //获取地区编码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, and then the previous code is
        // kept.
        if (requestCode == 1 && data != null) {
            // The empty-string prefix turns a missing extra into the text "null" instead of a null
            // reference.
            country_code = "" + data.getStringExtra("country_code");
            tv_area_code.setText(country_code);
        }

    }


    LinearLayout.LayoutParams lp;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {


        } else if (oldBottom == 0 || bottom == 0 || (bottom - oldBottom) <= keyHeight) {
        }
    }

    /**
     * 显示电话错误
     */
    private void showError() {

        // Hides the phone row behind the error row; showPhone, reached through handler message 2,
        // does the reverse.
        ll_error.setVisibility(View.VISIBLE);
        ll_phone.setVisibility(View.GONE);

    }

    /**
     * 显示电话号码
     */
    private void showPhone() {

        ll_error.setVisibility(View.GONE);
        ll_phone.setVisibility(View.VISIBLE);

    }
}
