/*
 * Robolectric tests cover AccountActivity's balances, payout accounts, withdrawals and bill list,
 * against Backend. setUp logs in, keeps the AccountActivity controller and its account list, and
 * waits for three accounts and a balance of 12888.00, which both tests start from. next builds
 * whatever activity a screen last started. returnTo hands a finished screen's result to its caller
 * and requires the caller to finish too, so the chain closes back to AccountActivity. After a
 * change, the tests pause and resume that screen and then wait for its new data.
 */
package com.syrorio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Balances, payout accounts, withdrawal and bills. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The controller is kept so the tests can pause and resume the screen; accounts is its payout
     * account list.
     */
    private ActivityController<AccountActivity> account;
    private RecyclerView accounts;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
        account = Robolectric.buildActivity(AccountActivity.class).setup();
        accounts = account.get().findViewById(R.id.recyclerview);
        Backend.waitFor(() -> accounts.getChildCount() == 3 && text(account.get(), R.id.tv_rmb).equals("12888.00"));
    }

    private static String text(Object v, int id) {
        // Accepts an Activity, searched from its decor view, or a View; any other object fails the
        // cast.
        View view = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Builds the screen that from last started, with its intent. */
    private static Activity next(Activity from) {
        // The intent is taken off the queue, so each call builds a different started screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent i) {
        try {
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void returnTo(Activity caller, Activity done) {
        Backend.waitFor(done::isFinishing);
        // Delivers done's result code and data against the intent that done was started with.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The caller must finish in turn, as the selection screen does after an add or a
        // withdrawal.
        assertTrue(caller.isFinishing());
    }

    @Test
    public void addedAndEditedAccountsShowInList() {
        assertEquals("520.00", text(account.get(), R.id.tv_mei));
        account.get().findViewById(R.id.rl_add).performClick();
        Activity select = next(account.get());
        select.findViewById(R.id.tv_paypal).performClick();
        Activity add = next(select);
        EditText name = add.findViewById(R.id.et_account_name);
        EditText number = add.findViewById(R.id.et_account);
        View create = add.findViewById(R.id.iv_create);
        name.setText("Li Lei");
        // iv_create is enabled only when both the name and the account are filled; a name of a
        // single space counts as empty.
        assertFalse(create.isEnabled());
        number.setText("lilei@example.com");
        assertTrue(create.isEnabled());
        name.setText(" ");
        assertFalse(create.isEnabled());
        name.setText("Li Lei");
        create.performClick();
        returnTo(select, add);
        // After the pause and resume the list holds four rows, with the new PayPal account last.
        account.pause().resume();
        Backend.waitFor(() -> accounts.getChildCount() == 4);
        assertEquals("PayPal", text(accounts.getChildAt(3), R.id.tv_name));
        assertEquals("lilei@example.com", text(accounts.getChildAt(3), R.id.tv_num));

        accounts.getChildAt(0).performClick();
        // Tapping the first account opens it for editing, already holding its number.
        Activity edit = next(account.get());
        EditText editNumber = edit.findViewById(R.id.et_account);
        assertEquals("13800138000", editNumber.getText().toString());
        editNumber.setText("13900139000");
        edit.findViewById(R.id.iv_create).performClick();
        Backend.waitFor(edit::isFinishing);
        account.pause().resume();
        Backend.waitFor(() -> text(accounts.getChildAt(0), R.id.tv_num).equals("13900139000"));
    }

    @Test
    public void withdrawalLowersBalanceAndIsBilled() {
        account.get().findViewById(R.id.ll1).performClick();
        Activity select = next(account.get());
        RecyclerView targets = select.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> targets.getChildCount() == 3);
        targets.getChildAt(0).performClick();
        Activity amount = next(select);
        assertEquals("12888.00", text(amount, R.id.tv_balance));
        EditText money = amount.findViewById(R.id.et_amount);
        // One cent over the 12888.00 balance brings the toast and keeps the screen open.
        money.setText("12888.01");
        amount.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(amount.isFinishing());
        // 100.5 is accepted, leaving 12888.00 - 100.50 = 12787.50.
        money.setText("100.5");
        amount.findViewById(R.id.tv_confirm).performClick();
        // no second tap while this one is on its way
        assertFalse(amount.findViewById(R.id.tv_confirm).isEnabled());
        returnTo(select, amount);
        account.pause().resume();
        Backend.waitFor(() -> text(account.get(), R.id.tv_rmb).equals("12787.50"));

        account.get().findViewById(R.id.ll_right).performClick();
        Activity bill = next(account.get());
        RecyclerView log = bill.findViewById(R.id.recyclerview);
        // The first page holds 11 entries, with the withdrawal first. Waiting for more than two
        // children makes sure getChildAt(2) exists.
        Backend.waitFor(() -> log.getAdapter().getItemCount() == 11 && log.getChildCount() > 2);
        View first = log.getChildAt(0);
        assertEquals("提现", text(first, R.id.tv_meta_val));
        assertEquals("-100.50", text(first, R.id.tv_amount));
        // A withdrawal shows a minus amount in color zhi, while the third row's amount uses color
        // shou.
        assertEquals(bill.getResources().getColor(R.color.zhi), ((TextView) first.findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertEquals("CNY", text(first, R.id.tv_unit));
        assertEquals(bill.getResources().getColor(R.color.shou), ((TextView) log.getChildAt(2).findViewById(R.id.tv_amount)).getCurrentTextColor());
        // page 2 holds the other 4 entries, page 3 is empty and ends the list
        Backend.waitFor(() -> {
            // Each poll scrolls to the last position and idles 500 ms so the next page can load.
            // The poll ends when the last child's first view is the end-of-list text.
            log.smoothScrollToPosition(log.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View last = log.getChildAt(log.getChildCount() - 1);
            View shown = ((ViewGroup) last).getChildAt(0);
            return shown instanceof TextView && "没有更多了".equals(((TextView) shown).getText().toString());
        });
        // The total is 11 entries from page 1 plus 4 from page 2, giving 15.
        assertEquals(15, log.getAdapter().getItemCount());
    }
}
