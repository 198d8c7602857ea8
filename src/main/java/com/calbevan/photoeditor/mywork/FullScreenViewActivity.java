/*
 * Shows the saved images full screen in a swipeable pager, opening at the index given by the
 * "position" extra, or 0 when it is absent. onCreate builds an interstitial with the stored or
 * default unit id and starts loading it, then fills the pager from utils.getFilePaths(). Back
 * shows the interstitial only when the network is available and the ad has loaded; closing the ad
 * then finishes the activity. In every other case back finishes at once.
 */
package com.calbevan.photoeditor.mywork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calbevan.photoeditor.R;
import com.calbevan.photoeditor.util.ClsCommon;
import com.calbevan.photoeditor.util.SharePrefrClass;

public class FullScreenViewActivity extends Activity {
	/**
	 * Static, so it is visible from other classes; each onCreate replaces it with a new instance.
	 */
	public static InterstitialAd mInterstitialAd;
	private FirebaseAnalytics mFirebaseAnalytics;
	SharePrefrClass sharePrefrClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		sharePrefrClass = new SharePrefrClass(this);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mInterstitialAd = new InterstitialAd(FullScreenViewActivity.this);
		if (sharePrefrClass.isContains()) {
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		} else {
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		}

		AdRequest adRequestFull = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequestFull);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// After a back press has shown the ad, closing it is what ends this screen.
				finish();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.app_name) + " Interstitial");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name) + " Interstitial");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getString(R.string.app_name) + " Interstitial");
				// A click that leaves the app is logged as ADD_TO_CART, with the app name plus "
				// Interstitial" in all three params.
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		Utils utils = new Utils(getApplicationContext());
		// get intent data
		Intent i = getIntent();

		int position = i.getIntExtra("position", 0);

		FullScreenImageAdapter adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
				utils.getFilePaths());
		viewPager.setAdapter(adapter);
		// The index refers to the same getFilePaths() order the grid uses; for example, position 2
		// opens the third image.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onBackPressed() {
		if (ClsCommon.isNetworkAvailable(FullScreenViewActivity.this)) {
			// Checking isLoaded first means a back press never waits on an ad that is not ready;
			// the activity finishes immediately instead.
			if(mInterstitialAd.isLoaded()){
				ClsCommon.ShowInterstitial(mInterstitialAd);
			}
			else{
				finish();
			}
		}else{
			finish();
		}
	}

}
