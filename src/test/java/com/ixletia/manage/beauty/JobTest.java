/*
 * Base for Robolectric end-to-end tests that drive the real activities and fragments against
 * StandInServer, which is reset before each test and can be queried with SQL. Everything runs on
 * the test thread. Helpers advance the paused main looper and poll with real sleeps, because
 * server replies come from other threads. A default uncaught-exception handler records background
 * crashes so that waitUntil fails with them. The usual chain is launchLogin, setServer,
 * accountLogin and next to reach MainActivity, then openMenu and screen to reach a fragment, then
 * db or keyReserved to check what the server stored.
 */
package com.ixletia.manage.beauty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.ui.login.LoginActivity;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as a user would: LoginActivity against the server stand-in, then the menus and screens.
 * Each test starts on a freshly seeded shop.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Maps each view to the real time it was last clicked. Weak keys let views from finished tests
     * be collected from this static map.
     */
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();
    /**
     * Volatile because the crashing thread writes it and the test thread reads it.
     */
    private static volatile Throwable crash;

    @Before
    public void freshShop() {
        StandInServer.reset();
        // a crash on a background thread fails the test instead of ending the test JVM through the crash reporter
        crash = null;
        // Installed again for every test, so a crash left over from an earlier test is never
        // reported against this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    /** Lets replies still on their way land in the test that asked for them. */
    @After
    public void settle() {
        // Runs the looper for 300ms of real time after each test; the condition only becomes true
        // once the deadline has passed.
        long end = System.currentTimeMillis() + 300;
        waitUntil("replies still on their way", () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; replies arrive on Rx's io threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Conditions get 20 seconds of real time before the wait fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idleFor advances Robolectric's clock by 20ms and runs the tasks that come due, so
            // delayed UI work moves forward even though little real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The crash check comes before the condition, so a crash fails the wait even if the
            // condition already holds.
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The latest toast is added because the app reports failures as toasts. fail
                // throws, which ends the loop.
                fail("waited in vain for " + what + "; last tip: " + ShadowToast.getTextOfLatestToast());
            }
            // A real sleep gives background threads time to deliver their replies.
            sleep(15);
        }
    }

    /** Waits for the tip message the user then sees. */
    protected static void waitForTip(String tip) {
        waitUntil("the tip " + tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks like a user: DoubleClickHelper drops a second click on a view within a second. */
    protected static void click(View view) {
        assertNotNull("no view to click", view);
        // Example: if this view was clicked 200ms ago, the sleep is 1100 - 200 = 900ms. That
        // leaves 100ms beyond a one-second window.
        Long last = lastClicks.get(view);
        if (last != null) {
            sleep(last + 1100 - System.currentTimeMillis());
        }
        View target = view;
        // Climbs to the first clickable ancestor, so a TextView inside a list row clicks the row.
        // If nothing is clickable, the topmost View is clicked anyway.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        // The time is stored under the view passed in, not under target, so two different children
        // of the same row are not spaced apart.
        lastClicks.put(view, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events. An id missing under root ends in a
     * NullPointerException.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The shown view under root whose text is exactly text, or null. */
    protected static TextView findText(View root, String text) {
        // A depth-first search that returns the first match in child order. Only an exact,
        // whole-text match on a shown view counts.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void clickText(View root, String text) {
        // The view is searched again after waiting, because the condition does not keep the view
        // it found.
        waitUntil("the text " + text, () -> findText(root, text) != null);
        click(findText(root, text));
    }

    protected static LoginActivity launchLogin() {
        // setup takes the activity through create, start, resume and visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The login screen's server setting, pointed at the stand-in on this machine. */
    protected static void setServer(LoginActivity login) {
        click(login.findViewById(R.id.tvSetting));
        // The dialog must already be showing when click returns, since click idles the looper
        // once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etServerAddress, "localhost");
        type(dialog.getWindow().getDecorView(), R.id.etServerPort, "8899");
        type(dialog.getWindow().getDecorView(), R.id.etCompanySno, "server");
        click(dialog.findViewById(R.id.tvSure));
        waitForTip("设置成功");
    }

    protected static void accountLogin(LoginActivity login, String account, String password) {
        click(login.findViewById(R.id.tvAccountLogin));
        type(login.getWindow().getDecorView(), R.id.etAccount, account);
        type(login.getWindow().getDecorView(), R.id.etPassword, password);
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        click(login.findViewById(R.id.tvLogin));
    }

    /** The activity the given one started, once it has started it, launched in its turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda pass the matching intent out.
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            // other starts, such as the permission request, are passed over
            for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Robolectric does not launch started activities by itself, so the target is built from
        // the captured intent, which keeps its extras.
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static MainActivity loginAs(String account, String password) {
        return loginAs(launchLogin(), account, password);
    }

    protected static MainActivity loginAs(LoginActivity login, String account, String password) {
        setServer(login);
        accountLogin(login, account, password);
        return next(login, MainActivity.class);
    }

    /** The rows of the bottom button's pop-up menu. */
    protected static View openBottomMenu(MainActivity main, int bottomId) {
        click(main.findViewById(bottomId));
        // This is the latest popup window the application has shown, and it is expected to be the
        // menu just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu shown", pop);
        return pop.getContentView();
    }

    /** Opens a menu entry and returns the screen it shows, once its title is there. */
    protected static Fragment openMenu(MainActivity main, int bottomId, String entry) {
        clickText(openBottomMenu(main, bottomId), entry);
        return screen(main);
    }

    /** The screen on top. */
    protected static Fragment screen(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // The cast means callers must pass a MainActivity.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    protected static String title(Fragment screen) {
        return ((TextView) screen.requireView().findViewById(R.id.title)).getText().toString();
    }

    protected static List<Map<String, Object>> db(String sql, Object... params) {
        return StandInServer.query(sql, params);
    }

    /** Waits until the screen has reserved key as the table's new key and its reply is back. */
    protected static void keyReserved(String table, int key) {
        // Polls the server's AADBPRK row for the table until curkey equals key; get(0) throws if
        // the table has no row. For example, keyReserved("dmfkfs", 4) waits for curkey 4.
        waitUntil("the key of " + table, () -> Integer.valueOf(key).equals(db("select curkey from AADBPRK where tabname = ?", table).get(0).get("curkey")));
        // The extra 300ms sleep plus an idle lets the reply that carries the key reach the screen
        // before the test goes on.
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a time in the time picker the field opens. */
    protected static void pickTime(View field, int hour, int minute) {
        click(field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the picker before the positive button is clicked.
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Long-presses row from of the list and drags it onto row to, then lets go. */
    protected static void drag(RecyclerView list, int from, int to) {
        // from and to are indexes of the currently attached child views, not adapter positions.
        View a = list.getChildAt(from), b = list.getChildAt(to);
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // The drag ends 5px past the target's centre in the direction of travel, so it crosses
        // that centre. Example: target top 100 and height 80 going down gives 145.
        float toY = b.getTop() + b.getHeight() / 2f + (to > from ? 5 : -5);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pointer is held for the long-press timeout plus 200ms of looper time, so the long
        // press starts before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Ten evenly spaced moves, 50ms apart. Going from y 40 to y 145, each step moves 10.5px.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The release happens at the final point, which completes the drop.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        // Zero or a negative value returns at once. This happens when the view's last click was
        // more than 1100ms ago.
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
