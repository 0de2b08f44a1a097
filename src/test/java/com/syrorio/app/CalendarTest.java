/*
 * Robolectric tests of the calendar tab against the stub server: each test starts the server
 * afresh, logs in, builds MainActivity and waits for the grid's first page. The tests drive the
 * tab through clicks, synthetic drags on the top row and picks in dialogs, then read the grid back
 * as text. row turns each visible body cell into a short token from the OrderBean tag, so a whole
 * row can be checked in one string. waitGrid and Backend.waitFor poll the main looper until a
 * condition holds, because answers arrive on other threads.
 */
package com.syrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorio.app.bean.OrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/** The calendar tab, Fragment0 in MainActivity; the screen fits 15 days of 56dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class CalendarTest {
    /**
     * Read once when the class loads; the expected dates are derived from it.
     */
    private static final LocalDate T = LocalDate.now();
    private MainActivity main;
    private View f0;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position, so this finds the first tab.
        f0 = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        // Waits for the first page: 17 columns in the top row.
        waitGrid(() -> list(0).getAdapter().getItemCount() == 17);
    }

    @Test
    public void gridHoldsOrdersOnTheirRoomsAndNights() {
        // The first base of the landlord, with yesterday both as the picked day and as the first
        // visible column.
        assertEquals("上海静安寓所", text(f0, R.id.tv_address));
        assertEquals(md(T.minusDays(1)), text(f0, R.id.tv_rili_select));
        assertEquals(mmdd(T.minusDays(1)), dateAt(1));
        assertEquals("101 102 201 202 ", texts(list(1), R.id.cell_room_no));
        // order number, < first night (guest name), > last night shown; | the loading column
        assertEquals("01 01 01> . 02< 02> . 03< 03 03> . 04< 04> . . | ", row(0));
        assertEquals("07< 07 07> 08< 08> . 09< 09> . 10< 10 10 10> . 12< | ", row(1));
        assertEquals(". 13< 13 13 13 13> . 14<> 15< 15 15> . 18< 18> . | ", row(2));
        assertEquals(". 19< 19> . 20< 20 20> . . . 22< 22 22> . . | ", row(3));
    }

    @Test
    public void landlordWithoutHousesSeesNoneAndCanStillPickADay() {
        // the two bases with houses go to another landlord; B1003 has none
        UnaryOperator<String> housesGone = json -> json
                .replace("\"U10001\", \"base_name\": \"上海", "\"U10002\", \"base_name\": \"上海")
                .replace("\"U10001\", \"base_name\": \"杭州", "\"U10002\", \"base_name\": \"杭州");
        // One base is still owned, yet its tab shows no houses and an empty address.
        assertEquals("", text(noHouses(housesGone), R.id.tv_address));
        // with no base at all a picked day finds no rooms, and the loading ends
        View f = noHouses(json -> housesGone.apply(json)
                .replace("\"U10001\", \"base_name\": \"成都", "\"U10002\", \"base_name\": \"成都"));
        // Opens the calendar dialog and picks today by its tag, the ISO date from
        // LocalDate.toString().
        f.findViewById(R.id.rl_time_setting).performClick();
        settle();
        Dialog rili = ShadowDialog.getLatestDialog();
        rili.findViewById(R.id.popupwindow_calendar).findViewWithTag(T.toString()).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Picking the day must open a new loading dialog, and the wait ends only once it closes.
        assertTrue(loading != rili && loading.isShowing());
        Backend.waitFor(() -> !loading.isShowing());
    }

    /** The calendar tab of the stand-in's landlord, with its data so edited, once it shows tv_hasno. */
    private static View noHouses(UnaryOperator<String> edit) {
        Backend.data(edit);
        Backend.login();
        View f = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        // tv_hasno showing means the tab has finished its first load.
        Backend.waitFor(() -> f.findViewById(R.id.tv_hasno).getVisibility() == View.VISIBLE);
        return f;
    }

    @Test
    public void failedPageLoadsOnTheNextScroll() {
        // The loading dialog from setUp, so a later one can be told apart.
        Dialog before = ShadowDialog.getLatestDialog();
        Backend.fail("/api/room/list");
        // A negative dx moves the finger left and scrolls the grid toward its last column, which
        // asks for more days.
        drag(-300);
        // The failed load must show a new dialog and close it again.
        waitGrid(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        Backend.restore();
        drag(-300);
        // With the server answering again, a second scroll to the end loads the 15 days: 17
        // becomes 32.
        waitGrid(() -> list(0).getAdapter().getItemCount() == 32);
    }

    @Test
    public void endsLoadFifteenDaysEachWayKeepingTheDaysInView() {
        drag(-300);
        waitGrid(() -> list(0).getAdapter().getItemCount() == 32);
        // The new days are in place: the row now ends with free days and an order at its first
        // night.
        assertTrue(row(0), row(0).endsWith(". . 06< "));
        // A long drag right reaches the first column and loads history: 32 becomes 47.
        drag(3000);
        waitGrid(() -> list(0).getAdapter().getItemCount() == 47);
        // yesterday stays one column in, where the drag to the left end had put it
        assertEquals(mmdd(T.minusDays(1)), dateAt(57));
        // At 56 dp per column, x=57 falls in the second visible column and x=1 in the first, which
        // now holds the day before yesterday.
        assertEquals(mmdd(T.minusDays(2)), dateAt(1));
        assertTrue(row(0), row(0).startsWith("01< 01 01 01> . 02<"));
    }

    @Test
    public void pickedBaseAndDayReloadTheGrid() {
        // Opens the base picker; child 1 of its list is the second base.
        f0.findViewById(R.id.ll1).performClick();
        settle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        // The second base has two rooms.
        waitGrid(() -> list(1).getAdapter().getItemCount() == 2);
        assertEquals("杭州西湖小筑", text(f0, R.id.tv_address));
        assertEquals("A1 A2 ", texts(list(1), R.id.cell_room_no));
        assertTrue(row(0).startsWith("24< 24> 25< 25> . 26< 26> . "));
        assertTrue(row(1).startsWith(". . . 28< 28 28> . 30< 30> . "));
        // Clicking room A2 must only show a toast and start no activity.
        list(1).getChildAt(1).performClick();
        Backend.waitFor(() -> "该房源未上线，不能分享".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        f0.findViewById(R.id.rl_time_setting).performClick();
        settle();
        Dialog rili = ShadowDialog.getLatestDialog();
        rili.findViewById(R.id.popupwindow_calendar).findViewWithTag(T.toString()).performClick();
        // Picking today moves the first column on by one day, so the row loses its first cell:
        // "24< 24> 25<" becomes "24> 25<".
        waitGrid(() -> dateAt(1).equals(mmdd(T)));
        assertFalse(rili.isShowing());
        assertEquals(md(T), text(f0, R.id.tv_rili_select));
        assertTrue(row(0).startsWith("24> 25< 25> . 26< 26> . "));
    }

    @Test
    public void bookedCellOpensItsOrderFreeCellNothingRoomShares() {
        // Cell 2 of room 0 reads "01>", the last night of OD1001, so it opens that order; cell 3
        // is free and opens nothing.
        cell(0, 2).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        OrderDataActivity detail = Robolectric.buildActivity(OrderDataActivity.class, order).setup().get();
        Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_sn).equals("OD1001"));
        cell(0, 3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Sharing a room goes through a chooser, whose EXTRA_INTENT holds the send intent.
        list(1).getChildAt(0).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("静安寺精品一居", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("house_sn=H1001"));
    }

    /**
     * Month and day without padding, for example March 5 gives "3.5"; mmdd gives "03-05".
     */
    private static String md(LocalDate d) {
        return d.getMonthValue() + "." + d.getDayOfMonth();
    }

    private static String mmdd(LocalDate d) {
        return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texts(ViewGroup list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(text(list.getChildAt(i), id)).append(' ');
        }
        return s.toString();
    }

    // 0 top row, 1 rooms, 2 body rows
    private RecyclerView list(int i) {
        return (RecyclerView) ((ViewGroup) f0.findViewById(R.id.content_container)).getChildAt(i);
    }

    /**
     * shown counts cells now attached to the row, not columns from the first date.
     */
    private View cell(int room, int shown) {
        return ((ViewGroup) list(2).getChildAt(room)).getChildAt(shown);
    }

    private String row(int room) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) list(2).getChildAt(room)).getChildCount(); i++) {
            OrderBean o = (OrderBean) cell(room, i).getTag();
            TextView bar = cell(room, i).findViewById(R.id.cell_bar);
            // The tag is null on loading cells, giving "|". For example, order_sn "OD1001" becomes
            // "01", plus "<" when the bar shows text and ">" when it has a right margin.
            s.append(o == null ? "|" : o.order_status.isEmpty() ? "." : o.order_sn.substring(4)
                    + (bar.length() > 0 ? "<" : "")
                    + (((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).rightMargin > 0 ? ">" : "")).append(' ');
        }
        return s.toString();
    }

    /**
     * Reads the date of the top-row cell under pixel x, one pixel down.
     */
    private String dateAt(int x) {
        return text(list(0).findChildViewUnder(x, 1), R.id.cell_date);
    }

    /**
     * Down, move and up on the top row one second apart, so the row is dragged by dx without a
     * fling.
     */
    private void drag(int dx) {
        long t = SystemClock.uptimeMillis();
        list(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        list(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 500 + dx, 10, 0));
        list(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
    }

    /**
     * Moves the main looper clock on by 100 ms, so delayed posts such as dialog shows run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs settle before each check, so delayed work also gets done while waiting.
     */
    private static void waitGrid(BooleanSupplier done) {
        Backend.waitFor(() -> {
            settle();
            return done.getAsBoolean();
        });
    }
}
