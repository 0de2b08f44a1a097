package com.syrorio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储
 * All keys live in one SharedPreferences file. A key that was never written reads as "".
 */
public class SharePrefenceHelper {

    /**
     * Renaming the file loses every value stored so far.
     */
    private static final String FILE_NAME = "syrorio_user";

    public static String getUserInfor(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setUserInfor(Context context, String key, String value) {
        // apply writes to disk in the background; later reads in this process already see the
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
