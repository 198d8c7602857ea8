/*
 * Shows saved image paths as a fixed-width thumbnail grid, with a banner ad and an interstitial
 * that can be shown on back press. onCreate only sets the layout. Each onResume looks up the
 * views, creates the preference reader and analytics, rebuilds both ads, sizes the grid and
 * attaches an adapter built from utils.getFilePaths(). Ad unit ids come from SharePrefrClass when
 * all three stored ids exist, and from ClsCommon defaults otherwise. Clicks on either ad that
 * leave the app are logged to Firebase Analytics as ADD_TO_CART events.
 */
package com.calbevan.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calbevan.photoeditor.mywork.AppConstant;
import com.calbevan.photoeditor.mywork.GridViewImageAdapter;
import com.calbevan.photoeditor.mywork.Utils;
import com.calbevan.photoeditor.util.ClsCommon;
import com.calbevan.photoeditor.util.SharePrefrClass;

import java.util.ArrayList;

public class MyImageViewer extends Activity {
    private Utils utils;
    /**
     * Replaced in onResume by the list from utils.getFilePaths(); the empty list only covers the
     * time before that.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private GridViewImageAdapter adapter;
    private GridView gridView;
    /**
     * Set by InitilizeGridLayout and handed to the adapter, so the layout step must run before the
     * adapter is built.
     */
    private int columnWidth;
    TextView title;
    private ImageView ic_back;
    FirebaseAnalytics mFirebaseAnalytics;
    SharePrefrClass sharePrefrClass;
    RelativeLayout rlAdContainer;
    // ads
    private AdView mAdView;
    /**
     * Recreated on every onResume; onBackPressed shows whichever instance was created last.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * applyDimension multiplies dips by the display density, and the result is rounded to whole
     * pixels; for example, 8 dp at density 2.0 gives 16 px.
     */
    public static int dipsToPixels(Context context, float dips) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dips, context.getResources().getDisplayMetrics()));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and helpers are looked up in onResume, so fields such as rlAdContainer and mAdView
        // stay null until the first resume.
        setContentView(R.layout.activity_my_imageview);
    }

    /**
     * Uses the stored banner id only when isContains() reports all three ad ids as stored;
     * otherwise it falls back to the ClsCommon default. It needs sharePrefrClass, rlAdContainer
     * and mFirebaseAnalytics assigned first. Each call creates a new AdView and adds it to
     * rlAdContainer, in place of the one that an earlier call added.
     */
    public void bindAdvertisement() {
        // Removing and destroying the previous banner keeps repeated resumes from stacking AdViews
        // in the container.
        if (mAdView != null) {
            rlAdContainer.removeView(mAdView);
            mAdView.destroy();
        }
        mAdView = new AdView(MyImageViewer.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        // All three analytics params carry the app name plus " Banner", which tells banner clicks
        // apart from interstitial clicks.
        mAdView.setAdListener(new AdListener() {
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
     * Chooses the unit id with the same stored-or-default rule as the banner, starts loading
     * through ClsCommon, then attaches the listener.
     */
    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (sharePrefrClass.isContains()) {
            mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
        } else {
            mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
        }
        ClsCommon.LoadInterstitial(mInterstitialAd);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial ends the screen instead of returning to the grid, which
                // is how a back press that showed the ad still leaves.
                finish();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.app_name) + " Interstitial");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name) + " Interstitial");
                // CONTENT_TYPE is the plain word here, while the other two params carry the app
                // name.
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }

        });
    }

    /**
     * Method to calculate the grid dimensions
     * Calculates number of columns and columns width in grid
     */
    private void InitilizeGridLayout() {
        Resources r = getResources();
        // GRID_PADDING converted from dp to pixels and kept as a float until each use casts it.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                AppConstant.GRID_PADDING, r.getDisplayMetrics());
        // Subtracts one padding for each outer edge and one for each gap between columns: with a
        // 1080 px screen, 3 columns and 16 px padding, (1080 - 4*16)/3 = 338.67, truncated to 338.
        columnWidth = (int) ((utils.getScreenWidth() - ((AppConstant.NUM_OF_COLUMNS + 1) * padding)) / AppConstant.NUM_OF_COLUMNS);

        gridView.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps every column at exactly columnWidth, the same size the adapter uses for
        // its images.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    @Override
    public void onBackPressed() {
        // A shown interstitial finishes the activity when it closes; otherwise it finishes here.
        if (ClsCommon.isNetworkAvailable(MyImageViewer.this)) {
            if(!ClsCommon.ShowInterstitial(mInterstitialAd)){
                finish();  }
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so all views and helpers are assigned again.
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharePrefrClass = new SharePrefrClass(this);
        title = (TextView) findViewById(R.id.title);
        ic_back = (ImageView) findViewById(R.id.ic_img_back);
        // The back icon goes through onBackPressed so that it gets the same interstitial handling
        // as the system back key.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Ads are set up before the try block, so a failure while building the grid still leaves
        // the ads in place.
        bindAdvertisement();
        setupInterstialAd();
        // Any exception in grid setup is printed and swallowed, which can leave the grid without
        // an adapter.
        try {
            gridView = (GridView) findViewById(R.id.grid_view);
            utils = new Utils(MyImageViewer.this);

            // Initilizing Grid View
            InitilizeGridLayout();

            // loading all image paths
            imagePaths = utils.getFilePaths();
            // Gridview adapter
            adapter = new GridViewImageAdapter(MyImageViewer.this, imagePaths,
                    columnWidth);
            // setting grid view adapter
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends another ad request to the banner created by bindAdvertisement above.
        mAdView.loadAd(ClsCommon.GetAdRequest());
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

}
