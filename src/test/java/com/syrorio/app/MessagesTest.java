/*
 * Tests the messages tab (Fragment2), the conversation screen ChartActivity and the notice list
 * against Backend, with a login before each test. The h2000dp qualifier gives a tall screen, so
 * long lists lay out many rows at once. chat opens the first conversation and waits for its
 * 16-item latest page, and most tests build on it: sending, a failed send, polling after the
 * server gets a new message, and pulling for older pages. One test also checks that screens stop
 * polling once they are left. idle and settle drive the main looper, so answers that post back to
 * it are run, and find collects views by text.
 */
package com.syrorio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The messages tab, a conversation (ChartActivity) and the notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    @Test
    public void tabListsConversationsAndOpensOne() {
        RecyclerView rv = tab().findViewById(R.id.recyclerview);
        Backend.waitFor(() -> rv.getChildCount() == 3);
        View first = rv.getChildAt(0);
        assertEquals("Emily Chen", text(first, R.id.tv_from_uname));
        assertEquals("如果可以的话需要加钱吗？", text(first, R.id.tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());
        assertEquals("刘洋", text(rv.getChildAt(2), R.id.tv_from_uname));
        assertEquals(View.GONE, rv.getChildAt(2).findViewById(R.id.iv_unread).getVisibility());
        rv.getChildAt(2).performClick();
        // The row's context is the hosting MainActivity, and its shadow records the conversation
        // intent that was started.
        Intent i = shadowOf((Activity) rv.getContext()).getNextStartedActivity();
        // The intent carries the group and the other user's id, and ChartActivity titles its
        // screen in tv_tip from what it loads.
        assertEquals("G1002", i.getStringExtra("user_group"));
        assertEquals("CT660002", i.getStringExtra("from_uid"));
        Activity chat = Robolectric.buildActivity(ChartActivity.class, i).setup().get();
        RecyclerView list = chat.findViewById(R.id.recylerView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("刘洋", text(chat.getWindow().getDecorView(), R.id.tv_tip));
    }

    @Test
    public void chatShowsLatestPageBySideAndDay() {
        RecyclerView rv = chat();
        // One side's messages render in tv_content1 and the other side's in tv_content2. A message
        // older than the latest page must not appear at all.
        assertEquals(R.id.tv_content1, find(rv, "如果可以的话需要加钱吗？").get(0).getId());
        assertEquals(R.id.tv_content2, find(rv, "密码已通过短信发送给您，请查收。").get(0).getId());
        assertTrue(find(rv, "你好，请问静安寺精品一居这几天还有空房吗？").isEmpty());
        // Each offset, in minutes before now, yields a date, and the distinct dates in order must
        // equal the day headers shown. For example, -7100 minutes is about 4 days 22 hours back.
        // How many distinct dates result depends on the current time of day.
        LocalDateTime now = LocalDateTime.now();
        Set<String> days = new LinkedHashSet<>();
        for (int m : new int[] {-7100, -5700, -5690, -4300, -4290, -4280, -3300, -3290, -3285, -3280,
                -2700, -2695, -2690, -95, -90}) {
            days.add(now.plusMinutes(m).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
        }
        List<String> shown = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so searching for 日 collects the
        // date headers, whose pattern ends with it. This relies on no shown message containing
        // that character.
        for (View v : find(rv, "日")) {
            shown.add(((TextView) v).getText().toString());
        }
        assertEquals(new ArrayList<>(days), shown);
    }

    @Test
    public void sentTextStaysAfterPoll() throws Exception {
        RecyclerView rv = chat();
        Activity chat = (Activity) rv.getContext();
        ((TextView) chat.findViewById(R.id.et_chart)).setText("可以，不加钱");
        chat.findViewById(R.id.tv_send).performClick();
        // The sent text is added to the 16 loaded items, making 17.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 17);
        String token = SharePrefenceHelper.getUserInfor(RuntimeEnvironment.getApplication(), "access_token");
        // Backend.get calls the server directly, so this confirms the server stored the sent text.
        assertTrue(Backend.get("chat/msg/list?user_group=G1001&access_token=" + token).contains("可以，不加钱"));
        // A new message is added through the server, outside the app, so only the chat's polling
        // can bring it in.
        Backend.get("chat/msg/send?to_uid=AB880001&content=OK&access_token=" + token);
        // A second and a half of looper time lets the polling timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > 17);
        idle();
        assertEquals(18, rv.getAdapter().getItemCount());
        // Exactly one copy of each text shows that the poll neither duplicated the sent message
        // nor missed the new one.
        assertEquals(1, find(rv, "可以，不加钱").size());
        assertEquals(1, find(rv, "OK").size());
    }

    @Test
    public void failedSendKeepsTheText() throws Exception {
        RecyclerView rv = chat();
        Activity chat = (Activity) rv.getContext();
        TextView input = chat.findViewById(R.id.et_chart);
        // From here on, requests to the send path fail.
        Backend.fail("/chat/msg/send");
        Thread.sleep(1100); // taps within a second of the last one are ignored
        input.setText("可以，不加钱");
        chat.findViewById(R.id.tv_send).performClick();
        // The input is cleared on click, before any answer arrives. The failed answer then
        // restores the text and shows request_failed, leaving the 16 items as they were.
        assertEquals("", input.getText().toString());
        Backend.waitFor(() -> "可以，不加钱".equals(input.getText().toString()));
        assertEquals(chat.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(16, rv.getAdapter().getItemCount());
    }

    @Test
    public void leftScreensStopPolling() throws Exception {
        // a conversation left before its first page arrives
        RecyclerView tab = tab().findViewById(R.id.recyclerview);
        Backend.waitFor(() -> tab.getChildCount() == 3);
        tab.getChildAt(0).performClick();
        Intent i = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        // create() alone leaves the activity unstarted. It is destroyed before its first page
        // arrives, and that answer still fills the adapter.
        ActivityController<ChartActivity> chat = Robolectric.buildActivity(ChartActivity.class, i).create();
        RecyclerView rv = chat.get().findViewById(R.id.recylerView);
        chat.destroy();
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 16);
        String token = SharePrefenceHelper.getUserInfor(RuntimeEnvironment.getApplication(), "access_token");
        Backend.get("chat/msg/send?to_uid=AB880001&content=OK&access_token=" + token);
        // Eleven seconds of looper time would fire any pending polling timer. The count must stay
        // at 16, so the destroyed screen did not fetch the new message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        settle();
        assertEquals(16, rv.getAdapter().getItemCount());

        // the messages tab, refreshed by an event while paused, then closed
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = tab(main.get()).findViewById(R.id.recyclerview);
        Backend.waitFor(() -> groups.getChildCount() == 3);
        // onChanged counts whole-list refreshes of the conversation list.
        int[] refreshed = {0};
        groups.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        main.pause();
        // Posting "100" on the default EventBus while the screen is paused must cause exactly one
        // refresh. After stop and destroy, eleven more seconds must add none.
        EventBus.getDefault().post("100");
        Backend.waitFor(() -> refreshed[0] == 1);
        main.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        settle();
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void pullDownLoadsOlderUntil1005() {
        RecyclerView rv = chat();
        pull(rv);
        // One pull loads an older page, growing the list from 16 to 21 items.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(0);
        idle();
        // The amount text belongs to an order card, and its parent row must name the house.
        View card = (View) find(rv, "CNY 388.00").get(0).getParent();
        assertEquals("静安寺精品一居", text(card, R.id.tv_house_name));
        pull(rv);
        // The second pull finds nothing older: a toast says there is no more history, and the
        // count stays at 21.
        Backend.waitFor(() -> "没有更多历史记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, rv.getAdapter().getItemCount());
    }

    @Test
    public void noticeTapOpensExplain() {
        View tab = tab();
        tab.findViewById(R.id.iv_news).performClick();
        Intent i = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        Activity news = Robolectric.buildActivity(NewsActivity.class, i).setup().get();
        RecyclerView rv = news.findViewById(R.id.recyclerview);
        // More than one child is needed, because the test reads the second row.
        Backend.waitFor(() -> rv.getChildCount() > 1);
        assertEquals("春季房价调整建议", text(rv.getChildAt(1), R.id.tv_notice_title));
        rv.getChildAt(1).performClick();
        Intent e = shadowOf(news).getNextStartedActivity();
        // Tapping a notice starts an intent with action notice and the notice's sn in the url
        // extra. ExplainActivity then loads a web URL ending in sn=N1002.
        assertEquals("notice", e.getAction());
        assertEquals("N1002", e.getStringExtra("url"));
        Activity ex = Robolectric.buildActivity(ExplainActivity.class, e).setup().get();
        assertTrue(shadowOf((WebView) ex.findViewById(R.id.wv_ex)).getLastLoadedUrl().endsWith("sn=N1002"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Half a second of real time for answers on their way, running what they post. */
    private static void settle() throws InterruptedException {
        // 25 rounds of 20 ms make the half second, and each round first runs whatever has been
        // posted so far.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Visible views showing text. */
    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /** Pulls down from the top of the list: DOWN, MOVE 250px, UP. */
    private static void pull(RecyclerView rv) {
        rv.scrollToPosition(0);
        idle();
        // Each pair is an action and a y value. All events use x 100 and time 0, so the gesture is
        // down at 300, a move to 550, and up there.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 550}, {MotionEvent.ACTION_UP, 550}}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    /** Opens Emily Chen's conversation from the tab and waits for its latest page. */
    private static RecyclerView chat() {
        RecyclerView tab = tab().findViewById(R.id.recyclerview);
        Backend.waitFor(() -> tab.getChildCount() == 3);
        tab.getChildAt(0).performClick();
        Intent i = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        RecyclerView rv = Robolectric.buildActivity(ChartActivity.class, i).setup().get().findViewById(R.id.recylerView);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 16);
        idle();
        return rv;
    }

    private static View tab() {
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static View tab(MainActivity main) {
        // tab2 is the messages tab, and a short idle lets its fragment attach before the search.
        main.findViewById(R.id.tab2).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment2) {
                return f.getView();
            }
        }
        // Having no Fragment2 after the switch fails the test here.
        throw new AssertionError();
    }
}
