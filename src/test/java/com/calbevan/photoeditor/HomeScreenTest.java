/*
 * Robolectric tests of the home screen against a fresh AppWebService per test, whose recorded list
 * logs each request as its service path and form fields. The tests check the order of the storage
 * and then the location permission requests. They also check that a destroyed screen ignores later
 * messaging tokens, that the device registers after a two-second delay and not at all offline, the
 * share intent, and both outcomes of the exit dialog.
 */
package com.calbevan.photoeditor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webservice.AppWebService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private AppWebService webService;

    @Before
    public void setUp() throws Exception {
        // Points ClsCommon.WEBSERVICE_URL at a new service before MainActivity exists, so every
        // test's calls land in its own empty recorded list.
        webService = Host.startWebService();
    }

    @After
    public void tearDown() {
        webService.stop();
    }

    @Test
    public void asksForStorageThenWiresTheButtonsAndAsksForLocation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing was granted here, so setup ends waiting on the storage request with code 101.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Granting both answers that request. Only then are the buttons wired and the location
        // request sent with code 200.
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        for (int id : new int[]{R.id.ic_gallery, R.id.ic_camera, R.id.ic_work, R.id.ic_share, R.id.ic_rate, R.id.llMoreApps}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMoreApps).getVisibility());
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A second screen is needed to see what a denial leaves, since the first one already wired
        // everything after its grant.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denying storage still leaves the share button wired.
        assertTrue(activity.findViewById(R.id.ic_share).hasOnClickListeners());
    }

    @Test
    public void aClosedHomeScreenTakesNoMoreTokens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String token = controller.get().regid;
        controller.destroy();
        // sendBroadcastSync delivers at once on this thread, so a receiver still registered would
        // change regid before the assert.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("tokenReceiver").putExtra("token", "new"));
        assertEquals(token, controller.get().regid);
    }

    @Test
    public void registersTheDeviceWithItsMessagingTokenAfterTwoSeconds() throws Exception {
        // With the permissions already granted, setup goes on to the ads and the registration
        // instead of stopping at a request.
        Host.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout banner = (RelativeLayout) activity.findViewById(R.id.adViewBanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        // Advances the main looper's clock two seconds so the delayed registration starts. Its
        // request then finishes in the background, hence the wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Host.waitUntil(() -> !webService.recorded.isEmpty());
        // AppID=12 is ClsCommon.APP_ID. The token is read back from Firebase, so the check needs
        // no fixed value.
        assertEquals("Service/InsertDeviceID {DeviceID=" + FirebaseInstanceId.getInstance().getToken()
                + ", DeviceType=Android, AppID=12}", webService.recorded.get(0));
    }

    @Test
    public void offlineRegistersNothing() throws Exception {
        Host.grantPermissions();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what isNetworkAvailable treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds covers the two-second delay with room to spare. The real sleep gives any
        // background request time to reach the service.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(webService.recorded.isEmpty());
    }

    @Test
    public void sharesThePlayLink() {
        Host.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent arrives wrapped in a chooser, with the inner intent under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.plusrecharge.jewelleryeditor",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitDialogAsksToShareThenExitsOrRates() {
        Host.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Like Jewellery Photo Editor? Please share it with your friends.",
                ((TextView) dialog.findViewById(R.id.lbl_alert_msg)).getText().toString());
        // Cancel finishes the whole screen rather than only closing the dialog.
        dialog.findViewById(R.id.rl_logout_cancel).performClick();
        assertTrue(activity.isFinishing());

        // The device has a market app, and no app that views a bare package name.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri market = Uri.parse("market://details?id=com.calbevan.photoeditor");
        // checkActivities(true) makes startActivity fail for intents that nothing resolves, so
        // only an intent matching the registered ResolveInfo can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        activity.onBackPressed();
        // OK leads to the store page through the market URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_logout_ok).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }
}
