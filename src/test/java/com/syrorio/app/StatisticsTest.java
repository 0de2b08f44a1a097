/*
 * One Robolectric test checks StatisticsActivity for base B1001. The month totals and per-channel
 * rows on screen must equal what the stat endpoint returns, first for the current month and then
 * after the next month is picked in the month dialog. expected queries the endpoint directly with
 * the stored access token and flattens the figures into one string of space-separated values.
 * shown flattens the screen's TextViews in the same order through texts, so a single assertEquals
 * compares every figure at once.
 */
package com.syrorio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void monthFiguresAndChannelRowsFollowThePickedMonth() throws Exception {
        Backend.start();
        Backend.login();
        // as Fragment0's statistics icon starts it
        Intent it = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("base_sn", "B1001");
        // base_sn selects the base whose figures are fetched, and expected queries the same B1001.
        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class, it).setup().get();
        YearMonth m = YearMonth.now();
        // The order count is filled when the answer arrives, so non-blank text marks the end of
        // the first load.
        Backend.waitFor(() -> texts(a.findViewById(R.id.tv_order_num)).trim().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(expected(m), shown(a));

        a.findViewById(R.id.rl_riqi).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the month list opens at this month; the next row is the next month
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        YearMonth next = m.plusMonths(1);
        // The title becomes the year, 年, the month number without a leading zero and 月统计, followed
        // by the space that texts appends.
        Backend.waitFor(() -> texts(a.findViewById(R.id.tv_statistic)).equals(next.getYear() + "年" + next.getMonthValue() + "月统计 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(expected(next), shown(a));
    }

    /** The stand-in's figures for that month, in the order the screen shows them. */
    private static String expected(YearMonth m) throws Exception {
        String token = SharePrefenceHelper.getUserInfor(RuntimeEnvironment.getApplication(), "access_token");
        // YearMonth prints as year-month with a two-digit month, which is the form sent as the
        // month parameter.
        JSONObject info = new JSONObject(Backend.get("api/order/stat?base_sn=B1001&month=" + m + "&access_token=" + token))
                .getJSONObject("info");
        // The order is price with 元, order count, nights and occupancy rate, then for each channel
        // its name and four figures. Every value ends in a space, just as texts ends each
        // TextView.
        StringBuilder s = new StringBuilder(info.getString("landlord_total_price") + "元 " + info.getString("order_num")
                + " " + info.getString("total_nights") + " " + info.getString("occupancy_rate") + " ");
        JSONArray rows = info.getJSONArray("ota_channels");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject stat = rows.getJSONObject(i).getJSONObject("ota_stat");
            s.append(rows.getJSONObject(i).getString("ota_name")).append(' ');
            for (String k : new String[]{"order_num", "total_nights", "landlord_total_price", "order_rate"}) {
                s.append(stat.getString(k)).append(' ');
            }
        }
        return s.toString();
    }

    private static String shown(StatisticsActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tv_landlord_total_price, R.id.tv_order_num, R.id.tv_total_nights,
                R.id.tv_occupancy_rate, R.id.recyclerview}) {
            s.append(texts(a.findViewById(id)));
        }
        return s.toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // Each TextView contributes its text and one space, and each group contributes its
            // children in order. Any other view contributes nothing, so the RecyclerView's rows
            // appear in child order.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
