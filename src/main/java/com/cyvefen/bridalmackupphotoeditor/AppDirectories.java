package com.cyvefen.bridalmackupphotoeditor;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folder of the cut photos that the paste screen lists.
 */
public class AppDirectories {

    /**
     * Null until init is called.
     */
    public static File directory;

    public static void init() {
        directory = new File(Environment.getExternalStorageDirectory() + "/" + Helper.app_name + "/Cut Photo");
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Writes the bitmap as a PNG to path on its own thread, then reports to the callback.
     */
    public static void saveBitmap(final String path, final Bitmap bitmap, final SaveCallback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean saved;
                try {
                    FileOutputStream fos = new FileOutputStream(path);
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                if (saved) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        }.start();
    }
}
