/*
 * Walks the forgot-password flow from LoginActivity's tv_forget link to a working new password. On
 * the phone screen, an unregistered number shows a message and starts nothing, while a registered
 * number moves on to the code screen. After returning from that screen, another tap reopens
 * VerificationCodeActivity2 directly. The SMS code read from Backend.server then leads to the
 * new-password screen and back to login, where only the new password works. The open, next, type,
 * find and logIn helpers come from the static import of RegisterTest.
 */
package com.syrorio.app;

import static com.syrorio.app.RegisterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resetting a forgotten password from LoginActivity's forgot-password link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void resetThenLogIn() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        a.findViewById(R.id.tv_forget).performClick();
        Activity tel = open(next());
        // A phone with no account stays here with the stand-in's message.
        type(tel, R.id.et_name, "13900139000");
        tel.findViewById(R.id.iv_create).performClick();
        Backend.waitFor(() -> find(tel, "该手机号未注册") != null);
        // The unregistered number must not advance, so no activity may have been started.
        assertNull(shadowOf(tel).getNextStartedActivity());
        type(tel, R.id.et_name, "13800138000");
        tel.findViewById(R.id.iv_create).performClick();
        Intent toCode = next();
        // Back within the countdown ("f"): the same number reopens the code screen without a new SMS.
        open(toCode).finish();
        // The canceled result is handed back by hand, so the phone screen resumes as it would
        // after Back.
        shadowOf(tel).receiveResult(toCode, Activity.RESULT_CANCELED, null);
        tel.findViewById(R.id.iv_create).performClick();
        Intent again = shadowOf(tel).getNextStartedActivity();
        assertEquals(VerificationCodeActivity2.class.getName(), again.getComponent().getClassName());
        a = open(again);
        // The code typed is the one the server last recorded for this number, so no real SMS is
        // needed.
        type(a, R.id.et_name, Backend.server.lastSmsCode("13800138000"));
        a.findViewById(R.id.iv_create).performClick();
        a = open(next());
        type(a, R.id.et_password, "654321");
        a.findViewById(R.id.iv_create).performClick();
        Activity login = open(next());
        // After the reset, the old password is refused with the wrong-account-or-password message.
        assertFalse(logIn(login, "13800138000", "123456"));
        assertNotNull(find(login, "账号或密码错误"));
        assertTrue(logIn(login, "13800138000", "654321"));
    }
}
