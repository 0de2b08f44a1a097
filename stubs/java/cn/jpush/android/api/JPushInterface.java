package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client's JPushInterface, written for this project: the outside push
 * service is not used, so every call does nothing.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * The JPush SDK keeps only the newest maxNum notifications; here nothing is limited.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }
}
