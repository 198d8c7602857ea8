/*
 * Wraps the private "sp_adv" SharedPreferences, which hold three ad ids: app, banner and
 * interstitial. addData writes all three in one edit, and each getter returns "" for a missing
 * key. isContains is true only when all three keys exist; callers use it to choose stored ids over
 * the ClsCommon defaults.
 */
package com.calbevan.photoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePrefrClass {
    Context mContext;
    SharedPreferences sharedPrefs;
    public static final String ADV_APP_ID = "adv_app_id";
    public static final String ADV_BANNER_ID = "adv_banner_id";
    public static final String ADV_INTER_ID = "adv_inter_id";

    public SharePrefrClass(Context mContext) {
        this.mContext = mContext;
        sharedPrefs = this.mContext.getSharedPreferences("sp_adv", Context.MODE_PRIVATE);
    }

    /**
     * Writes all three keys through one editor; apply updates the in-memory values at once and
     * saves to disk in the background.
     */
    public void addData(String Adv_APP_ID, String Adv_BANNER_ID, String ADV_INTER_ID) {
        SharedPreferences.Editor ed;
        ed = sharedPrefs.edit();
        ed.putString(ADV_APP_ID, Adv_APP_ID);
        ed.putString(ADV_BANNER_ID, Adv_BANNER_ID);
        // Qualified with the class name because the parameter ADV_INTER_ID hides the constant;
        // without the prefix, the passed value would be used as the key.
        ed.putString(SharePrefrClass.ADV_INTER_ID, ADV_INTER_ID);
        ed.apply();
    }

    public String getAdvAppId() {
        Log.e("Tag", "getAdvAppId " + sharedPrefs.getString(ADV_APP_ID, ""));
        return sharedPrefs.getString(ADV_APP_ID, "");
    }

    public String getAdvBannerId() {
        Log.e("Tag", "getAdvBannerId " + sharedPrefs.getString(ADV_BANNER_ID, ""));
        return sharedPrefs.getString(ADV_BANNER_ID, "");
    }

    public String getAdvInterId() {
        Log.e("Tag", "getAdvInterId " + sharedPrefs.getString(ADV_INTER_ID, ""));
        return sharedPrefs.getString(ADV_INTER_ID, "");
    }

    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    /**
     * Checks only that the keys are present, not what the stored values are.
     */
    public boolean isContains() {
        boolean IsContain = false;
        if (sharedPrefs.contains(ADV_APP_ID) && sharedPrefs.contains(ADV_BANNER_ID) && sharedPrefs.contains(ADV_INTER_ID)) {
            Log.e("Tag", "isContains True ");
            IsContain = true;
        } else {
            Log.e("Tag", "isContains False ");
        }
        return IsContain;
    }
}
