/*
 * Loads an image from a Uri string passed in the starting intent, shows it with Glide, and on a
 * button tap hands the same Uri to other apps through the system share chooser.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the saved picture whose Uri string comes in the "imageToShare_uri" extra, and shares it.
 */
public class Activity_Share_Image extends BaseActivity {

    /**
     * Parsed once in onCreate and read again by the share click, so the picture shown and the
     * picture sent are the same.
     */
    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        // The string is parsed as given, with no check, so the caller must put the extra in the
        // intent.
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare_uri"));
        ImageView imgShare = findViewById(R.id.imgShare);
        Glide.with(this).load(imageUri).into(imgShare);

        findViewById(R.id.btnShare).setOnClickListener(new ShareClickListener());
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // The image goes as an EXTRA_STREAM of type image/png, with Helper's share text sent
            // alongside it.
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.putExtra(Intent.EXTRA_TEXT, Helper.share_string);
            // createChooser makes the system show the app picker each time instead of using a
            // default app.
            startActivity(Intent.createChooser(share, getString(R.string.share_image)));
        }
    }
}
