/*
 * Reports a click to the web service. Each start reads the "KEY1" and "type" extras. When the
 * network is available, CheckVersion sends "InsertAppClick" with the app id, KEY1 as the clicked
 * id, and a type of "Notification" or empty. The reply only decides the task's result, and
 * onPostExecute ignores that result and stops the service.
 */
package com.calbevan.photoeditor.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("My Service ", " Called " + intent.getStringExtra("KEY1"));
        callHomeScreenData(intent.getStringExtra("KEY1"), intent.getStringExtra("type"));
        return START_NOT_STICKY;
    }

    public void callHomeScreenData(String NotificationID, String type) {
        context = getApplicationContext();
        if (ClsCommon.isNetworkAvailable(context)) {
            // A missing "type" extra leaves type null, and this call throws. Any value other than
            // "Notification" is sent as an empty type.
            if (type.equals("Notification"))
                new CheckVersion().execute("InsertAppClick", "AppID", ClsCommon.APP_ID, "ClickedAppID", NotificationID, "type", "Notification");
            else
                new CheckVersion().execute("InsertAppClick", "AppID", ClsCommon.APP_ID, "ClickedAppID", NotificationID, "type", "");

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        String response = "";

        /**
         * Returns false for the error marker, for "NetworkException" or for any exception, and
         * true for any other reply.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebserviceApps(params);
                Log.e("response", "RESPONSE " + response);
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
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Stops the service after every request, whatever the result.
            stopSelf();

        }

        @Override
        protected void onCancelled() {

        }
    }
}
