/*
 * Tests LoginActivity against Backend, which is started fresh before each test. The first test
 * covers four things: the login button enables only once both fields are filled, the service-phone
 * call works after CALL_PHONE is granted, a successful login saves user_sn and opens MainActivity,
 * and a later LoginActivity forwards to MainActivity at once. The second test covers a wrong
 * password shown in a snackbar, an area code picked from AreaCodeActivity's second page, and the
 * right password with that code failing to log in. The open and waitForAnswer helpers hide the
 * asynchronous token fetch and the delayed login.
 */
package com.syrorio.app;

import static android.Manifest.permission.CALL_PHONE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void loginWithTheStandInsUserReachesMainAndIsRemembered() {
        LoginActivity a = open();
        View button = a.findViewById(R.id.iv_login);
        ((EditText) a.findViewById(R.id.et_name)).setText("13800138000");
        assertFalse(button.isEnabled());
        ((EditText) a.findViewById(R.id.et_password)).setText("123456");
        assertTrue(button.isEnabled());

        a.findViewById(R.id.tv_tel).performClick();
        // Tapping the phone first requests CALL_PHONE. The test grants it and then calls the
        // result callback directly with request code 123.
        assertEquals(CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(CALL_PHONE);
        a.onRequestPermissionsResult(123, new String[]{CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed URI is the shown service phone with its dashes removed.
        assertEquals("tel:4008001234", call.getDataString());

        button.performClick();
        waitForAnswer(a);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second LoginActivity built after this finishes at once and starts MainActivity,
        // because a login has been stored.
        assertEquals("U10001", SharePrefenceHelper.getUserInfor(a, "user_sn"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrAnotherPickedAreaCodeIsRefused() throws Exception {
        LoginActivity a = open();
        ((EditText) a.findViewById(R.id.et_name)).setText("13800138000");
        ((EditText) a.findViewById(R.id.et_password)).setText("654321");
        a.findViewById(R.id.iv_login).performClick();
        waitForAnswer(a);
        TextView snack = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("账号或密码错误", snack.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The area codes come in pages: the last one (+49) is on page 2.
        a.findViewById(R.id.tv_area_code).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Building from the pick intent lets its result be routed back to LoginActivity below.
        AreaCodeActivity area = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        RecyclerView list = area.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to index 9, the last row of page one, and idling lays it out before the
        // scroll-state callbacks run.
        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        // the list stops at its end twice while page 2 is on its way
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two idle states in a row while the request is pending must still add page 2 only once.
        // The exact count of 14 below would catch a duplicated page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() >= 14;
        });
        // Sleeping and then idling gives any late second answer time to land before the exact
        // count is checked.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getItemCount());
        list.scrollToPosition(13);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(13).itemView.performClick();
        assertTrue(area.isFinishing());
        // The area screen's result code and intent are fed back to LoginActivity by hand.
        shadowOf(a).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("+49", ((TextView) a.findViewById(R.id.tv_area_code)).getText().toString());

        ((EditText) a.findViewById(R.id.et_password)).setText("123456");
        a.findViewById(R.id.iv_login).performClick();
        waitForAnswer(a);
        // With the same phone and the correct password, the +49 code still starts no screen, and
        // login stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /** A fresh LoginActivity, once it has its token and shows the service phone. */
    private static LoginActivity open() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tel = a.findViewById(R.id.tv_tel);
        Backend.waitFor(() -> "400-800-1234".equals(tel.getText().toString()));
        return a;
    }

    /** Login runs a second after the click; the button comes back with the answer. */
    private static void waitForAnswer(LoginActivity a) {
        // The button hides as soon as a click is accepted, so checking GONE first proves that a
        // login began.
        assertEquals(View.GONE, a.findViewById(R.id.iv_login).getVisibility());
        // One second of looper time fires the delayed login. The wait then lasts until the answer
        // makes the button visible again, and the final idle runs anything that answer posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> a.findViewById(R.id.iv_login).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idle();
    }
}
