/*
 * Save callback for Activity_Smooth_Image. On success it asks the media scanner to index the saved
 * file. Then, on the UI thread, it returns the path under the extra "image_path" with RESULT_OK
 * and closes the activity. On error it shows a short error toast on the UI thread.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

class Smooth_Save_OnClick implements SaveCallback {

    final Activity_Smooth_Image activity_smooth_corner;
    final String filePath;

    Smooth_Save_OnClick(Activity_Smooth_Image activity_smooth_corner, String filePath) {
        this.activity_smooth_corner = activity_smooth_corner;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(this.filePath)));
        activity_smooth_corner.sendBroadcast(intent);

        // runOnUiThread lets either callback arrive from a worker thread, since finishing the
        // activity and showing a toast must run on the UI thread.
        activity_smooth_corner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWithPath(filePath);
            }
        });
    }

    @Override
    public void onError() {
        activity_smooth_corner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError();
            }
        });
    }

    public void showError() {
        Toast.makeText(activity_smooth_corner, activity_smooth_corner.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    public void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("image_path", path);
        activity_smooth_corner.setResult(Activity.RESULT_OK, intent);
        activity_smooth_corner.finish();
    }
}
