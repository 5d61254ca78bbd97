package com.cyvefen.bridalmackupphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvefen.bridalmackupphotoeditor.AppDirectories;
import com.cyvefen.bridalmackupphotoeditor.EraseActivity;
import com.cyvefen.bridalmackupphotoeditor.Helper;

import java.io.File;

/**
 * Saves an erased cut into the cut-photo folder through the erase screen.
 */
public class ImageUtil {
    public ImageUtil(Context context) {
    }

    /**
     * Names the file <savename>_Cut_<time>.png so the cut-photo list picks it up.
     */
    public void saveToAlbum(Bitmap bitmap, EraseActivity activity) {
        File file = new File(AppDirectories.directory, Helper.savename + "_Cut_" + System.currentTimeMillis() + ".png");
        EraseActivity.eraseBitmap = bitmap;
        activity.saveErasedImage(file.getAbsolutePath());
    }
}
