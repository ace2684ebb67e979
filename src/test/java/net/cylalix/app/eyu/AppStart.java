package net.cylalix.app.eyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server and the app's launcher under
 * Robolectric, follows the screens it opens, prints each one and saves a PNG of it under
 * target/screens/. First run: guide, sign-in with the data file's account, main; then a start with
 * the saved sign-in, straight to main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + AppDriver.server().baseUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);

        Activity screen = show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        screen = follow(screen);                       // guide
        screen.findViewById(R.id.btn_start).performClick();
        screen = follow(screen);                       // sign-in
        ((EditText) screen.findViewById(R.id.et_account)).setText("teacher01");
        ((EditText) screen.findViewById(R.id.et_password)).setText("pass1234");
        screen.findViewById(R.id.btn_login).performClick();
        follow(screen);                                // main

        System.out.println("-- start again, signed in");
        follow(show(Robolectric.buildActivity(LaunchActivity.class).setup().get()));
    }

    /** Opens the next screen that the given one starts, and shows it. */
    private Activity follow(Activity from) throws Exception {
        Intent next = AppDriver.nextStarted(from);
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, next).setup().get());
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        AppDriver.runUntil(() -> root.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
        return activity;
    }
}
