package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the SwipeBackLayout library's SwipeBackActivity, written for this project because
 * no registry serves that library. It is a plain FragmentActivity base for the 9 registration and
 * password screens: the swipe-to-close gesture is NOT implemented, screens close only through
 * finish() / the back key. Everything the subclasses call (onCreate, setContentView, findViewById,
 * getIntent, startActivityForResult, setResult, onActivityResult, finish, onDestroy ...) is
 * inherited unchanged from FragmentActivity.
 */
public class SwipeBackActivity extends FragmentActivity {
}
