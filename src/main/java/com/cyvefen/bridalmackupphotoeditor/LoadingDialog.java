/*
 * Shows a progress bar and an image that Glide loads from a URL, both inside the dialog_loading
 * layout; callers drive it through setProgress and loadImage.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

public class LoadingDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;
    private ImageView imageView;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progressBar);
        imageView = findViewById(R.id.imageView);
    }


    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Passes percent straight to the progress bar, with no clamping or scaling.
     */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * Glide fetches the URL asynchronously into the dialog's image view.
     */
    public void loadImage(String imageURL) {
        Glide.with(getContext()).load(imageURL).into(imageView);
    }
}
