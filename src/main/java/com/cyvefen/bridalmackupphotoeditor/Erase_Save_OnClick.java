/*
 * Finishes the erase screen once the image save completes. On success it asks the media scanner to
 * index the file at path and returns that path to the calling activity, and on failure it shows
 * the error toast. Both outcomes move to the activity's UI thread before they touch the toast or
 * finish the activity.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

class Erase_Save_OnClick implements SaveCallback {
    final EraseActivity activity;
    final String path;


    Erase_Save_OnClick(EraseActivity eraseActivity, String path) {
        this.activity = eraseActivity;
        this.path = path;
    }

    public void onSuccess() {
        // The broadcast is sent from whichever thread calls onSuccess; only the finish step waits
        // for the UI thread.
        this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(this.path))));
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                Erase_Save_OnClick.this.finishWithPath(Erase_Save_OnClick.this.path);
            }
        });
    }

    public void onError() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                Erase_Save_OnClick.this.showError();
            }
        });
    }

    public void showError() {
        Toast.makeText(this.activity, this.activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    public void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("image_path", path);
        // The caller reads the saved file from the "image_path" extra.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
