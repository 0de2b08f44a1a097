/*
 * Robolectric tests cover app start. They check the setup done by the Application, StartActivity's
 * version check against Backend and the screen it moves to, the update dialog with its download
 * and install, and the crash log. offer rewrites Backend's version data to announce 2.0 with a
 * chosen required version and APK path. startActivity builds a fresh StartActivity, latestDialog
 * waits for a dialog that is showing, and next idles the main looper while polling for the next
 * activity started. A start moves to WelcomeActivity on first launch or after the stored
 * oldVersion changes, and to LoginActivity otherwise.
 */
package com.syrorio.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrorio.app.utils.CrashHandler;
import com.syrorio.app.utils.SharePrefenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void freshStartShowsWelcomeThenLoginAndAfterAVersionChangeWelcomeAgain() {
        // Before any activity exists, the Application must be App, ImageLoader must already be
        // initialised, and CrashHandler must be the default uncaught-exception handler.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View layout = ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content layout shows the app name.
        assertEquals(start.getString(R.string.app_name), ((TextView) ((ViewGroup) layout).getChildAt(0)).getText());

        Intent welcome = next(start);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(start.isFinishing());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ViewPager pager = w.findViewById(R.id.viewpager);
        // Jumps to the third page without animation. Every page child is searched for btn_start,
        // but only the visible one is clicked, because the pager also holds neighbouring pages as
        // children.
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        Intent login = shadowOf(w).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();

        // With welcome seen and login opened, a second start goes straight to LoginActivity.
        // Setting oldVersion to 0 then sends the third start to WelcomeActivity again.
        assertEquals(LoginActivity.class.getName(), next(startActivity()).getComponent().getClassName());
        SharePrefenceHelper.setUserInfor(w, "oldVersion", "0");
        assertEquals(WelcomeActivity.class.getName(), next(startActivity()).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        // A required version of 2 makes the update one that cannot be skipped, as
        // cancelledUpdateGoesOnUnlessItIsRequired shows.
        offer(2);
        StartActivity start = startActivity();
        Dialog dialog = latestDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_packageName1)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_2btn_dialog_hor_msg)).getText().toString().contains("房态日历"));
        dialog.findViewById(R.id.btn_2_dialog_hori_confirm).performClick();

        // The install intent appears only after the download ends. It points at a content URI
        // under the com.syrorio.app.provider authority and carries the APK MIME type.
        Intent install = next(start);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.syrorio.app.provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold all 64 * 1024 = 65536 bytes, and the progress bar in the latest
        // dialog must read 100.
        assertEquals(64 * 1024, new File(start.getExternalFilesDir(null), StartActivity.APK_NAME).length());
        NumberProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.numberbar1);
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void cancelledUpdateGoesOnUnlessItIsRequired() throws Exception {
        offer(1);
        StartActivity start = startActivity();
        latestDialog().findViewById(R.id.btn_2_dialog_hori_cancel).performClick();
        // With required version 1, cancelling lets the start go on to WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), next(start).getComponent().getClassName());

        offer(2);
        start = startActivity();
        latestDialog().findViewById(R.id.btn_2_dialog_hori_cancel).performClick();
        // With required version 2, cancelling finishes StartActivity within 2 simulated seconds
        // and starts no other screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckGoesOnAndFailedDownloadOffersTheUpdateAgain() throws Exception {
        Backend.fail("/api/app/version");
        // A failed version request does not block the start, which still reaches WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), next(startActivity()).getComponent().getClassName());
        // Restores the endpoint so the version check in the second half of the test succeeds.
        Backend.restore();

        // Moves the APK address to a path other than the one served, so the download fails after
        // confirmation.
        offer(2, "missing/syrorio-2.0.apk");
        startActivity();
        Dialog update = latestDialog();
        update.findViewById(R.id.btn_2_dialog_hori_confirm).performClick();
        // Confirming hides the dialog. When the download fails, the same dialog shows again with
        // the request_failed toast, and no other dialog, such as the progress one, stays open.
        assertFalse(update.isShowing());
        Backend.waitFor(update::isShowing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == update || !d.isShowing());
        }
    }

    @Test
    public void uncaughtExceptionIsWrittenToACrashLog() throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("crash-test");
        });
        t.start();
        // The handler runs on the dying thread before it ends, so after join the log has been
        // written.
        t.join();
        File[] logs = RuntimeEnvironment.getApplication().getExternalFilesDir("crash").listFiles();
        // A single crash must produce exactly one file in the crash directory.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: crash-test"));
    }

    private static void offer(int required) {
        // The default path keeps the served APK address, so the download succeeds.
        offer(required, "download/syrorio-1.0.apk");
    }

    /** The stand-in offers version 2 ("2.0"), required from the given version on, at that address. */
    private static void offer(int required, String apk) {
        // Each replace needs the exact served JSON text, spacing included. A pattern that does not
        // match leaves the data unchanged, and the assertion that depends on it then fails.
        Backend.data(json -> json
                .replace("download/syrorio-1.0.apk", apk)
                .replace("\"version_code\": 1", "\"version_code\": 2")
                .replace("\"version_code_required\": 1", "\"version_code_required\": " + required)
                .replace("\"version_name\": \"1.0\"", "\"version_name\": \"2.0\""));
    }

    private static StartActivity startActivity() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static Dialog latestDialog() {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Idles (a second at most per answer) until the activity starts another one. */
    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> {
            // Idles 100 ms per poll so posted and delayed callbacks run; the array carries the
            // found intent out of the lambda.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(a).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }
}
