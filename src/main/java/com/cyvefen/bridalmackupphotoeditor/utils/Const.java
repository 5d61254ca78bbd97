package com.cyvefen.bridalmackupphotoeditor.utils;

import android.graphics.Bitmap;

/**
 * Bitmaps handed between the crop and erase screens.
 */
public class Const {
    public static Bitmap bmp;
    public static Bitmap bmpSavedPicture;
}
