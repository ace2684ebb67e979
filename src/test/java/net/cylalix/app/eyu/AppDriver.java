package net.cylalix.app.eyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

import stubserver.SchoolServer;

/**
 * Test helpers: the shared stand-in server, and running the main looper while the app's
 * background work (the IM wait, HTTP calls) goes on.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static SchoolServer server() {
        try {
            return SchoolServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with a data-file account through the sign-in screen; returns the intent of main. */
    public static Intent signIn(String account) {
        server();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("pass1234");
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        if (main == null) {
            throw new AssertionError("sign-in of " + account + " failed");
        }
        return main;
    }

    /**
     * Drops the static singleton a class keeps in the field (such as a tab fragment's
     * newInstance), as a new process would start without it.
     */
    public static void resetSingleton(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; false after 10 s. The condition is read
     * while the stand-in server's data is locked, as its handlers change that data.
     */
    public static boolean runUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                synchronized (server().data()) {
                    if (condition.call()) {
                        return true;
                    }
                }
                Thread.sleep(20);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what the app's serial worker still holds, with its results on the main thread, so that
     * a test's leftovers do not land in the next test's looper.
     */
    public static void drain() {
        boolean[] drained = new boolean[1];
        new net.cylalix.app.eyu.http.async.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                drained[0] = true;
            }
        }.execute();
        runUntil(() -> drained[0]);
    }

    /** The next screen the activity starts, waiting for it; null when it starts none. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
