/*
 * Splash screen that asks the server for the current Android version before routing the user. A
 * newer version brings up an update dialog, which is forced when the installed version is below
 * the required one. Otherwise inter compares the stored previous version with the installed one
 * and posts a delayed message to handler. The handler opens the welcome screen on first install or
 * a changed version, or the login screen otherwise, then finishes. Separately, each resume warns
 * and offers wireless settings when there is no network.
 */
package com.syrorio.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syrorio.app.bean.AppVersionObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.InstallUtils;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class StartActivity extends Activity {

    /**
     * File name given to InstallUtils for the downloaded package.
     */
    public static final String APK_NAME = "syrorio_update";
    private static final String TAG = "InstallUtils";
    /**
     * Holds the update dialog; initData checks its m2BtnHoriDialog so that the network prompt is
     * not shown over it.
     */
    private DialogHelper mDialogHelper;
    /**
     * Holds the no-network prompt shown from initData.
     */
    private DialogHelper mDialogHelper2;
    /**
     * Download progress dialog, created only during a forced update.
     */
    private DialogHelper mDialogHelper3;
    /**
     * Read from preferences under "oldVersion"; an empty or null value is treated as a first
     * install.
     */
    String oldVsersion;
    String nowVersion;
    /**
     * False means the update is required: cancelling then closes the screen, and download progress
     * is shown in a dialog.
     */
    private boolean canClose = true;
    private boolean canInter = false;

    /**
     * Receives the delayed message from inter on the main thread, and each case starts the next
     * screen and finishes this one.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://首次安装
                    startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
                    finish();
                    break;
                case 2://更新成功

                    startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
                    finish();
                    break;
                case 3://正常启动
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initView();
        Message msg = new Message();
        // Must hold a decimal integer, since the version response parses it with Integer.parseInt
        // to compare with the server's codes.
        nowVersion = Apputils.getVersion(this);
        oldVsersion = SharePrefenceHelper.getUserInfor(this, "oldVersion");
        // Both version fields are set before the request because the response callback reads them.
        getAppVersion();

    }

    protected void initView() {
        mDialogHelper = new DialogHelper();
        mDialogHelper2 = new DialogHelper();

        // Translucent status and navigation flags need API 19 (KitKat) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the wireless settings screen checks the
        // network again.
        initData();
    }

    protected void initData() {
        // Closes any earlier network prompt before the check, so repeated resumes don't stack
        // prompts.
        mDialogHelper2.dismissDialog();
        if (!Apputils.isNetworkConnected(x.app())) {
            ToastUtils.showToast(this, getString(R.string.Network_Not_Connected));
            // An update dialog that is already showing takes precedence over the network prompt.
            if (mDialogHelper.m2BtnHoriDialog != null && mDialogHelper.m2BtnHoriDialog.isShowing()) {
                return;
            }

            mDialogHelper2.showB2BtnHoriAlertDialog(this, getString(R.string.update4), getString(R.string.Confirm), false);
            mDialogHelper2.setListener(new DialogHelper.B2BtnHoriAlertDialogListener() {
                @Override
                public void onConfirmBtnClick() {
                    Intent wifiSettingsIntent = new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(wifiSettingsIntent);
                }

                @Override
                public void onCancleBtnClick() {
                }
            });
        }

        if (mDialogHelper.m2BtnHoriDialog != null && mDialogHelper.m2BtnHoriDialog.isShowing()) {
            return;
        }
    }
    public void getAppVersion() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "android");

        Xutils.getInstance().asyncGet(Benum.httpAppVersion, map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                final AppVersionObjectBean appVersionObjectBean = new Gson().fromJson(result, AppVersionObjectBean.class);
                // With no version info, the app routes as usual after one second.
                if("".equals(appVersionObjectBean.info)||appVersionObjectBean.info==null){
                    inter(1000);
                    return ;
                }
                // Example: installed "5" against version_code 7 shows the dialog; with
                // version_code_required 6 the update is forced, and with 5 it is optional.
                if (Integer.parseInt(nowVersion) < appVersionObjectBean.info.version_code) {

                    // Reset on each response so an earlier forced state does not carry over.
                    canClose = true;
                    if (Integer.parseInt(nowVersion) < appVersionObjectBean.info.version_code_required) canClose = false;
                    final String downloadUrl = appVersionObjectBean.info.downloadUrl ;
                    mDialogHelper.showB2BtnHoriAlertDialog(StartActivity.this, ""+appVersionObjectBean.info.version_name, getString(R.string.app_name)+getString(R.string.update1)+appVersionObjectBean.info.version_name, ""+Html.fromHtml(appVersionObjectBean.info.description), false);
                    mDialogHelper.setListener(new DialogHelper.B2BtnHoriAlertDialogListener() {
                        @Override
                        public void onConfirmBtnClick() {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            new InstallUtils(StartActivity.this, downloadUrl, APK_NAME, notificationManager, new InstallUtils.DownloadCallBack() {

                                @Override
                                public void onStart() {
                                    Toast.makeText(StartActivity.this, getResources().getString(R.string.download1), Toast.LENGTH_SHORT).show();
                                    if (!canClose) {
                                        mDialogHelper3 = new DialogHelper();
                                        mDialogHelper3.showDownDialog(StartActivity.this);
                                    }
                                }

                                @Override
                                public void onComplete(String path) {
                                    // The download is complete, so the forced-update progress bar
                                    // is set to full before install.
                                    if (!canClose) mDialogHelper3.setDownProgressDialog(100);
                                    // The provider authority string is passed through to the
                                    // installer with the downloaded file path.
                                    InstallUtils.installAPK(StartActivity.this, path, "com.syrorio.app.provider", new InstallUtils.InstallCallBack() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                        }
                                    });
                                }

                                @Override
                                public void onLoading(long total, long current) {
                                    // Example: 2,500,000 of 10,000,000 bytes gives 100 * 2500000 /
                                    // 10000000 = 25; multiplying first in long keeps small
                                    // fractions from rounding down to 0.
                                    if (!canClose) mDialogHelper3.setDownProgressDialog((int) (100 * current / total));
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // Close the progress dialog and offer the update again, so the
                                    // user can retry or, when it is not required, go on.
                                    if (mDialogHelper3 != null) mDialogHelper3.downDialog.dismiss();
                                    Toast.makeText(StartActivity.this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                                    mDialogHelper.m2BtnHoriDialog.show();
                                }
                            }).downloadAPK();
                        }

                        @Override
                        public void onCancleBtnClick() {
                            canInter = true;
                            // A required update cannot be skipped, so cancel closes the screen; an
                            // optional one routes at once with no delay.
                            if (!canClose) {
                                StartActivity.this.finish();
                            } else {
                                inter(0);
                            }

                        }
                    });


                } else {
                    // Already up to date: route after one second.
                    inter(1000);
                }
            }

            @Override
            public void onError() {
                // Without the version answer the app starts as usual.
                inter(1000);
            }

            @Override
            public void onFinished() {

            }
        });
    }




    private void inter(int time) {
        Message message = new Message();
        // Example: stored "" gives 1 (first install); stored "4" with installed "5" gives 2;
        // stored "5" gives 3.
        if ("".equals(oldVsersion) || oldVsersion == null) {
            message.what = 1;
        } else {
            if (!nowVersion.equals(oldVsersion)) {
                message.what = 2;
            } else {
                message.what = 3;
            }
        }
        handler.sendMessageDelayed(message, time);
    }

    /**
     * Starts at 0, so the first back press is always more than 1500 ms later and only shows the
     * exit toast.
     */
    long firstTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // A second press within 1500 ms of the previous toast kills the process; a slower one
            // restarts the window.
            if (secondTime - firstTime > 1500) {
                Toast.makeText(StartActivity.this, getString(R.string.exit), Toast.LENGTH_LONG).show();
                firstTime = secondTime;
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            // Consuming the back key stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
