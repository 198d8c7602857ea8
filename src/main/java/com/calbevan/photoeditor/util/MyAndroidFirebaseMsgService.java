/*
 * Turns the "message" entry of Firebase Cloud Messaging data messages into system notifications.
 * createNotification parses the message as a JSON object and keeps it as the only element of
 * notificationJsonData. sendNotification then reads Title, Description, ImageURL and
 * NotificationID from it, downloads the image when a URL is given, and posts a big-picture
 * notification whose tap opens MainActivity with the JSON attached. After posting, a broadcast
 * whose action is the package name plus ".MainActivity" is sent. The other public methods read the
 * top running task and a value from the "Customer_Data" preferences.
 */
package com.calbevan.photoeditor.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calbevan.photoeditor.MainActivity;
import com.calbevan.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {


    private static final String TAG = "MyAndroidFCMService";
    private NotificationManager mNotificationManager;
    String tempString;
    /**
     * Filled by createNotification and read by sendNotification, so the parse must happen before
     * the send.
     */
    JSONArray notificationJsonData = null;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Calling method to generate notification
        createNotification(remoteMessage.getData().get("message"));
    }


    /**
     * With no "message" key the argument is null; isEmpty then throws, the catch prints it, and
     * nothing is posted or broadcast.
     */
    private void createNotification(String message) {

        JSONObject jobj;

        try {
            if (!message.isEmpty()) {
                tempString = message;
                Log.e("JSON DATA string", "JSON DATA" + tempString);
                if (tempString != null) {
                    if (tempString.length() > 0) {
                        // Text that is not a JSON object throws here and skips both the
                        // notification and the broadcast.
                        jobj = new JSONObject(tempString);
                        notificationJsonData = new JSONArray();
                        notificationJsonData.put(jobj);
                        Log.i("JSON DATA", "JSON DATA in Array" + notificationJsonData.toString());
                    }

                }
                // Passes true, so sendNotification takes the JSON branch.
                sendNotification(tempString, true);
                // Receivers registered for this action are told only after the notification has
                // been posted.
                Intent NotifyIntent = new Intent(getPackageName()+".MainActivity");
                sendBroadcast(NotifyIntent);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void sendNotification(String messageBody, boolean bigPictureNotification) {

        try {

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, MainActivity.class);

            String TitleMsg = "";
            String DetailMsg = "";
            String imgUrl = "";
            String notificationID = "";



            // All five keys must be present; any missing one throws, and the outer catch drops the
            // notification.
            if (bigPictureNotification) {
                TitleMsg = notificationJsonData.getJSONObject(0).getString("Title");
                DetailMsg = notificationJsonData.getJSONObject(0).getString("Description");
                imgUrl = notificationJsonData.getJSONObject(0).getString("ImageURL");
                notificationID = notificationJsonData.getJSONObject(0).getString("NotificationID");
                String appUrl = notificationJsonData.getJSONObject(0).getString("AppURL");
            } else if (!bigPictureNotification) {
                // Plain-text branch: the body becomes the title, and the fixed id "1" is used.
                TitleMsg = messageBody;
                DetailMsg = "";
                imgUrl = "";
                notificationID = "1";
            }


            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

            notiStyle.setBigContentTitle(TitleMsg);
            notiStyle.setSummaryText(DetailMsg);


            Bitmap remote_picture = null;

            try {
                // An empty ImageURL or an IOException leaves remote_picture null, and the
                // notification is still posted without a picture.
                if (!imgUrl.equals("")) {
                    InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(imgUrl));
                    remote_picture = BitmapFactory.decodeStream(in);
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("From", "NotiticationPage");
            // MainActivity gets the original JSON under "NotificationJSONObject", together with
            // "From" set to "NotiticationPage".
            if (notificationJsonData.length() > 0) {
                resultIntent.putExtra("NotificationJSONObject", notificationJsonData.getJSONObject(0).toString());
            } else {
                resultIntent.putExtra("NotificationJSONObject", "");
            }
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notiStyle.bigPicture(remote_picture);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Builds the back stack from MainActivity's declared parent activities, so navigating
            // back after the tap passes through them.
            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(resultIntent);
            // Every notification uses request code 0, and FLAG_UPDATE_CURRENT puts these extras
            // into the existing matching PendingIntent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound_uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.sound);
            int color = getResources().getColor(R.color.colorPrimary);
            NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.spec_ic_w)
                    .setContentTitle(TitleMsg)
                    .setContentText(DetailMsg).setSound(sound_uri).setColor(color);
            if (!TitleMsg.equals("")) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(TitleMsg));

            }
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setStyle(notiStyle);
            // NotificationID must parse as an int: "12" posts or replaces notification 12, while
            // non-numeric text throws and nothing is posted.
            mNotificationManager.notify(Integer.parseInt(notificationID), mBuilder.build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Returns the package name of the top running activity
    public String checkPackageName() {

        String getPackageName;
        ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front; on recent Android versions this only
        // reports the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        getPackageName = taskInfo.get(0).topActivity.getPackageName();
        Log.d("PACKAGE", "PACKAGE " + getPackageName);
        return getPackageName;

    }

    public String checkClassName() {

        String getClassName;

        ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        getClassName = taskInfo.get(0).topActivity.getClassName();
        Log.d("PACKAGE", "PACKAGE " + getClassName);
        return getClassName;

    }

    // GET CLASS LEVEL SESSION DATA METHOD
    public String getClassLevelSeesion(String VariableName) {
        String value = "";

        // Reads the private "Customer_Data" preferences and returns "" when the key is absent.
        SharedPreferences classLevelSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);

        Log.i("CLASS SESION NAME", VariableName);
        Log.i("CLASS SESION VALUE", classLevelSession.getString(VariableName, ""));

        value = classLevelSession.getString(VariableName, "");

        return value;
    }

}
