/*
 * Shows the signed-in user's profile and handles logout. On creation a MyLoadingView starts
 * spinning, and a parameterless GET fetches the user info; every callback calls over() to stop the
 * spinner. The logout text opens a two-button confirmation dialog; confirming runs logOut. logOut
 * clears the stored user_sn, opens LoginActivity in a fresh task, and only then sends the logout
 * request, whose callbacks clear the stored access token and, on a response, the user name and
 * phone too.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.bean.UserInfoObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.MyLoadingView;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity {

    private TextView tv_name,tv_create_time,tv_phone,tv_email,tv_logout;
    private MyLoadingView iv_loading;
    private RelativeLayout mRlBack;
    /**
     * Created anew on every logout tap, not in initWiew.
     */
    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_infor);
        initWidget();
        initWiew();
        initData();
    }

    protected void initWidget(){
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        iv_loading = (MyLoadingView) findViewById(R.id.iv_loading);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
    }

    protected void initWiew(){
        // bringToFront keeps the spinner drawn above the profile content while it runs.
        iv_loading.bringToFront();
        iv_loading.start();
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper=new DialogHelper();
                // The dialog text is the Exit string resource; the listener is attached right
                // after the dialog is shown.
                dialogHelper.showB2BtnHoriAlertDialog(PersonalInfoActivity.this,getResources().getString(R.string.Exit),false);
                dialogHelper.setListener(new DialogHelper.B2BtnHoriAlertDialogListener() {
                    @Override
                    public void onCancleBtnClick() {

                    }

                    @Override
                    public void onConfirmBtnClick() {
                       logOut();
                    }
                });
            }
        });
    }

    public void initData(){
        getUserinfo();
    }

    protected void getUserinfo(){
        // The map is empty, so the request carries no parameters.
        Map<String, String> map = new HashMap<String, String>();
        Xutils.getInstance().asyncGet(Benum.httpUserinfoPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The spinner is stopped in every callback, whatever the outcome.
                iv_loading.over();
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    Gson mGson = new Gson();
                    UserInfoObjectBean mUserInfoObjectBean = mGson.fromJson(result, UserInfoObjectBean.class);
                    tv_name.setText(mUserInfoObjectBean.info.user_name);
                    tv_phone.setText(mUserInfoObjectBean.info.phone);
                    tv_email.setText(mUserInfoObjectBean.info.email);
                    // Any exception while formatting create_time is swallowed, so the field stays
                    // as the layout set it; the name, phone and email are already filled.
                    try {
                        tv_create_time.setText(Apputils.timeStamp2Date(mUserInfoObjectBean.info.create_time,"yyyy-MM-dd"));
                    }catch (Exception e){

                    }
                } else {
                    // The application context is used for the toast, so it does not depend on this
                    // activity still being shown.
                    ToastUtils.showToast(getApplicationContext(), JsonHelp.getJsonMsg(result));
                }
            }

            @Override
            public void onError() {
                iv_loading.over();
            }

            @Override
            public void onFinished() {
                iv_loading.over();
            }
        });
    }

    protected void logOut(){
        // The local user_sn is cleared first, before the server is contacted, so the logout
        // succeeds locally even if the request fails.
        SharePrefenceHelper.setUserInfor(this, Benum.user_sn,"");
        Intent  intent1=new Intent(this,LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, including this
        // one, and leaves LoginActivity as the only screen.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        Map<String, String> map = new HashMap<String, String>();
        // The request is sent after leaving the screen; its callbacks still use this activity as
        // the preferences context.
        Xutils.getInstance().asyncGet(Benum.httpLogoutPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Any response clears the token, the name and the phone, whatever status it
                // carries.
                SharePrefenceHelper.setUserInfor(PersonalInfoActivity.this, "access_token","");
                SharePrefenceHelper.setUserInfor(PersonalInfoActivity.this, "user_name","");
                SharePrefenceHelper.setUserInfor(PersonalInfoActivity.this, "phone","");
                if (!JsonHelp.getJsonStatus(result).equals("1")) {
                    // A non-"1" status is passed to Apputils.reLogin even though the local data is
                    // already cleared.
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                // An error clears only the token; the name and phone remain stored.
                SharePrefenceHelper.setUserInfor(PersonalInfoActivity.this, "access_token","");
            }

            @Override
            public void onFinished() {
                SharePrefenceHelper.setUserInfor(PersonalInfoActivity.this, "access_token","");
            }
        });
    }
}
