/*
 * Robolectric tests drive the orders page inside MainActivity, with every test first starting
 * Backend and logging in. ordersTab builds a fresh MainActivity, clicks tab1 and returns the root
 * view of the pager adapter's item 1. The other helpers search that root: they read rows of its
 * RecyclerView, scroll its NestedScrollView to trigger the next page, and read TextViews. Results
 * of the detail screen are handed back to MainActivity by hand through receiveResult, which is
 * what makes the tab reload. The expected names, counts and amounts depend on the data Backend
 * serves for the logged-in account.
 */
package com.syrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Orders tab: pending list and its pages, detail and confirm, archive. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Runs before each test, so every test begins with Backend started and a session logged in.
     * noPendingOrdersShowsEmptyView reads that session's access_token back from
     * SharePrefenceHelper.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    /** The orders tab of a fresh main screen. */
    private static View ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab1).performClick();
        // Takes the fragment at adapter position 1 and returns its root view, which is the view
        // that list, waitRows, row and scrollEnd search.
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerview);
    }

    private static void waitRows(View root, int n) {
        // Both the adapter and an exact item count of n are required, so the wait fails if a page
        // adds more rows than expected.
        Backend.waitFor(() -> list(root).getAdapter() != null && list(root).getAdapter().getItemCount() == n);
        // Idling the main looper for 100 ms lets the RecyclerView lay out child views for the new
        // items; row reads children by index and needs them in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String row(View root, int i) {
        // The index counts laid-out child views, so i must be below the list's child count for
        // this to return a row.
        return ((TextView) list(root).getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Scrolls the list's scroll view to its end, as a finger would. */
    private static void scrollEnd(View root) {
        NestedScrollView sc = root.findViewById(R.id.sc);
        // The target offset is the content height minus the viewport height. For example, 2400 of
        // content in a 1800 viewport gives 600, which is the bottom edge. Reaching that edge is
        // what the tab answers by loading the next page.
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight() - sc.getMeasuredHeight());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingListPagesToTheEnd() {
        View tab = ordersTab();
        // The first page holds 10 rows, and one scroll to the end adds 3 more for 13. A second
        // scroll brings only the toast and no new rows.
        waitRows(tab, 10);
        assertEquals("Daniel Kim", row(tab, 0));
        scrollEnd(tab);
        waitRows(tab, 13);
        assertEquals("曹雪", row(tab, 12));
        scrollEnd(tab);
        Backend.waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list(tab).getAdapter().getItemCount());
        // The empty view ll_wu stays gone because rows are present.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_wu).getVisibility());
    }

    @Test
    public void failedReloadStopsTheSpinner() {
        View tab = ordersTab();
        waitRows(tab, 10);
        Activity main = (Activity) tab.getContext();
        // Tapping the first row starts the detail screen for a result; the intent is kept so the
        // result can be delivered against it.
        list(tab).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // The list endpoint fails before the cancelled result arrives, so the reload that result
        // triggers cannot succeed.
        Backend.fail("/api/order/list");
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swiperefreshlayout);
        // The spinner must be on as soon as the result is handled, and it must turn off again once
        // the failed request has been handled.
        assertTrue(swipe.isRefreshing());
        Backend.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void noPendingOrdersShowsEmptyView() throws Exception {
        String token = SharePrefenceHelper.getUserInfor(RuntimeEnvironment.getApplication(), "access_token");
        // Confirms thirteen order numbers through the API before the tab exists, so its first load
        // finds no pending orders. Each number is OD10 plus the two digits, for example OD1002.
        // The count matches the 13 rows seen in pendingListPagesToTheEnd.
        for (String sn : "02 04 06 08 10 12 14 15 18 19 22 25 28".split(" ")) {
            Backend.get("api/order/confirm?order_sn=OD10" + sn + "&access_token=" + token);
        }
        View tab = ordersTab();
        Backend.waitFor(() -> tab.findViewById(R.id.ll_wu).getVisibility() == View.VISIBLE);
        assertEquals(0, list(tab).getAdapter().getItemCount());
    }

    @Test
    public void confirmMovesOrderToArchive() {
        View tab = ordersTab();
        waitRows(tab, 10);
        Activity main = (Activity) tab.getContext();
        list(tab).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // The detail screen is built from the captured intent, so it is not linked to main; its
        // result has to be passed on by hand further down.
        OrderDataActivity detail = Robolectric.buildActivity(OrderDataActivity.class, open).setup().get();
        // tv_phone is filled only once the detail answer has been shown, so non-empty text marks
        // every field below as loaded.
        Backend.waitFor(() -> text(detail, R.id.tv_phone).length() > 0);
        assertEquals("Daniel Kim · ", text(detail, R.id.tv_ota_tenant_name));
        assertEquals("2晚", text(detail, R.id.tv_day));
        assertEquals("上海静安寓所 · 101 · 房间", text(detail, R.id.tv_name));
        assertEquals("776.00元", text(detail, R.id.tv_price));
        assertEquals("116.40元", text(detail, R.id.tv_channel_commission));
        assertEquals("daniel.kim@example.com", text(detail, R.id.tv_email));

        // the phone row asks for CALL_PHONE first, then calls
        detail.findViewById(R.id.rl_phone).performClick();
        // Robolectric only records the permission request. Granting the permission and calling
        // onRequestPermissionsResult with request code 111 plays the user's answer, after which
        // the call intent is started.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the end of the data string is checked, so whatever prefix precedes the number is
        // not pinned.
        assertTrue(call.getDataString().endsWith("14155550104"));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_login).getVisibility());
        // On this screen btn_login confirms the order, and the screen then finishes with a result.
        detail.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(detail::isFinishing);
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // the reload keeps 10 rows: wait for the confirmed order to leave the top
        Backend.waitFor(() -> {
            // The idle runs inside the condition so that each poll lets the reloaded adapter lay
            // out its rows again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "刘洋".equals(row(tab, 0));
        });

        // The archive lists orders of several statuses, 10 per page and 18 in all. In each row,
        // tv_name holds the status, two spaces and the guest name.
        tab.findViewById(R.id.tv_archive).performClick();
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The decor view serves as root because the row helpers take a View, not an Activity.
        View root = archive.getWindow().getDecorView();
        waitRows(root, 10);
        assertEquals("待付款  Daniel Kim", row(root, 0));
        scrollEnd(root);
        waitRows(root, 18);
        assertEquals("已完成  Mia Davis", row(root, 17));
    }
}
