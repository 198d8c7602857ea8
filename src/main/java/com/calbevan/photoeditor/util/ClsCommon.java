/*
 * Static helpers the screens share. call sends form-encoded POSTs to the web service at
 * WEBSERVICE_URL, and isNetworkAvailable tells whether to try. GetAdRequest builds ad requests
 * that carry lastKnownLocation once one is stored, and GetLastKnownLoaction picks the freshest
 * location the providers hold. All state is static, so a value set once, such as WEBSERVICE_URL in
 * the tests or lastKnownLocation, holds for every later caller in the process.
 */
package com.calbevan.photoeditor.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Settings and helpers shared by the screens and services: the web service, the network state,
 * the ads and the device's location.
 */
public class ClsCommon {
    // This app's id at the web service.
    public static final String APP_ID = "12";

    // Ad ids used until the web service has sent this app's own (Google's sample ids).
    public static final String ADV_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADV_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADV_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    // Address of the web service: this machine, where the replacement in stubs/ runs.
    public static String WEBSERVICE_URL = "http://localhost:8086/";

    /**
     * Null until something stores a location; from then on GetAdRequest adds it to every ad
     * request.
     */
    public static Location lastKnownLocation;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network at all, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The first parameter is the web method's name, the rest are key/value pairs. Returns the
     * body of the answer, or "NetworkException" when the service can't be reached.
     */
    public static String CallWebservice(String... params) {
        // For example, CallWebservice("InsertDeviceID", "DeviceType", "Android", "AppID", "12")
        // posts DeviceType=Android&AppID=12 to WEBSERVICE_URL + "Service/InsertDeviceID".
        return call("Service/", params);
    }

    public static String CallWebserviceApps(String... params) {
        return call("AppService/", params);
    }

    /**
     * params[0] must be present, since it names the method appended to the URL.
     */
    private static String call(String service, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs start at index 1. A trailing key without a value is dropped, because i + 1
            // must still be a valid index.
            for (int i = 1; i + 1 < params.length; i += 2) {
                // Keys and values are URL-encoded as UTF-8, so spaces, = or & inside them can't
                // break the form.
                form.append(i > 1 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(WEBSERVICE_URL + service + params[0]).openConnection();
            // Writing a request body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // \A matches only at the start of input, so the first token is the whole body. An
            // empty body has no token and gives "".
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            // Any IOException turns into this marker string, which callers must compare against.
            // This includes an HTTP error status, which getInputStream raises as one.
            return "NetworkException";
        }
    }

    public static AdRequest GetAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (lastKnownLocation != null) {
            builder.setLocation(lastKnownLocation);
        }
        return builder.build();
    }

    public static void LoadInterstitial(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(GetAdRequest());
    }

    // Shows the ad and returns true only when one is loaded.
    public static boolean ShowInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    // The newest last known location of the providers (only the enabled ones when enabledOnly).
    public static Location GetLastKnownLoaction(boolean enabledOnly, Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(enabledOnly)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // A provider with no stored fix gives null and is skipped. If no provider has one, the
            // result is null.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
