/*
 * Base for the screen tests: before each test it pins the default time zone, starts the shared
 * local server once and resets its data, and clears the Firebase instances. Subclasses sign in
 * with signIn or home() first. They then drive real activities under Robolectric, typing, clicking
 * and reading views through the static helpers. Server replies arrive asynchronously, so the
 * helpers rely on waitFor, which idles the main looper until they land.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

/** Runs the app against the stand-in server on this machine, as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class AppTest {
    /**
     * Account every test signs in with unless it passes another; home() expects it to sign in with
     * the password "secret".
     */
    static final String MOBILE = "9876543210";
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Fixes the zone so that checks against market open and close times give the same result
        // on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // startOnce reuses one server across tests, so reset must follow to give each test fresh
        // data, bids and requests, whatever the previous test changed.
        server = AppServer.startOnce();
        server.reset();
        FirebaseApp.clearInstancesForTest();
    }

    /** Idles the main thread until the condition holds, as server replies come in. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after ten real seconds. The deadline is checked after the condition, so a
        // condition that already holds passes even if time has run out.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every posted main-thread task, including the callbacks that deliver server
            // replies, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping lets background threads make progress between idles; an interrupt fails
                // the test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in through Login with this password and waits for it to hand on to the home screen. */
    Login signIn(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        // Clearing earlier toasts means the wait below ends only on this attempt's own toast, or
        // on Login finishing after a successful sign-in. A failed sign-in returns the Login that
        // stays open, so callers must check the outcome themselves.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** A signed-in user, the home screen's dashboard stored, ready for the screen under test. */
    Main_Screen home() {
        signIn(MOBILE, "secret");
        Main_Screen home = Robolectric.buildActivity(Main_Screen.class).setup().get();
        // A non-null "MB" value is taken as the sign that the dashboard reply has been stored.
        waitFor(() -> ShareprefManager.getValue("MB", home) != null);
        // Drains every intent started during onCreate, so that a later next(home) returns only
        // what the test's own click started.
        while (next(home) != null) {
            // the permission requests of onCreate
        }
        return home;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key, value pairs: intent(X, "game", "2") puts "game" → "2". An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text in a view and its children, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first with the parent before its children, so a row's texts come out in layout
        // order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The row at this position of a list, once it is laid out. */
    static View row(RecyclerView list, int position) {
        // The holder exists only after layout, which waitFor drives by idling the looper. This
        // also times out if the adapter never reaches that position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(Activity activity) {
        // Removes the intent from Robolectric's queue; returns null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
