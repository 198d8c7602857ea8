/*
 * Two static Bitmap fields that any code can read or replace.
 */
package com.calbevan.photoeditor.Utils;

import android.graphics.Bitmap;

public class Consts {
    public static Bitmap img_Bitmap;
    public static Bitmap main_Bitmap;

}
