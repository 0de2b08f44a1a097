package com.syrorio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.syrorio.app.LoginActivity;

/**
 * 底部提示条
 * The duration argument is the app's own flag, not a Snackbar length: callers pass 1, which
 * Snackbar itself would read as one millisecond. 1 means long, anything else short.
 */
public class SnackbarUtil {

    /**
     * Only one bar exists at a time. Every show dismisses the previous one, including an
     * indefinite one from show2.
     */
    private static Snackbar snackbar;

    public static void show(View anchor, String msg, int duration, Activity activity) {
        dismiss();
        // Passing Snackbar.LENGTH_LONG (0) here gives the short length; only 1 means long.
        snackbar = Snackbar.make(anchor, msg, duration == 1 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * 账号已存在：提示并提供“登录”，把号码带到登录页。 Stays until dismissed or replaced.
     */
    public static void show2(final Context context, View anchor, String msg, final String mobile, final Activity activity) {
        dismiss();
        snackbar = Snackbar.make(anchor, msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("mobile", mobile);
                // Started from activity; context only builds the Intent.
                activity.startActivity(intent);
            }
        });
        snackbar.show();
    }

    public static void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
