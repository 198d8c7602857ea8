/*
 * Robolectric tests that run the app's screens, its ad-id service and its push handler against a
 * local AppWebService, then check what the app stores, shows, opens and reports. Each test gets a
 * new web service from Host in setUp and stops it in tearDown, so the recorded list a test
 * inspects holds only that test's requests. Ad ids are read back from the "sp_adv" preferences and
 * the more-apps sheet from the latest dialog. Opened links come from the next started activity,
 * and reported clicks from AppWebService.recorded, whose entries are the method path, a space and
 * the form parameters in the order sent.
 */
package com.calbevan.photoeditor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevan.photoeditor.util.AdverticementAPICallingService;
import com.calbevan.photoeditor.util.ClsCommon;
import com.calbevan.photoeditor.util.MyAndroidFirebaseMsgService;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import webservice.AppWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {
    /**
     * Shared preferences are looked up by name on this application, so reads here see what the
     * app's code stored under the same name.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppWebService webService;

    @Before
    public void setUp() throws Exception {
        webService = Host.startWebService();
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        // Stopping frees the server's port and thread before the next test starts its own server.
        webService.stop();
    }

    @Test
    public void storesTheAdIdsThatTheServiceSendsForTheNextScreens() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runStartedServices();
        SharedPreferences adIds = context.getSharedPreferences("sp_adv", Context.MODE_PRIVATE);
        // The ids arrive asynchronously, so the test waits until the interstitial id is stored
        // before it reads the app id; reading at once could find the preferences empty.
        Host.waitUntil(() -> adIds.contains("adv_inter_id"));
        assertEquals("ca-app-pub-1111111111111111~1111111111", adIds.getString("adv_app_id", ""));

        // A second launch reads the stored ids: its banner, the first child of adViewBanner, and
        // the static interstitial both carry the unit ids the service sent.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = (AdView) ((RelativeLayout) next.findViewById(R.id.adViewBanner)).getChildAt(0);
        assertEquals("ca-app-pub-1111111111111111/2222222222", banner.getAdUnitId());
        assertEquals("ca-app-pub-1111111111111111/3333333333", MainActivity.mInterstitialAd.getAdUnitId());
        // With ids already stored, the test expects this launch to start no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void anErrorAnswerOrAnUnreachableServiceStoresNothing() throws Exception {
        String reachable = ClsCommon.WEBSERVICE_URL;
        // Two failures are tried: a path under the service URL that names no known method, and
        // port 1, where nothing is expected to listen.
        for (String url : new String[]{reachable + "unknown/", "http://localhost:1/"}) {
            ClsCommon.WEBSERVICE_URL = url;
            Robolectric.buildService(AdverticementAPICallingService.class).create().startCommand(0, 1);
            // The sleep gives the service's request time to end, and idling the main looper runs
            // whatever it posted back, before the preferences are checked.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertFalse(context.getSharedPreferences("sp_adv", Context.MODE_PRIVATE).contains("adv_app_id"));
        }
    }

    @Test
    public void moreAppsListsTheServicesAppsAndOpensAndReportsTheTappedOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ic_rate).performClick();
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvAppNavigations);
        // Three cards are expected because getAPPList answers with every app in apps.json except
        // the one whose AppID was sent.
        Host.waitUntil(() -> grid.getChildCount() == 3);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("Saree Photo Suit", ((TextView) first.itemView.findViewById(R.id.grid_text)).getText().toString());

        first.itemView.findViewById(R.id.cardView).performClick();
        assertEquals("market://details?id=com.example.sareesuit",
                shadowOf(activity).getNextStartedActivity().getDataString());
        Host.runStartedServices();
        // The entry format comes from AppWebService.record, which keeps the form in sent order. An
        // empty type still shows as "type=" because "type=" splits into a key and an empty value.
        Host.waitUntil(() -> webService.recorded.contains("AppService/InsertAppClick {AppID=12, ClickedAppID=21, type=}"));
    }

    @Test
    public void moreAppsClosesOfflineOrOnCancel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ic_rate).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Cancel must dismiss the sheet.
        sheet.findViewById(R.id.txtCancel).performClick();
        assertFalse(sheet.isShowing());

        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the app see no connection, so a tap on llMoreApps must
        // then leave no dialog showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.llMoreApps).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushNotificationOpensTheAppUrlAndReportsTheClick() throws Exception {
        // The payload sits under the data key "message". Its image is served by the web service's
        // files route, so the notification has a real picture to fetch.
        String message = "{\"Title\":\"New designs\",\"Description\":\"Try them today\",\"NotificationID\":\"7\","
                + "\"ImageURL\":\"" + ClsCommon.WEBSERVICE_URL + "files/icon.png\","
                + "\"AppURL\":\"https://play.google.com/store/apps/details?id=com.example.mehndi&hl=en\"}";
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));

        // The notification is posted under its NotificationID, 7.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("New designs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them today", notification.extras.getString(Notification.EXTRA_TEXT));
        // A picture here means the ImageURL was downloaded into the big-picture style.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // The last saved intent is the one that starts the activity, so opening MainActivity with
        // it replays a tap on the notification.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened[opened.length - 1]).setup().get();
        assertEquals("market://details?id=com.example.mehndi", shadowOf(activity).getNextStartedActivity().getDataString());
        Host.runStartedServices();
        // The click is reported with the notification id as ClickedAppID and with type
        // Notification.
        Host.waitUntil(() -> webService.recorded.contains("AppService/InsertAppClick {AppID=12, ClickedAppID=7, type=Notification}"));

        // An AppURL with no id= part is expected to open unchanged. The extra value
        // "NotiticationPage" is kept as the app reads it.
        Intent storePage = new Intent(context, MainActivity.class).putExtra("From", "NotiticationPage")
                .putExtra("NotificationJSONObject", "{\"NotificationID\":\"8\",\"AppURL\":\"https://play.google.com/store/apps\"}");
        activity = Robolectric.buildActivity(MainActivity.class, storePage).setup().get();
        assertEquals("https://play.google.com/store/apps", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
