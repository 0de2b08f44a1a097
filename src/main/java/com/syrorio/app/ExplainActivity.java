/*
 * Shows a web page chosen by the intent action inside a scroll-aware WebView, with a loading
 * animation and a progress bar until the page reports full progress. onCreate makes the status bar
 * translucent on KitKat and later, wires the back bar and WebView settings, then loads the page.
 * The chrome client hides the loading views at 100, and the scroll callback fades the back bar's
 * background in over the first 300 pixels.
 */
package com.syrorio.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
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

import com.syrorio.app.widget.MyLoadingView;
import com.syrorio.app.widget.ObservableWebView;

public class ExplainActivity extends BaseActivity {
	private ObservableWebView wb;
	private MyLoadingView iv_loading;
	private LinearLayout ll_back;
	private ProgressBar mProgressBar;

	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		// The translucent status flag exists only from API 19, so older devices keep the normal
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		initWidget();
		initView();
		initData();
	}

	private void initWidget() {
		iv_loading = (MyLoadingView) this.findViewById(R.id.iv_loading);
		wb = (ObservableWebView) this.findViewById(R.id.wv_ex);
		mProgressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
	}

	private void initView() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Brought to front so the back bar and loading animation stay drawn over the WebView.
		ll_back.bringToFront();
		iv_loading.bringToFront();
		iv_loading.start();
		WebSettings webSetting = wb.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSavePassword(true);
		webSetting.setSaveFormData(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		// Cached copies are used when present, even if stale, and the network only when nothing is
		// cached.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		wb.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int scrollY) {
				if (scrollY <= 0) {  //设置标题的背景颜色
					ll_back.setBackgroundColor(Color.argb(0, 133, 214, 120));
				} else if (scrollY > 0 && scrollY <= 300) { //滑动距离在300以内时，背景颜色透明度渐变
					// Alpha grows linearly with scroll: scrollY 150 gives scale 0.5 and alpha 127
					// after the int cast; at 300 it reaches 255.
					float scale = (float) scrollY / 300;
					float alpha = (255 * scale);
					ll_back.setBackgroundColor(Color.argb((int) alpha, 133, 214, 120));
				} else {    //超过300时设置不透明背景
					ll_back.setBackgroundColor(Color.argb(255, 133, 214, 120));
				}
			}
		});
		Intent i = getIntent();
		action = i.getAction();
	}

	private void initData() {
		wb.setWebChromeClient(new WebViewChromeClien());
		// "notice" loads a notice detail page whose sn parameter is the "url" extra; "women" loads
		// the about page; any other action loads nothing.
		if (action.equals("notice")) {
			wb.loadUrl("http://host.rms.example/appwap/noticedetail?sn=" + getIntent().getStringExtra("url"));
			Log.i("explain", "http://host.rms.example/appwap/noticedetail?sn=" + getIntent().getStringExtra("url"));
		} else if (action.equals("women")) {
			wb.loadUrl("http://host.rms.example/appwap/aboutus");
		}
	}

	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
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

	public class WebViewChromeClien extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// Loading views are cleared only once progress reaches exactly 100; until then the bar
			// just tracks the reported percentage.
			if (newProgress == 100) {
				iv_loading.over();
				mProgressBar.setVisibility(View.GONE);
				Log.i("explain", "over");
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
