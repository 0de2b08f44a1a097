/*
 * Covers MainActivity's five tabs, the me tab, PersonalInfoActivity's log-out, and a cleared token
 * being used again. tab clicks a tab button, checks that the ViewPager moved there, and returns
 * that page's fragment view. rows counts list items, and pref reads a key saved through
 * SharePrefenceHelper. Each test either logs in through LoginActivity or calls Backend.login. It
 * then waits for text or row counts that only loaded data can produce.
 */
package com.syrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Main screen after login, the me tab, profile, log-out and the about page. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    private static View tab(MainActivity main, int i) {
        if (i > 0) { // the calendar tab shows first
            // The array is indexed by tab number. Slot 0 is never read, because tab 0 is not
            // clicked.
            main.findViewById(new int[]{0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}[i]).performClick();
        }
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(i, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static int rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // A list with no adapter yet counts as zero rows, so the waits can start before data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        return SharePrefenceHelper.getUserInfor(app, key);
    }

    @Test
    public void loginOpensMainWithEveryTabLoaded() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking login is only meaningful once the screen has saved an access token from its
        // startup request.
        Backend.waitFor(() -> !pref("access_token").isEmpty());
        ((EditText) login.findViewById(R.id.et_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.iv_login).performClick();
        // Login runs about a second after the click, so the looper is advanced that far before
        // waiting for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent, so MainActivity is built
        // with its extras.
        Backend.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        // The tabs are opened in order, and each is waited on before the next. The expected counts
        // are 10 orders, 3 conversations and 6 houses.
        View calendar = tab(main, 0);
        Backend.waitFor(() -> "上海静安寓所".equals(text(calendar, R.id.tv_address)));
        View orders = tab(main, 1);
        Backend.waitFor(() -> rows(orders) == 10);
        View messages = tab(main, 2);
        Backend.waitFor(() -> rows(messages) == 3);
        View houses = tab(main, 3);
        Backend.waitFor(() -> rows(houses) == 6);
        View me = tab(main, 4);
        Backend.waitFor(() -> "张明".equals(text(me, R.id.tv_name)));
    }

    @Test
    public void tabsBuildTheirViewsAgain() {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // The list is copied so the manager's own list is not changed while it is being iterated.
        // Detaching and then attaching each fragment destroys and rebuilds its view, and the waits
        // below show that the rebuilt views still load data.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        View calendar = tab(main, 0);
        Backend.waitFor(() -> "上海静安寓所".equals(text(calendar, R.id.tv_address)));
        View messages = tab(main, 2);
        Backend.waitFor(() -> rows(messages) == 3);
    }

    @Test
    public void meTabProfileAndLogOut() {
        Backend.login();
        String token = pref("access_token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = tab(main, 4);
        Backend.waitFor(() -> "张明".equals(text(me, R.id.tv_name)));
        assertEquals("13800138000", pref("phone"));
        assertEquals("张明", pref("user_name"));

        // The about row must open WebActivity with a web view loading a URL that ends in /aboutus.
        me.findViewById(R.id.rl_guanyu).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_ex)).getLastLoadedUrl().endsWith("/aboutus"));

        // Three entry points are tapped, and each must start PersonalInfoActivity. The loop checks
        // the first two intents, and the third is used to build the activity.
        for (int id : new int[]{R.id.tv_person_info, R.id.iv_head, R.id.tv_name}) {
            me.findViewById(id).performClick();
        }
        for (int i = 0; i < 2; i++) {
            assertEquals(PersonalInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = info.getWindow().getDecorView();
        Backend.waitFor(() -> "张明".equals(text(root, R.id.tv_name)));
        assertEquals("13800138000", text(root, R.id.tv_phone));
        assertEquals("zhangming@example.com", text(root, R.id.tv_email));
        // The creation time is shown as a date only, in yyyy-MM-dd form.
        assertTrue(text(root, R.id.tv_create_time).matches("\\d{4}-\\d{2}-\\d{2}"));

        info.findViewById(R.id.tv_logout).performClick();
        // Cancel in the dialog starts nothing. Confirm opens LoginActivity and clears user_sn at
        // once, but the access token only later, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent out = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("", pref("user_sn"));
        Backend.waitFor(() -> pref("access_token").isEmpty());

        // the stand-in no longer takes the old token: the app's next request goes back to login
        SharePrefenceHelper.setUserInfor(app, "access_token", token);
        SharePrefenceHelper.setUserInfor(app, "user_sn", "U10001");
        // ArchiveActivity is built only so the app sends a request with the restored token. The
        // redirect intent is looked for on the application's shadow.
        Robolectric.buildActivity(ArchiveActivity.class).setup();
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", pref("access_token"));
    }
}
