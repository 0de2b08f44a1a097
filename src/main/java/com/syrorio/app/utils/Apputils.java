/*
 * Static helpers shared across screens: the app version and network state, common handling of a
 * failed server reply, status-bar translucency, and date conversion between Calendar, yyyy-MM-dd
 * text and Unix-second strings. Also here are a one-second guard against repeated taps, input
 * format checks, and money conversion done with BigDecimal so decimal amounts are not distorted by
 * binary floating point. A failed reply goes to reLogin: an expired session clears the stored
 * credentials and restarts at login, and any other failure just shows the server message.
 */
package com.syrorio.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.syrorio.app.LoginActivity;

import org.xutils.x;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 * Server times are Unix seconds as strings; money is in hundredths as integer strings.
 */
public class Apputils {

    /**
     * Session expired: the server answers with this code.
     */
    public static final String CODE_RELOGIN = "1001";

    /**
     * Shared by all callers of isFastChecked, so a tap on one button also blocks a tap on another
     * within the same second.
     */
    private static long lastClickTime;

    /**
     * versionCode as a decimal string, "0" if the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Concatenating with "" turns the int versionCode into text.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 处理失败的返回：登录失效时清除会话并回到登录页，其他情况提示 msg
     */
    public static void reLogin(String json) {
        // Putting the constant first makes a missing code compare false instead of throwing.
        if (CODE_RELOGIN.equals(JsonHelp.getJsonCode(json))) {
            // Both user_sn and the access token are blanked rather than removed.
            SharePrefenceHelper.setUserInfor(x.app(), Benum.user_sn, "");
            SharePrefenceHelper.setUserInfor(x.app(), "access_token", "");
            Intent i = new Intent(x.app(), LoginActivity.class);
            // Starting from the application context needs NEW_TASK. CLEAR_TASK drops every
            // existing screen, so back cannot return to a signed-out page.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            x.app().startActivity(i);
        } else {
            String msg = JsonHelp.getJsonMsg(json);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(x.app(), msg);
            }
        }
    }

    /**
     * 沉浸式状态栏 (API 19+)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // The flag needs KitKat, so on older versions the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clears only the translucent-status bit and leaves the other window flags as they
            // were.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * yyyy-MM-dd, zero-padded
     */
    public static String calendarToString(Calendar calendar) {
        // Locale.US keeps ASCII digits. Month gets +1 because Calendar months start at 0, so a
        // MONTH field of 0 prints "01".
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * yyyy-MM-dd to a Calendar at midnight of that day
     */
    public static Calendar stringToCalendar(String date) {
        // Needs three numeric parts: fewer parts throws ArrayIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        String[] parts = date.trim().split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The -1 turns the text's 1-based month into Calendar's 0-based one. Because Calendar is
        // lenient, out-of-range parts roll over into the next month or year instead of failing.
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return calendar;
    }

    /**
     * yyyy-MM
     */
    public static String calendarToMonth(Calendar calendar) {
        return String.format(Locale.US, "%04d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Unix seconds to text in the given pattern. Throws on a non-numeric time.
     */
    public static String timeStamp2Date(String seconds, String pattern) {
        // Seconds are multiplied by 1000 for Date. The text uses the device's default time zone,
        // and a null or non-numeric time throws.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }

    /**
     * The day (yyyy-MM-dd) of a Unix-seconds time; chat messages are grouped by it.
     */
    public static String dateToStamp(String seconds) {
        // Grouping follows the device-local day, so two messages one minute apart can fall on
        // different days around midnight.
        return timeStamp2Date(seconds, "yyyy-MM-dd");
    }

    /**
     * 聊天日期标题
     */
    public static String getData(String seconds) {
        // Same conversion as timeStamp2Date, but with a fixed year-month-day pattern in Chinese.
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }

    /**
     * Current Unix time in seconds
     */
    public static long getTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 防止重复点击：1000 毫秒内再次调用返回 true
     */
    public static boolean isFastChecked() {
        long now = System.currentTimeMillis();
        // A blocked tap does not move lastClickTime. If a tap is accepted at 0 ms, one at 600 ms
        // is refused and one at 1100 ms is accepted.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Digits only
     */
    public static boolean isNumeric(String str) {
        // Null or empty gives false. At least one digit is required, and signs, spaces and decimal
        // points are rejected.
        return str != null && str.matches("[0-9]+");
    }

    public static boolean checkEmail(String email) {
        // Requires a local part, an @ and a dot-separated domain ending in two or more letters.
        // Null gives false.
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * 分转元: "12800" -> "128.00"
     */
    public static String yibianchu2(String hundredths) {
        // Shifting two places left then rounding HALF_UP: "5" gives "0.05", and "12800.5" gives
        // "128.01". Null or non-numeric input throws.
        return new BigDecimal(hundredths.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 元转分: "1.5" -> "150"
     */
    public static String yibianchen(String yuan) {
        // "1.005" becomes 100.5 after the shift and rounds HALF_UP to "101".
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数: "-12.5" -> "-12.50"
     */
    public static String twoEndDouble(String number) {
        // HALF_UP rounds ties away from zero, so "-1.005" gives "-1.01".
        return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
