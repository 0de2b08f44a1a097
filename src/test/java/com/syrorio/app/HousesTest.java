/*
 * Checks the houses tab (Fragment3) and HouseInfoActivity against Backend data, after a fresh
 * start and login before each test. The first test reads the listed rows and scrolls to the end,
 * which requests an empty second page. It then opens the first house's detail, cycles its image
 * slider, scrolls until the title bar turns opaque, reads the fee rows and shares. The other tests
 * show that an offline house refuses to share, and that rebinding a row to a house with no images
 * resets its picture. housesTab and detail build the screens, and detail also waits until house
 * data has been bound.
 */
package com.syrorio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The houses tab (Fragment3) and a house's detail (HouseInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class HousesTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Activity detail(Intent intent) {
        // setup() runs the whole lifecycle, and the wait ends once tv_house_name has text, so
        // callers can read any field filled from the answer.
        Activity a = Robolectric.buildActivity(HouseInfoActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_house_name).length() > 0);
        return a;
    }

    /** The houses tab of a fresh main screen. */
    private static View housesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        View tab = null;
        // Every fragment is checked, so the last Fragment3 found is kept, and null comes back if
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof Fragment3 ? f.getView() : tab;
        }
        return tab;
    }

    @Test
    public void tabListsAndPagesHousesAndOpensDetailThatShares() {
        View tab = housesTab();
        MainActivity main = (MainActivity) tab.getContext();
        NestedScrollView sc = tab.findViewById(R.id.sc);
        RecyclerView list = sc.findViewById(R.id.recyclerview);
        // Six child rows means the first page has been loaded and laid out.
        Backend.waitFor(() -> list.getChildCount() == 6);
        assertEquals("静安寺精品一居", text(list.getChildAt(0), R.id.tv_address));
        assertEquals("未上线", text(list.getChildAt(5), R.id.tv_status));
        // the end of the list asks for page 2, which is empty
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight() - sc.getMeasuredHeight());
        Backend.waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds no rows, and the empty-state view ll_wu stays hidden because rows
        // exist.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_wu).getVisibility());

        list.getChildAt(0).performClick();
        Activity a = detail(shadowOf(main).getNextStartedActivity());
        View v = a.getWindow().getDecorView();
        assertEquals("静安寺精品一居", text(v, R.id.tv_house_name));
        assertEquals("￥388", text(v, R.id.tv_sales_rental));
        String shown = text(v, R.id.tv_num);
        // The slider may start on any of the three images, so only the "n/3" form is fixed here.
        assertTrue(shown.matches("[123]/3"));
        SliderLayout slider = a.findViewById(R.id.slider);
        for (int i = 0; i < 3; i++) {
            slider.moveNextPosition(false);
        }
        assertEquals(shown, text(v, R.id.tv_num)); // three images on: the same one again
        ScrollView page = a.findViewById(R.id.scrollview);
        page.scrollTo(0, page.getChildAt(0).getHeight()); // the title bar turns opaque
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(R.id.ll_back).getBackground()).getColor());
        RecyclerView fees = a.findViewById(R.id.recyclerview);
        // A tenth of a second of main-looper time lets the fee list lay out its rows before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, fees.getChildCount());
        assertEquals("押金:", text(fees.getChildAt(1), R.id.tv_other_name));
        assertEquals("500元", text(fees.getChildAt(1), R.id.tv_other_price));

        a.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent carries the
        // house name as its subject.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("静安寺精品一居", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void offlineHouseIsNotShared() {
        // A bare intent with only the house_sn extra is enough for HouseInfoActivity to load a
        // house.
        Activity a = detail(new Intent().putExtra("house_sn", "H2002"));
        a.findViewById(R.id.tv_share).performClick();
        assertEquals("该房源未上线，不能分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rowBoundAgainForAHouseWithoutImagesShowsThePlaceholder() {
        // The data JSON is rewritten so the house whose only image was img/H2002_1 now has an
        // empty list. The login runs again after the edit.
        Backend.data(json -> json.replace("\"images\": [\"img/H2002_1\"]", "\"images\": []"));
        Backend.login();
        RecyclerView list = housesTab().findViewById(R.id.recyclerview);
        Backend.waitFor(() -> list.getChildCount() == 6);
        // the first row, showing its picture, is bound again for the house without images
        ImageView image = list.getChildAt(0).findViewById(R.id.iv_image);
        // A blue drawable stands for the previous picture, so the check below can tell a reset
        // image from one left in place.
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        // Binding position 5 into row 0's holder reuses a view that already shows an image, the
        // way recycling would.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 5);
        // The row must fall back to the mor mipmap rather than keep the old drawable.
        assertEquals(R.mipmap.mor, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("西湖庭院双床房", text(list.getChildAt(0), R.id.tv_address));
    }
}
