/*
 * Runs the editor's home screen: it sets up ads, analytics and the image loader, registers for
 * token broadcasts, handles a launch from a notification, asks for storage and location
 * permissions, and wires the gallery, camera, saved-work, share and more-apps buttons. A picked or
 * captured photo is decoded into Consts.img_Bitmap and then CropActivity is opened, either at once
 * or after an interstitial ad closes; in the ad case the screen to open waits in nextClass until
 * onAdClosed starts it. Two AsyncTasks call web services off the UI thread: one registers the
 * device token after a delay, the other fills AppJsonArray for the bottom-sheet app grid. init()
 * must run before any button works, and it runs only after the storage-permission decision on
 * newer platforms.
 */
package com.calbevan.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calbevan.photoeditor.Utils.Consts;
import com.calbevan.photoeditor.Utils.MarginDecoration;
import com.calbevan.photoeditor.util.AdverticementAPICallingService;
import com.calbevan.photoeditor.util.ClsCommon;
import com.calbevan.photoeditor.util.MyService;
import com.calbevan.photoeditor.util.SharePrefrClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private ImageView ic_gallery, ic_camera, ic_rate;
    private ImageView ic_work, ic_share;
    RelativeLayout progress_container, progress_containerAppList;

    /**
     * Set to true when the gallery picker or camera is launched and back to false in every branch
     * of onActivityResult.
     */
    private static boolean galleryopen = false;
    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult to tell
     * the gallery result from the camera result.
     */
    protected static final int SELECT_GALLERY = 2, SELECT_CAMERA = 1;
    String regid = "";
    /*
     * Create dialog declare here
     */
    Dialog dialog;
    RelativeLayout rlAdContainer;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView mListViewbottomSheet;

    AppListAdapter adapterApp;
    LinearLayout llMoreApps;
    ImageView logo;
    SharePrefrClass sharePrefrClass;

    /**
     * Keeps regid up to date when a local broadcast with action "tokenReceiver" arrives. Both
     * branches assign the "token" extra, so a broadcast without that extra sets regid to null.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ideReceived = intent.getStringExtra("token");
            if (ideReceived != null) {
                regid = ideReceived;
            } else {
                regid = ideReceived;
            }
        }

    };
    GridLayoutManager gLayout;

    /**
     * Static, so every instance shares the latest interstitial; onCreate and onResume each replace
     * it with a new ad object while a network is available.
     */
    public static InterstitialAd mInterstitialAd;
    private AdView mAdView;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Delay in milliseconds before callHomeScreenData sends the device registration, which gives
     * the token broadcast time to update regid first.
     */
    private static int SPLASH_TIME_OUT = 2000;

    /**
     * Cache of the more-apps list. It stays empty until getHomeAppData fills it, and once it has
     * entries the bottom sheet reuses it without another network call.
     */
    JSONArray AppJsonArray = new JSONArray();
    /**
     * Parsed with the dd/MM/yyyy pattern in init(); the more-apps row is shown only on days after
     * this date.
     */
    String date = "18/07/2017";



    /*
     * Advertisement bannerview............
     */
    public void bindAdvertisement() {
        // Builds the banner in code and adds it to rlAdContainer, so rlAdContainer must already be
        // found before this runs, as onCreate does. The ad unit id comes from SharePrefrClass when
        // it reports stored values and from the ClsCommon constant otherwise.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        // Only the event where a tap takes the user out of the app is logged, as an analytics
        // ADD_TO_CART event with the app name plus " Banner" in all three parameters.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);

    }

    /**
     * Tries a view intent first; if starting it throws (for example because no activity handles
     * it), it falls back to the store intent built by rateIntentForUrl.
     */
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPackageName()));
            startActivity(rateIntent);
        } catch (Exception e) {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }

    }

    @SuppressLint("InlinedApi")
    private Intent rateIntentForUrl(String url) {
        Log.e("rateIntentForUrl", "" + Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set only when coarse location is already granted, so the last known location is read at
        // start only in that case; otherwise it is read after the permission request with code
        // 200.
        boolean isSuccess = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The same isContains() check picks between stored and built-in ids for the ads SDK, the
        // banner and the interstitial. With nothing stored, AdverticementAPICallingService is
        // started as well.
        sharePrefrClass = new SharePrefrClass(this);
        /*
         * Advl. ini here
         */

        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(this,
                    sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(this,
                    ClsCommon.ADV_APP_ID);
            Intent i=new Intent(this,AdverticementAPICallingService.class);
            startService(i);
        }

        // Must be assigned before bindAdvertisement, which adds the banner view to this container.
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isSuccess = true;
        }

        if (isSuccess) {
            ClsCommon.lastKnownLocation = ClsCommon.GetLastKnownLoaction(true, this);
        }

        // ini adv..
        bindAdvertisement();
        // The global ImageLoader is configured here once, before any adapter calls displayImage,
        // since that singleton must be initialised before use.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(ContextCompat.getDrawable(this, R.mipmap.ic_launcher)).build();
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);

        // Paired with the unregister call in onDestroy so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                tokenReceiver, new IntentFilter("tokenReceiver"));
        // Sets the current token at once; the receiver above can replace it later, and
        // CheckVersion reads whatever value is present when its delayed task runs.
        regid = FirebaseInstanceId.getInstance().getToken();

        // A launch from a notification carries From = "NotiticationPage" and the notification as a
        // JSON string. A non-empty AppURL is opened, and the notification id is always passed on
        // to MyService with type "Notification". A JSONException at any step skips the rest of
        // this block.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("From")) {
                if (intent.getStringExtra("From").equals("NotiticationPage")) {
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                        if (!jsonObject.getString("AppURL").equals("")) {

                            // For a store link, the package is the text between the first '=' and
                            // the next '&'; for example "…details?id=a.b&hl=en" splits on '=' into
                            // ["…details?id", "a.b&hl", "en"], and "a.b&hl" splits on '&' to give
                            // "a.b". The length check makes sure there is a part after '='.
                            if (jsonObject.getString("AppURL").contains("play.google.com") && jsonObject.getString("AppURL").split("=").length > 1) {
                                String[] str = jsonObject.getString("AppURL").split("=");
                                String[] str1 = str[1].split("&");
                                shareApp(str1[0]);
                            } else {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(jsonObject.getString("AppURL")));
                                startActivity(i);
                            }
                        }

                        Intent i = new Intent(this, MyService.class);
                        i.putExtra("KEY1", jsonObject.getString("NotificationID"));
                        i.putExtra("type", "Notification");
                        startService(i);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The interstitial is only created while a network is available, so mInterstitialAd can
        // stay null when the app starts offline.
        if (isInternetAvailable()) {
            mInterstitialAd = new InterstitialAd(this);
            if (sharePrefrClass.isContains()) {
                mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
            } else {
                mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
            }
            setinterStitial();
        }
        // On Marshmallow and later, init() waits for the permission answer unless storage write
        // access is already granted; onRequestPermissionsResult then calls init() whether or not
        // the user agrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                try {
                    init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                init();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts loading the ad through ClsCommon before attaching the listener. The listener is what
     * carries the user forward after an interstitial has been shown.
     */
    private void setinterStitial() {
        ClsCommon.LoadInterstitial(mInterstitialAd);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            // Runs after an interstitial shown from onClick or onActivityResult is dismissed, and
            // opens the screen those callers stored in nextClass.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Open the screen that was waiting behind the ad.
                Intent intent = new Intent(MainActivity.this, nextClass);
                startActivity(intent);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }

            // Logs a click that leaves the app as ADD_TO_CART with an "Interstitial" content type,
            // matching the banner listener's event.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.app_name) + " Interstitial");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name) + " Interstitial");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
    }


    /**
     * Returns false when there is no active network at all, and true for a network that is
     * connected or still connecting.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Asks for storage read and write access together under request code 101, handled in
     * onRequestPermissionsResult.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 101);
    }


    /**
     * Checks only the write permission; reading is treated as covered by the same grant.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds the home views and makes this activity their click handler, so onClick must be able to
     * handle each of these ids. It then shows or hides the more-apps row and schedules the device
     * registration.
     */
    private void init() throws JSONException {
        ic_gallery = (ImageView) findViewById(R.id.ic_gallery);
        ic_camera = (ImageView) findViewById(R.id.ic_camera);
        ic_work = (ImageView) findViewById(R.id.ic_work);
        ic_share = (ImageView) findViewById(R.id.ic_share);
        ic_rate = (ImageView) findViewById(R.id.ic_rate);
        progress_container = (RelativeLayout) findViewById(R.id.progress_container);
        ic_gallery.setOnClickListener(this);
        ic_camera.setOnClickListener(this);
        ic_work.setOnClickListener(this);
        ic_share.setOnClickListener(this);
        ic_rate.setOnClickListener(this);
        llMoreApps = (LinearLayout) findViewById(R.id.llMoreApps);
        // The more-apps row has no list of its own; it simulates a tap on the rate icon, which
        // opens the app-list bottom sheet.
        llMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.ic_rate.performClick();
            }
        });

        // The current date is formatted and parsed again so that both values sit at midnight and
        // the comparison ignores the time of day. On the stored day itself compareTo returns 0,
        // and the row stays hidden.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date1 = formatter.parse(date);
            Date date = new Date();
            String dateCurrent = formatter.format(date);
            Date date2 = formatter.parse(dateCurrent);
            if (date1.compareTo(date2) < 0) {
                llMoreApps.setVisibility(View.VISIBLE);
            } else {
                llMoreApps.setVisibility(View.GONE);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        logo = (ImageView) findViewById(R.id.logo);
        callHomeScreenData();
    }


    /**
     * Nothing is sent while offline. Otherwise CheckVersion runs after SPLASH_TIME_OUT, and regid
     * is read when the delayed task runs, not when it is posted.
     */
    public void callHomeScreenData() {
        if (isInternetAvailable()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    new CheckVersion()
                            .execute("InsertDeviceID", "DeviceID", regid, "DeviceType", "Android", "AppID", ClsCommon.APP_ID);
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Needs the bottom sheet and its progress view created by the ic_rate branch of onClick.
     * Offline, the sheet is closed at once instead of showing an empty grid.
     */
    public void callHomeScreenDataApp() {
        if (isInternetAvailable()) {
            try {
                progress_containerAppList.setVisibility(View.VISIBLE);
                new getHomeAppData()
                        .execute("getAPPList", "AppID", ClsCommon.APP_ID);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            bottomSheetDialog.dismiss();
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    /*
     * Opens the Play Store page of the given package
     */
    public void shareApp(String AppUrl) {
        // Takes a bare package name, such as the one cut from an AppURL, not a full link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppUrl)));
    }


    /**
     * Runs after onCreate on every start, so a fresh interstitial is built and loaded each time
     * the screen comes back to the front, replacing any earlier one.
     */
    @Override
    protected void onResume() {
        Log.e("onResume ", "onResume ");
        super.onResume();
        if (isInternetAvailable()) {
            mInterstitialAd = new InterstitialAd(this);
            if (sharePrefrClass.isContains()) {
                mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
            } else {
                mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
            }
            setinterStitial();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /**
     * Dispatches the home buttons wired in init(). Gallery and camera share one chooser dialog,
     * saved work and picked photos may first pass through an interstitial, and rate opens the
     * app-list sheet.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ic_share:
                // Shares a fixed store link as plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                String shareBody = "https://play.google.com/store/apps/details?id=com.plusrecharge.jewelleryeditor";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share link!"));

                break;

            case R.id.ic_gallery:
            case R.id.ic_camera:

                // A new dialog is created on each tap; each option closes it after starting its
                // activity for a result.
                dialog = new Dialog(MainActivity.this);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                dialog.setContentView(R.layout.layout_dialog);
                dialog.setTitle("Select any");

                LinearLayout cvGallary = (LinearLayout) dialog.findViewById(R.id.cvGallary);
                cvGallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        galleryopen = true;
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, SELECT_GALLERY);
                        dialog.dismiss();
                    }
                });

                LinearLayout cvCamera = (LinearLayout) dialog.findViewById(R.id.cvCamera);
                cvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        galleryopen = true;
                        // fname is static, so the file name picked here still reaches
                        // onActivityResult if the platform recreates this activity while the
                        // camera is open, because getImageUri rebuilds the same path from it.
                        fname = "Style" + System.currentTimeMillis() + ".jpg";
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                getImageUri());
                        startActivityForResult(cameraIntent, SELECT_CAMERA);
                        dialog.dismiss();
                    }
                });

                dialog.show();

                break;
            // When ShowInterstitial returns true, the ad is on screen and MyImageViewer is opened
            // later from onAdClosed through nextClass. When it returns false, or there is no
            // network, the viewer opens at once.
            case R.id.ic_work:
                if (ClsCommon.isNetworkAvailable(this)) {
                    if (ClsCommon.ShowInterstitial(mInterstitialAd)) {
                        nextClass = MyImageViewer.class;
                    } else {
                        Intent intent1 = new Intent(MainActivity.this, MyImageViewer.class);
                        startActivity(intent1);
                    }
                } else {
                    Intent intent1 = new Intent(MainActivity.this, MyImageViewer.class);
                    startActivity(intent1);
                }
                break;
            // Builds a three-column grid inside a bottom sheet. Cached AppJsonArray entries are
            // shown at once; with no entries, callHomeScreenDataApp fetches them and
            // getHomeAppData fills the grid.
            case R.id.ic_rate:
                bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
                View view1 = getLayoutInflater().inflate(R.layout.bottom_sheet_layout,
                        null);
                mListViewbottomSheet = (RecyclerView) view1
                        .findViewById(R.id.rvAppNavigations);
                TextView txtCancel = (TextView) view1
                        .findViewById(R.id.txtCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
                // The sheet's own progress view replaces any earlier one, so the AsyncTask updates
                // the sheet that is currently open.
                progress_containerAppList = (RelativeLayout) view1.findViewById(R.id.progress_container);
                mListViewbottomSheet.addItemDecoration(new MarginDecoration(1, 1, false));
                mListViewbottomSheet.setHasFixedSize(true);
                gLayout = new GridLayoutManager(MainActivity.this, 3);
                mListViewbottomSheet.setLayoutManager(gLayout);
                bottomSheetDialog.setContentView(view1);
                bottomSheetDialog.show();
                if (AppJsonArray.length() > 0) {
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(MainActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else {
                    callHomeScreenDataApp();
                }
                break;
        }

    }

    /**
     * Static so the value outlives the activity instance between the camera launch and its result.
     */
    private static String fname;
    private static String root;

    /**
     * Points to a file with the current fname directly under the external storage root. The camera
     * is told to write there, and onActivityResult reads the same path back.
     */
    private static Uri getImageUri() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                fname);
        Uri tempURI = Uri.fromFile(file);
        Log.e("URI", ">> " + tempURI);

        return tempURI;
    }

    /**
     * Code 101 is the storage request and always ends in init(); only a grant then goes on to
     * request coarse location under code 200, whose grant reads the last known location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        init();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG)
                            .show();
                    try {
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 200:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ClsCommon.lastKnownLocation = ClsCommon.GetLastKnownLoaction(true, this);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Gallery results need RESULT_OK and data; the camera branch reads the file at getImageUri. In
     * both branches the photo is placed in Consts.img_Bitmap before CropActivity is opened,
     * directly or after an interstitial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == SELECT_GALLERY) && (resultCode == RESULT_OK)
                && null != data) {
            try {
                galleryopen = false;
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Looks up the file path of the picked image through the MediaStore DATA column
                // and decodes that file.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                BitmapFactory.decodeFile(picturePath);


                // The shared bitmap is set to null before decoding, so a failed decode leaves null
                // rather than the previous photo.
                Consts.img_Bitmap = null;
                Consts.img_Bitmap = BitmapFactory.decodeFile(picturePath);
                if (ClsCommon.isNetworkAvailable(this)) {
                    if (ClsCommon.ShowInterstitial(mInterstitialAd)) {
                        nextClass = CropActivity.class;
                    } else {
                        Intent intent = new Intent(MainActivity.this, CropActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, CropActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_CAMERA) {
            try {
                galleryopen = false;

                // The result intent is not used here; the photo is read from the file the camera
                // was told to write.
                Uri selectedImageUri = getImageUri();

                selectedImageUri.toString();
                Consts.img_Bitmap = null;
                Consts.img_Bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), selectedImageUri);
                // Reads the orientation tag from the saved file so the bitmap can be turned
                // upright; a missing tag counts as ORIENTATION_NORMAL and leaves it unchanged.
                ExifInterface exif = new ExifInterface(selectedImageUri.getPath());
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Rotate the captured photo upright according to its EXIF orientation
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Consts.img_Bitmap = rotateImage(Consts.img_Bitmap,
                                180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Consts.img_Bitmap = rotateImage(Consts.img_Bitmap,
                                90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Consts.img_Bitmap = rotateImage(Consts.img_Bitmap,
                                270);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }

                if (ClsCommon.isNetworkAvailable(this)) {
                    if (ClsCommon.ShowInterstitial(mInterstitialAd)) {
                        nextClass = CropActivity.class;
                    } else {
                        Intent intent = new Intent(MainActivity.this, CropActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, CropActivity.class);
                    startActivity(intent);
                }

            } catch (Exception e) {
                galleryopen = false;
                e.printStackTrace();
            }
        } else {
            // Any other request code, or a cancelled gallery pick, only clears the flag.
            galleryopen = false;
        }

    }

    /**
     * Back never closes the screen directly; it always shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        ExitAlertDialogBox();
    }

    /**
     * The dialog's cancel button finishes the activity, while its ok button goes to rateApp and
     * keeps the screen open.
     */
    public void ExitAlertDialogBox() {
        final Dialog dialog = new Dialog(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logoutlayout);
        RelativeLayout rel_cancel = (RelativeLayout) dialog
                .findViewById(R.id.rl_logout_cancel);
        RelativeLayout rel_save = (RelativeLayout) dialog
                .findViewById(R.id.rl_logout_ok);
        TextView lbl_msg = (TextView) dialog.findViewById(R.id.lbl_alert_msg);
        lbl_msg.setText("Are you sure want to exit?");

        // This second setText replaces the first message, so the dialog shows the share prompt.
        lbl_msg.setText("Like " + getResources().getString(R.string.app_name) + "? Please share it with your friends.");

        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
        rel_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateApp();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends the device registration through ClsCommon.CallWebservice on a background thread. The
     * result is only logged, and nothing on screen depends on it.
     */
    public class CheckVersion extends AsyncTask<String, Void, Boolean> {

        boolean noInternet = false;
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebservice(params);
                Log.d("response", "RESPONSE " + response);
                // A response that contains the error marker or equals "NetworkException" counts as
                // failure; so does any exception, including a null response.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                Log.e("1", "Updated");
            } else {
                Log.e("2", "not Updated");
            }
        }

        @Override
        protected void onCancelled() {

        }

    }

    /**
     * mAdView is created in onCreate through bindAdvertisement, so it exists here, and a new
     * banner request is made each time the activity resumes.
     */
    protected void onPostResume() {
        super.onPostResume();
        mAdView.loadAd(ClsCommon.GetAdRequest());
    }


    /**
     * Fetches the app list for the bottom sheet. doInBackground replaces AppJsonArray, and
     * onPostExecute then shows it in mListViewbottomSheet or closes the sheet.
     */
    public class getHomeAppData extends AsyncTask<String, Void, Boolean> {

        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = ClsCommon.CallWebserviceApps(params);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    ResultJsonObject = new JSONObject(response);

                    // An empty "Message" means success and "Data" is copied into a new array; any
                    // other message leaves an empty list, which closes the sheet in onPostExecute.
                    if (ResultJsonObject.getString("Message").equals("")) {
                        AppJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                    } else {
                        AppJsonArray = new JSONArray();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (AppJsonArray.length() > 0) {
                    progress_containerAppList.setVisibility(View.GONE);
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(MainActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else {
                    // A successful call with no apps closes the sheet instead of showing an empty
                    // grid.
                    bottomSheetDialog.dismiss();
                }
            } else {
                // The toast appears only for the network-failure markers; a parsing exception
                // fails quietly.
                if (noInternet) {
                    progress_containerAppList.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this,
                            "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT)
                            .show();
                }

            }
            // Runs on every path, so the spinner is always hidden when the task ends.
            progress_containerAppList.setVisibility(View.GONE);
        }

        /**
         * Hides the spinner if the task is cancelled before onPostExecute.
         */
        @Override
        protected void onCancelled() {
            progress_containerAppList.setVisibility(View.GONE);
        }

    }

    //ProductListAdapter
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

        private Context mContext;
        JSONArray array;

        /**
         * Keeps the given JSONArray itself; getItemCount and the click handlers read it by
         * position.
         */
        ProductListAdapter(Context c, JSONArray Imageid) {
            mContext = c;
            array = Imageid;
        }

        @Override
        public ProductListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProductListAdapter.MyViewHolder holder, final int position) {

            try {
                TextView tv = (TextView) holder.grid.findViewById(R.id.grid_text);
                tv.setText(array.getJSONObject(position).getString("AppName"));
                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);

                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Takes the package from AppURL as the text between the first '=' and
                            // the next '&', opens its store page, then passes the row's AppID to
                            // MyService with an empty type. A URL without '=' throws
                            // ArrayIndexOutOfBoundsException here, which this catch does not
                            // handle.
                            String[] str = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] str1 = str[1].split("&");
                            shareApp(str1[0]);

                            Intent i = new Intent(MainActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String[] str = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] str1 = str[1].split("&");
                            shareApp(str1[0]);

                            Intent i = new Intent(MainActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Looks up the name, card and icon views once per inflated row so binding does not search
         * the tree again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView grid;
            LinearLayout cardView;
            ImageView imgView;


            MyViewHolder(View view) {
                super(view);
                grid = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
                imgView = (ImageView) view.findViewById(R.id.imgView);
            }
        }


        /*
         *imageload using ImageLoader Library..
         */
        public void loadImageHorizontalList(String imgURL, ImageView imgview) {
            try {
                // A null URL clears the icon instead of leaving one from a recycled row; loading
                // and empty-URL states show the launcher icon.
                if (imgURL != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance().displayImage(imgURL, imgview, options);
                } else {
                    imgview.setImageDrawable(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }
    }

    //AppListAdapter
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

        private Context mContext;
        JSONArray array;

        /**
         * Backs the bottom-sheet grid; the array is AppJsonArray as it was when the adapter was
         * built.
         */
        AppListAdapter(Context c, JSONArray Imageid) {
            mContext = c;
            array = Imageid;
        }

        @Override
        public AppListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_app_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            try {
                TextView tv = (TextView) holder.grid.findViewById(R.id.grid_text);
                tv.setText(array.getJSONObject(position).getString("AppName"));
                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);

                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Both the icon and the card run the same action: the package is the
                            // text after the first '=' up to '&', so "…?id=a.b&hl=en" gives "a.b".
                            // It opens that store page and reports the row's AppID to MyService
                            // with an empty type.
                            String[] str = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] str1 = str[1].split("&");
                            shareApp(str1[0]);

                            Intent i = new Intent(MainActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String[] str = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] str1 = str[1].split("&");
                            shareApp(str1[0]);

                            Intent i = new Intent(MainActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Holds the views of one grid_single_app_list row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView grid;
            LinearLayout cardView;
            ImageView imgView;


            MyViewHolder(View view) {
                super(view);
                grid = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
                imgView = (ImageView) view.findViewById(R.id.imgView);
            }
        }


        /*
         *imageload using ImageLoader Library..
         */
        public void loadImageHorizontalList(String imgURL, ImageView imgview) {
            try {
                // Uses the ImageLoader set up in onCreate, with memory and disk caching.
                if (imgURL != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance().displayImage(imgURL, imgview, options);
                } else {
                    imgview.setImageDrawable(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The row count follows the array given to the constructor.
         */
        @Override
        public int getItemCount() {
            return array.length();
        }
    }

    /**
     * Rotates about the origin and lets createBitmap move the result back into view, so 90 or 270
     * degrees swaps the sides: a 4000x3000 photo comes out 3000x4000. Filtering smooths the
     * resampled pixels.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Written just before an interstitial is shown and read in onAdClosed; it is static, so it is
     * shared by all instances.
     */
    public static Class nextClass;
}
