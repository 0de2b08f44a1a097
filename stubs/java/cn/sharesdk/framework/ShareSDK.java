package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework entry point, written for this project: the outside share
 * service is not used. initSDK only keeps the application context; sharing itself goes through
 * the system chooser (see cn.sharesdk.onekeyshare.OnekeyShare).
 */
public class ShareSDK {
    private static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The app key is ignored: there is no share service behind this stand-in. */
    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }
}
