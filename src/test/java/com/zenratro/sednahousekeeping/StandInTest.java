package com.zenratro.sednahousekeeping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.HotelServer;

/** Starts the hotel web API stand-in on a free port and points the app's url setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    HotelServer server;

    @Before
    public void startServer() throws Exception {
        server = new HotelServer(0, Path.of("stubs/hotel.txt"));
        setUrl("http://localhost:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // MainActivity's ErrorHandler would mail and exit on a later test's failure
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The app's shared preferences, which MainActivity, SettingsActivity and JsonClass read. */
    static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(string(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    static void setUrl(String url) {
        data().edit().putString("url", url).commit();
    }

    /** Runs the main looper until the condition holds, while the app's requests run on their threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Presses a view as a finger would. */
    static void press(View view) {
        view.setPressed(true);
        view.performClick();
    }

    static MainActivity signIn(String user, String password, boolean remember) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.editText1)).setText(user);
        ((TextView) main.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) main.findViewById(R.id.checkBox)).setChecked(remember);
        press(main.findViewById(R.id.button01));
        return main;
    }

    /** The activity that the given one starts next, created as the system would. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return start(from, type).get();
    }

    static ListActivity signInToList() throws InterruptedException {
        return next(signIn("ayse", "1234", false), ListActivity.class);
    }

    /** The message of ProgressClass's error and warning dialogs, or null when none shows. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        View view = shadowOf(dialog).getView();
        View message = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : null;
        return message instanceof TextView ? ((TextView) message).getText().toString() : null;
    }

    /** Keeps the test's JVM alive where the app calls System.exit, and records the status. */
    static class ExitTrap extends SecurityManager implements AutoCloseable {
        final SecurityManager old = System.getSecurityManager();
        volatile Integer status;

        ExitTrap() {
            System.setSecurityManager(this);
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // the process would end here, and the app's crash handler with it
            Thread.setDefaultUncaughtExceptionHandler(null);
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void close() {
            System.setSecurityManager(old);
        }
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
