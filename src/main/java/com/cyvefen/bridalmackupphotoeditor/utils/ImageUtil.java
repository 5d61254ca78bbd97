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
     * A new <savename>_Cut_<time>.png file in the cut-photo folder, which the cut-photo list lists.
     */
    public static File newCutFile() {
        return new File(AppDirectories.directory, Helper.savename + "_Cut_" + System.currentTimeMillis() + ".png");
    }

    public void saveToAlbum(Bitmap bitmap, EraseActivity activity) {
        File file = newCutFile();
        EraseActivity.eraseBitmap = bitmap;
        activity.saveErasedImage(file.getAbsolutePath());
    }
}
