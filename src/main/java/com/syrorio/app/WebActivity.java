/*
 * Shows one fixed web page in a WebView, while a progress bar and a loading animation track the
 * load. initWidget configures the view with JavaScript, zoom controls, a wide viewport and
 * cache-first loading. initView then starts the animation, attaches the chrome client that reports
 * progress, and loads the page.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrorio.app.widget.MyLoadingView;

public class WebActivity extends BaseActivity {
    private RelativeLayout mRlBack; //返回
    private WebView wb;
    private ProgressBar mProgressBar;
    private MyLoadingView iv_loading;//加载动画
    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initWidget();
        initData();
        initView();
    }

    /**
     * 找控件
     */
    private void initWidget() {
        mRlBack = (RelativeLayout) this.findViewById(R.id.rl_back);//返回
        wb = (WebView)this.findViewById(R.id.wv_ex);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        iv_loading = (MyLoadingView) findViewById(R.id.iv_loading);

        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true); // 显示放大缩小按钮
        // With the wide viewport and overview mode below, the page is laid out at its own width
        // and then scaled out to fit the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true); // 设置webview推荐使用的窗口，使html界面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 传递的数据
     */
    private void initData() {
    }

    /**
     * 设置显示的内容
     */
    private void initView() {
        // The animation starts before loading begins and is stopped by the chrome client when
        // progress reaches 100.
        iv_loading.start();
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The client is attached before loadUrl so progress reports reach the bar from the first
        // one.
        wb.setWebChromeClient(new WebViewChromeClien());
        wb.loadUrl("http://host.example/appwap/aboutus"); //加载URL
    }


    /**
     * Copies load progress (0 to 100) onto the bar. At exactly 100 it hides the bar and ends the
     * loading animation; below 100 only the bar value changes.
     */
    public class WebViewChromeClien extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebActivity.this.mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                WebActivity.this.mProgressBar.setVisibility(View.GONE);
                Log.i("zmc", "over");
                iv_loading.over();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
