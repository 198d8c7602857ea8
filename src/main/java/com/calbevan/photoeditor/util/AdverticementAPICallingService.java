/*
 * Fetches this app's ad unit ids from the web service and stores them. On each start command, and
 * only when the network is available, CheckVersion calls "getAppDetail" with the app id. In
 * onPostExecute it parses the response's "Data" object and saves its UnitID, BannerID and
 * IntrustrialID through SharePrefrClass.addData. The task stops the service when it finishes, and
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.calbevan.photoeditor.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverticementAPICallingService extends Service {
    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        callHomeScreenData();
        return START_NOT_STICKY;
    }

    public void callHomeScreenData() {
        context = getApplicationContext();
        if (ClsCommon.isNetworkAvailable(context)) {
            // The method name and the key/value strings go straight to
            // ClsCommon.CallWebserviceApps as its params.
            new CheckVersion().execute("getAppDetail", "AppID", ClsCommon.APP_ID);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        JSONObject jsonObject;
        boolean noInternet = false;
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebserviceApps(params);
                Log.e("response", "RESPONSE " + response);
                // Both the error marker and a "NetworkException" reply return false, so
                // onPostExecute stores nothing.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                }
                if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                }
                jsonObject = new JSONObject(response);
                // A non-empty Message also falls through to the final return true. Only the error
                // replies or an exception, such as a missing "Message" key, give false.
                if (jsonObject.getString("Message").equals("")) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                try {
                    // The "Data" value is read as text and parsed as its own JSON object.
                    JSONObject jsonObjectt = new JSONObject(jsonObject.getString("Data"));
                    SharePrefrClass sharePrefrClass = new SharePrefrClass(context);
                    // Argument order matches addData: app id, banner id, interstitial id. A
                    // missing key throws here, and none of the three is saved.
                    sharePrefrClass.addData(
                            jsonObjectt.getString("UnitID")
                            , jsonObjectt.getString("BannerID")
                            , jsonObjectt.getString("IntrustrialID"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stops the service whether or not the ids were stored.
            stopSelf();
        }

        @Override
        protected void onCancelled() {

        }
    }
}
