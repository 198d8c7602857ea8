/*
 * Starts the app as a device would. It points the app at a local AppWebService, grants
 * permissions, and runs the services the app starts and its two-second delay. It then waits for
 * the web service to record the first request and prints what it got. Finally it draws the home
 * screen's window into a bitmap and saves it as a PNG.
 */
package com.calbevan.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import webservice.AppWebService;

/**
 * The start (README): launches the app as a device would, with the web service replacement on this
 * machine, and writes a screenshot of the home screen to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppWebService webService = Host.startWebService();
        Host.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the services MainActivity queued during setup, as the system would have started
        // them.
        Host.runStartedServices();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Host.waitUntil(() -> webService.recorded.size() > 0);
        System.out.println("The web service recorded: " + webService.recorded);

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup, and that size fixes the
        // screenshot's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        FileOutputStream out = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen: target/home.png");
        webService.stop();
    }
}
