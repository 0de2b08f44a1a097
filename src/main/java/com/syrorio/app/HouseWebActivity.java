/*
 * Shows a listing as a web page and offers a share button for it. When the Intent carries a
 * house_sn, initData loads the mobile detail page for it with flag=close appended. In parallel,
 * getHouseIonfo fetches the same listing to fill the name, description and first image that
 * showShare passes to OnekeyShare. A WebChromeClient subclass drives the progress bar and ends the
 * loading animation at 100 percent. Without a house_sn, no page loads, no fetch runs and the share
 * button gets no listener.
 */
package com.syrorio.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.syrorio.app.bean.HouseDetailObject;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.MyLoadingView;
import com.syrorio.app.widget.ObservableWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 房间详情界面
 */
public class HouseWebActivity extends BaseActivity {
    private MyLoadingView iv_loading;
    private ProgressBar mProgressBar;
    private ObservableWebView wb;
    private LinearLayout ll_back;//返回按钮
    private TextView tv_share;

    private String house_name;//分享标题
    private String house_description;//分享内容
    private String imgUrl;//分享图片
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseweb);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so the helper is only called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
        initWidget();
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initWidget() {
        iv_loading = (MyLoadingView)findViewById(R.id.iv_loading);
        wb = (ObservableWebView) findViewById(R.id.wv_ex);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_share = (TextView)findViewById(R.id.tv_share);
    }
    private void initView() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_back.bringToFront();
        iv_loading.bringToFront();
        iv_loading.start();

        // JavaScript is on, and the wide viewport with overview mode lets the page fit the screen
        // width. LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and uses the
        // network only when no cached copy exists.
        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

    }
    private void initData(){
        // The chrome client is set before loadUrl so it receives the first progress events.
        wb.setWebChromeClient(new WebViewChromeClien());
        if(getIntent().getStringExtra("house_sn")!=null){
            getHouseIonfo();
            wb.loadUrl("http://m.bnb.example/house/detail?house_sn="+getIntent().getStringExtra("house_sn")+"&flag=close") ;
            Log.i("zmc","m.bnb.example/house/detail?house_sn="+getIntent().getStringExtra("house_sn")+"&flag=close");

            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }
        // setOnClickListener makes the view clickable, so this call comes after it. The button
        // then stays off until a successful response in getHouseIonfo turns it back on.
        tv_share.setClickable(false);

    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    public  class  WebViewChromeClien extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // At 100 percent the custom loading view is stopped and the progress bar is hidden.
            if(newProgress == 100){
                iv_loading.over();
                mProgressBar.setVisibility(View.GONE);
                Log.i("zmc","over");
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 获取房源分享信息
     */
    public void getHouseIonfo(){
        // Status "1" enables sharing and stores the share fields; any other status, as well as
        // onError and onFinished, changes nothing.
        Map<String, String> map = new HashMap<>();
        map.put("house_sn",getIntent().getStringExtra("house_sn"));
        Xutils.getInstance().asyncGet(Benum.httpHouseDetailPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if(JsonHelp.getJsonStatus(result).equals("1")){//返回正确结果时

                    tv_share.setClickable(true);
                    HouseDetailObject houseDetailObject = new Gson().fromJson(result, HouseDetailObject.class);
                    house_name = houseDetailObject.info.house_name;
                    house_description = houseDetailObject.info.house_description;

                    try{
                        // An empty image list leaves imgUrl null, so the share is sent without an
                        // image.
                        imgUrl = houseDetailObject.info.images.get(0).url;}
                    catch(Exception e){}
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


    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(house_name);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://m.bnb.example/house/detail?house_sn="+getIntent().getStringExtra("house_sn"));
        // text是分享文本，所有平台都需要这个字段
        oks.setText(house_description);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://m.bnb.example/house/detail?house_sn="+getIntent().getStringExtra("house_sn"));
        // imageUrl网络图片的url
        oks.setImageUrl(imgUrl);//网络图片
        oks.show(this);
    }

    /**
     * Builds an ACTION_SEND chooser. With no path the type is text/plain; with a path to an
     * existing file the type is image/jpg and the file is attached as EXTRA_STREAM. A path that is
     * not an existing file gets neither a type nor an attachment.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // FLAG_ACTIVITY_NEW_TASK is set on the send intent before it is wrapped in the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }
}
