package com.cyvefen.bridalmackupphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Static state shared between screens. It lasts as long as the process, and every screen reads and
 * writes the same fields.
 */
public class Helper
{
    public static Bitmap bitmap = null;
    public static Bitmap bmp = null;
    public static Bitmap bmpedit = null;
    public static Bitmap bmpsmoooth = null;
    public static int autocut = 0;
    public static Uri uri = null;
    public static Uri uristart = null;

    /**
     * Null until a screen assigns it.
     */
    public static String FinalImagePath;

    public static String app_name = "Bridal Photo Editor"; // Pass Your Application Name Here
    public static String account_string = "https://play.google.com/store/apps/developer?id=Sample+Studio"; // Pass Your Application Account String Here
    /**
     * Built once, when the class loads, from the app_name value at that time.
     */
    public static String share_string = "Hey! Check Out "+app_name+";"; // Pass Your Application Share Message String
    public static String package_name =  "https://play.google.com/store/apps/details?id=com.cyvefen.bridalmackupphotoeditor";

    public static String savename = "bridal"; //Pass Your Save Name Here

    public static int a = 1;
}
