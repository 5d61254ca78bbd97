/*
 * Shows the intent's image in a CropImageView whose aspect ratio the CropRatioView switches
 * between free-form, fixed presets and the photo's own EXIF-corrected proportions. Tapping done
 * saves the crop asynchronously. The completion listener then decodes the saved file into the
 * shared Const.bmp and launches EraseActivity under request code 1003. onActivityResult closes
 * this screen once that one returns OK or is canceled. The uri field, filled by
 * loadImageFromIntent during onCreate, is what the original-ratio option measures. A banner ad is
 * requested on creation and shown once it loads.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvefen.bridalmackupphotoeditor.utils.Const;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image from the intent data and saves it as crop_photo in the app's files directory. It
 * then opens EraseActivity and returns that screen's image_path to its own caller.
 */
public class CropActivity extends BaseActivity implements CropRatioView.RatioSelectListener {
    /**
     * The cropper widget; its crop-complete listener is the link from the done button to
     * EraseActivity.
     */
    private CropImageView cropImageView;
    /**
     * Image uri taken from the launching intent; read again by getImageSizeForOrientation whenever
     * the user picks the original ratio.
     */
    private Uri uri;
    private ImageView back, done;
    private CropRatioView cropRatioView;


    private AdView mAdView;


    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.img);
        cropRatioView = findViewById(R.id.cropRatioView);
        cropRatioView.setOnRatioClickListener(this);

        // Sets uri and starts the widget's asynchronous load of that image.
        loadImageFromIntent();

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the crop as a full-quality JPEG under the fixed name crop_photo, so each
                // crop overwrites the last one; the result arrives through the listener registered
                // below, not here.
                cropImageView.saveCroppedImageAsync(Uri.fromFile(new File(CropActivity.this.getFilesDir(), "crop_photo")),
                        Bitmap.CompressFormat.JPEG, 100);

            }
        });

        // Registered before any crop is requested, so results of both getCroppedImageAsync and
        // saveCroppedImageAsync reach onCropComplete.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                onCropComplete(view, result);
            }
        });

        cropImageView.getCroppedImageAsync(100, 100);
        // Starts with a free-form crop box until the user chooses a ratio.
        onCustomSelected();


        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // The banner is made visible only after an ad loads; a failed load leaves it with whatever
        // visibility the layout gave it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

    }

    /**
     * Returns the image's (width, height) as displayed after EXIF rotation, decoding bounds only
     * so no pixels are allocated. A dimension the decoder can't report falls back to 500, and a
     * stream that won't open gives 500 by 500, a square.
     */
    private Pair<Integer, Integer> getImageSizeForOrientation() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            int imageHeight = options.outHeight > 0 ? options.outHeight : 500;
            int imageWidth = options.outWidth > 0 ? options.outWidth : 500;
            // read from the uri's stream, like the size above, so file and content uris both work
            try (InputStream exif = getContentResolver().openInputStream(uri)) {
                ExifInterface ei = new ExifInterface(exif);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


                // rotated by 90 or 270 degrees: width and height swap
                switch (orientation) {
                    // Example: a photo stored as 4000 by 3000 with ROTATE_90 yields (3000, 4000),
                    // a portrait 3:4 ratio.
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return new Pair<>(imageHeight, imageWidth);
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return new Pair<>(imageWidth, imageHeight);
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return new Pair<>(imageHeight, imageWidth);
                    default:
                        return new Pair<>(imageWidth, imageHeight);
                }
            } catch (IOException ignored) {
                // When the EXIF data can't be read, the decoded size is used without rotation.
                return new Pair<>(imageWidth, imageHeight);
            }
        } catch (IOException e) {
            return new Pair<>(500, 500);
        }
    }

    private void loadImageFromIntent() {
        uri = getIntent().getData();
        cropImageView.setImageUriAsync(uri);
    }

    @Override
    public void onOriginalSelected() {
        cropImageView.clearAspectRatio();
        cropImageView.setFixedAspectRatio(true);
        if (uri != null) {
            Pair<Integer, Integer> defaultRatio = getImageSizeForOrientation();
            cropImageView.setAspectRatio(defaultRatio.first, defaultRatio.second);
        }
    }

    @Override
    public void onRatioSelected(int widthRatio, int heightRatio) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(widthRatio, heightRatio);
    }


    /**
     * Runs after a crop is written: decodes the file at the result's uri into the shared
     * Const.bmp, passes the same uri on as intent data, and waits for EraseActivity under request
     * code 1003.
     */
    public void onCropComplete(CropImageView view, CropImageView.CropResult result) {
        Const.bmp = BitmapFactory.decodeFile(result.getUri().getPath());
        Intent intent = new Intent(this, EraseActivity.class);
        intent.setData(result.getUri());
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onCustomSelected() {
        cropImageView.setFixedAspectRatio(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("image_path", data.getStringExtra("image_path"));
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 1003 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
