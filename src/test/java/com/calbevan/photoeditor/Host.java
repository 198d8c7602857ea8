/*
 * Helpers that the tests and StartApp share. startWebService starts an AppWebService and aims the
 * app at it, and grantPermissions grants in advance what the home screen would ask for.
 * runStartedServices creates and starts the services the app queued, and waitUntil drives the main
 * looper while background work finishes. startWebService must run before any activity is built.
 */
package com.calbevan.photoeditor;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.calbevan.photoeditor.util.ClsCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import webservice.AppWebService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part in the tests and the start: the web service on this machine, permissions, started services. */
final class Host {
    static AppWebService startWebService() throws Exception {
        AppWebService webService = new AppWebService(0);
        // A static field, so this address holds for every later call in the process until the next
        // test replaces it.
        ClsCommon.WEBSERVICE_URL = webService.url();
        return webService;
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs each service that the app has started, as Android would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        // Robolectric only records started services. This loop drains the queue, including any
        // service an earlier one starts in turn.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create and then startCommand with flags 0 and start id 1, the order of a first
            // start.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main thread, where background work posts its results, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms each, about five seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop makes a condition that never came true fail the test instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
