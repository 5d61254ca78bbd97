/*
 * Adds a photo to the paste screen in two steps. onAddPhoto opens a system chooser for any image
 * with request code 111. An OK result with data forwards the picked Uri to CropActivity with
 * request code 1001. An OK result from that with non-null data triggers refreshFreeStyle. Other
 * result codes, or results without data, are ignored.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PasteActivity extends PastePhotoActivity
        implements
        CutPhotoListFragment.OnAddPhotoListener {

    private static final String TAG = "PasteActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    if (data != null) {
                        Intent intent = new Intent(this, CropActivity.class);
                        // The cropper receives the picked image's Uri as its intent data.
                        intent.setData(data.getData());
                        startActivityForResult(intent, 1001);
                    }
                    break;
                }
            }
        } else if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    if (data != null) {
                        refreshFreeStyle();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackgroundDialogDismissed() {

    }

    @Override
    public void onAddPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_picture_title)),
                111
        );
    }
}
