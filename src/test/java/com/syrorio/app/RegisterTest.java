/*
 * Robolectric tests walk the sign-up chain of screens: name, phone, SMS code, email, password, and
 * finally LoginActivity. Each screen is built by open from the intent that the previous one
 * started, which next takes from the application's started-activity queue. type sets field text
 * directly, and find searches the view tree depth-first for a view showing exactly the given text,
 * which is how messages and snackbar actions are reached. Backend.server.lastSmsCode returns the
 * code sent to a phone number, and logIn then checks that the new account signs in.
 */
package com.syrorio.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Signing up from LoginActivity's register link, then logging in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        // No login happens here, because these tests create an account rather than use one.
        Backend.start();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        a.findViewById(R.id.tv_register).performClick();
        a = open(next());
        type(a, R.id.et_name, "李雷");
        a.findViewById(R.id.iv_create).performClick();
        a = open(next());
        type(a, R.id.et_name, "13900139000");
        a.findViewById(R.id.iv_create).performClick();
        Activity code = open(next());
        // A wrong code keeps the screen with the stand-in's message.
        String sms = Backend.server.lastSmsCode("13900139000");
        // Types a code that surely differs from the one sent: if the sent code is 1111, the test
        // types 2222, and otherwise it types 1111.
        type(code, R.id.et_name, sms.equals("1111") ? "2222" : "1111");
        code.findViewById(R.id.iv_create).performClick();
        Backend.waitFor(() -> find(code, "验证码错误") != null);
        // Resend waits out the 60 s countdown, then sends a new code.
        TextView resend = code.findViewById(R.id.tv_getCode);
        assertFalse(resend.isEnabled());
        // Idling 60 s of simulated looper time runs out the countdown without any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // The link turning disabled again shows that a new send began a new countdown, so
        // lastSmsCode now returns the fresh code.
        Backend.waitFor(() -> !resend.isEnabled());
        type(code, R.id.et_name, Backend.server.lastSmsCode("13900139000"));
        code.findViewById(R.id.iv_create).performClick();
        a = open(next());
        // The email is typed in two parts. A second part of example, which has no dot, must bring
        // up the info17 text and leave this screen open.
        type(a, R.id.et_email1, "lilei");
        type(a, R.id.et_email2, "example");
        a.findViewById(R.id.iv_create).performClick();
        // Idles so the message view from the rejected click is in place before find searches for
        // it.
        shadowOf(getMainLooper()).idle();
        assertNotNull(find(a, a.getString(R.string.info17)));
        type(a, R.id.et_email2, "example.com");
        a.findViewById(R.id.iv_create).performClick();
        a = open(next());
        type(a, R.id.et_password, "abc123");
        a.findViewById(R.id.iv_create).performClick();
        // After the password the app returns to LoginActivity rather than opening MainActivity
        // directly.
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(logIn(open(login), "13900139000", "abc123"));
    }

    @Test
    public void registeredPhoneOffersLogin() throws Exception {
        // Starts at InputNameActivity directly, skipping LoginActivity and its register link.
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), InputNameActivity.class));
        type(a, R.id.et_name, "张明");
        a.findViewById(R.id.iv_create).performClick();
        Activity tel = open(next());
        type(tel, R.id.et_name, "13800138000");
        tel.findViewById(R.id.iv_create).performClick();
        // 1512: a snackbar whose action opens LoginActivity with the number filled in.
        Backend.waitFor(() -> find(tel, "登录") != null);
        // Nothing is started while the number is shown as already registered; only the login
        // action opens a screen.
        assertNull(shadowOf(tel).getNextStartedActivity());
        find(tel, "登录").performClick();
        Activity login = open(next());
        // The phone number carries over into the login field.
        assertEquals("13800138000", ((TextView) login.findViewById(R.id.et_name)).getText().toString());
    }

    /** Logs in on LoginActivity; true when MainActivity opens. */
    static boolean logIn(Activity a, String phone, String password) {
        // Waits until SharePrefenceHelper holds a non-empty access_token before typing, so the
        // login is only tried after that value is in place.
        Backend.waitFor(() -> !SharePrefenceHelper.getUserInfor(a, "access_token").isEmpty());
        type(a, R.id.et_name, phone);
        type(a, R.id.et_password, password);
        View button = a.findViewById(R.id.iv_login);
        button.performClick();
        // Idles one simulated second, then waits for iv_login to show again after its answer has
        // been handled. Only after that is the started intent inspected, and the method returns
        // false if nothing was started or another screen was.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> button.getVisibility() == View.VISIBLE);
        Intent n = shadowOf(a).getNextStartedActivity();
        return n != null && n.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    static Activity open(Intent i) throws Exception {
        // Takes the class from the intent's component name, so callers need not know which screen
        // comes next. A class that is not an Activity fails in asSubclass.
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next activity the app starts, once its HTTP answer has been handled. */
    static Intent next() {
        Intent[] n = new Intent[1];
        // The array lets the lambda keep the intent it found. Each getNextStartedActivity call
        // removes that intent from the queue, so successive calls to next return successive
        // screens.
        Backend.waitFor(() -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return n[0];
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly on any TextView, which includes Buttons.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Views that are not groups skip the loop. Children are searched in order, so the first
        // match in depth-first order wins, and null means no view shows the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
