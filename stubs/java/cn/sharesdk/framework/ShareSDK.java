package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework entry point, written for this project: the outside share
 * service is not used, so initSDK does nothing; sharing itself goes through the system chooser
 * (see cn.sharesdk.onekeyshare.OnekeyShare).
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** The app key is ignored: there is no share service behind this stand-in. */
    public static void initSDK(Context context, String appKey) {
    }
}
