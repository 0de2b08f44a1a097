package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's OnekeyShare, written for this project: instead of the outside share
 * service, show(Context) hands title, text and link to the system share chooser
 * (ACTION_SEND text/plain, EXTRA_SUBJECT = title, EXTRA_TEXT = text + "\n" + url). titleUrl and
 * imageUrl are accepted but not sent.
 */
public class OnekeyShare {
    private String mTitle;
    private String mText;
    private String mUrl;

    public OnekeyShare() {
    }

    /** No single sign-on exists here; kept so callers compile. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, mText + "\n" + mUrl);
        Intent chooser = Intent.createChooser(send, "分享");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
