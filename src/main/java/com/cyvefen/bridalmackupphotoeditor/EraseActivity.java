/*
 * Runs the manual and automatic erase screen for the bitmap held in Const.bmp. onCreate wraps that
 * bitmap in a ScaleImageView inside the paint layout. It also wires the undo, redo and back
 * buttons, the tool buttons, and three seek bars that push brush size, offset distance and
 * threshold into the view. The chosen tool lives in the static flags flag_zoom, flag_erase and
 * Auto_Erase, and a single toolHighlightLayout reference tracks which tool strip is drawn as
 * selected. saveImage renders the paint layout to a bitmap after a one second delay, stores it in
 * Const and Helper, saves it to the album and opens PasteActivity. Banner and interstitial ads are
 * requested at creation, and onDestroy empties the app cache directory.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvefen.bridalmackupphotoeditor.utils.Const;
import com.cyvefen.bridalmackupphotoeditor.utils.ImageUtil;

import java.io.File;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    private static int MAX_IMAGE_DIMENSION;
    public static boolean flag = true;
    /**
     * Static tool-mode flags shared with other classes. Every tool handler in this activity
     * assigns all three together, so after any switch exactly one of them is true: draw sets
     * flag_zoom, the erase button sets flag_erase, and auto erase sets Auto_Erase.
     */
    public static boolean flag_erase = true;
    public static boolean Auto_Erase;
    public static boolean flag_zoom = true;
    public static Bitmap eraseBitmap;
    public static Bitmap magnifierBitmap;
    /**
     * Holds the tool strip currently drawn as selected in #1F1F1F. Each tool switch first paints
     * the old strip transparent and then reassigns this field, so only one strip looks highlighted
     * at a time.
     */
    LinearLayout toolHighlightLayout;
    ProgressDialog progressDialog;
    /**
     * Last values sent to the image view. brushSize runs from 0 to 100, offsetDistance is the
     * distance bar's progress plus 50 (so 50 to 250), and threshold runs from 0 to 50.
     */
    int brushSize, offsetDistance, threshold;
    private int mImageHeight;
    private int mImageWidth;
    Uri savedImageUri;

    /**
     * Static result of saveImage, taken from the view's getBitmap2. If that returns null, it falls
     * back to the drawing cache of the paint layout's first child.
     */
    public static Bitmap resultBitmap;
    private String imagePath, StringPath;
    private ImageButton brush;
    private Bitmap OriginalImages;
    private SeekBar seekBar;
    private SeekBar seekBar_distance, seek_threshold;
    private ScaleImageView imageview;
    private Uri selectedImage = null;
    private ImageButton btndraw;
    private ImageButton btnzoom;
    private ImageButton undo;
    private ImageButton back;
    private ImageButton redo;
    private Context context;
    RelativeLayout relativeLayout, seekbarLayout,thresholdLayout;
    private ImageButton auto_erase;

    /**
     * Created in onCreate before LoadInterstitial is first called. LoadInterstitial dereferences
     * this field without a null check.
     */
    private InterstitialAd mInterstitialAd;



    /**
     * Starts a request only when no load is in flight and no ad is already waiting. Calling this
     * repeatedly therefore never queues a second request or throws away a loaded ad.
     */
    private void LoadInterstitial() {

        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the ad only once it has finished loading. Otherwise it goes straight to PassIntent,
     * which is the same continuation the ad's close listener calls, so the caller proceeds either
     * way.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }
    private AdView mAdView;

    private void PassIntent() {
    }

    /**
     * Recursively removes the app's cache directory. Any exception from the file calls is
     * swallowed, so a failed cleanup never interrupts the caller (onDestroy).
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete refuses a non-empty directory. For cache/a/b.txt it
     * removes b.txt, then a, then cache. It stops and returns false at the first child that cannot
     * be deleted, leaving the rest in place, and it also returns false for null or a path that is
     * neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. The views are looked up first, then Const.bmp is read, the
        // ScaleImageView is built and added, the seek bars are wired (their listeners call into
        // imageview), and the ads are requested last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_auto);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int layout_width = displayMetrics.widthPixels;
        int layout_hight = displayMetrics.heightPixels;
        seekBar = findViewById(R.id.seek);
        seekBar_distance = findViewById(R.id.seek_distance);
        seek_threshold = findViewById(R.id.seek_thresold);
        thresholdLayout = findViewById(R.id.Threshold_layout);

        btndraw = findViewById(R.id.draw);
        btnzoom = findViewById(R.id.zoom);


        undo = findViewById(R.id.undo);
        back = findViewById(R.id.back);
        redo = findViewById(R.id.redo);
        auto_erase = findViewById(R.id.auto_erase);

        seekbarLayout = findViewById(R.id.seekbar_layout);

        btndraw = findViewById(R.id.draw);
        btnzoom = findViewById(R.id.zoom);

        undo = findViewById(R.id.undo);
        back = findViewById(R.id.back);
        redo = findViewById(R.id.redo);

        // Undo, redo and back each catch a fixed list of errors and only print them, so a failure
        // inside the view leaves the screen running without any change to the image.
        undo.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                try {
                    imageview.reDrawUndo();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

            }
        });

        redo.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                try {
                    imageview.reDrawRedo();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

            }
        });


        back.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                try {
                    onBackPressed();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

            }
        });


        // Both buttons route to this activity's onClick, which tells them apart by identity; the
        // auto erase button below has its own listener.
        btndraw.setOnClickListener(this);
        btnzoom.setOnClickListener(this);

        if (toolHighlightLayout != null) {
            try {
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        // The screen opens with the l_zoom strip highlighted, which matches flag_zoom starting as
        // true.
        toolHighlightLayout = findViewById(R.id.l_zoom);
        toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
        // The path extra is only logged. The bitmap actually edited comes from Const.bmp, which
        // must already be non-null when this activity starts, because getWidth is called on it
        // directly.
        imagePath = getIntent().getStringExtra("image_Uri");
        System.out.println("$$$$$$$$$$$$$$$$$ erase path " + imagePath);

        OriginalImages = Const.bmp;
        mImageWidth = OriginalImages.getWidth();
        mImageHeight = OriginalImages.getHeight();

        relativeLayout = findViewById(R.id.paintlayout);

        // Switches to automatic erase. It highlights l_auto_erase, sets the flags so that only
        // Auto_Erase is true, asks the view to resize its point and offset circles and hide its
        // image, then swaps the brush controls for the threshold controls.
        auto_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (toolHighlightLayout != null) {
                    try {
                        toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
                toolHighlightLayout = findViewById(R.id.l_auto_erase);
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));


                flag_zoom = false;
                flag_erase = false;
                Auto_Erase = true;
                imageview.resizePontCircle_OffsetCircle();
                imageview.ResizeDustanceOffset();
                imageview.setimageInvisible();
                seekbarLayout.setVisibility(View.INVISIBLE);
                thresholdLayout.setVisibility(View.VISIBLE);
            }
        });

        // paint area: full screen width, screen height minus 120dp
        DisplayMetrics paintMetrics = getResources().getDisplayMetrics();
        final int paintWidth = paintMetrics.widthPixels;
        // For example, a 1080 by 1920 pixel screen at density 3.0 gives a paint area of 1080 by
        // 1920 - 360 = 1560 pixels.
        final int paintHeight = paintMetrics.heightPixels - ((int) (120 * getResources().getDisplayMetrics().density));

        System.out.print("I_width" + OriginalImages.getWidth() + "I_height" + OriginalImages.getHeight());
        System.out.println("^^^^^^^^^^^^^^^^^" + (scaleToFitWidth(OriginalImages, paintWidth, paintHeight)));

        // One-shot pre-draw hook. It unregisters itself first so that the resize runs only on the
        // first frame, then forces the paint layout to paintWidth by paintHeight. It returns true
        // so that the current frame is still drawn.
        relativeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                relativeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // get width,height of relativelayout
                int measuredHeight = relativeLayout.getMeasuredHeight();
                int measuredWidth = relativeLayout.getMeasuredWidth();

                relativeLayout.getLayoutParams().width = paintWidth;
                relativeLayout.getLayoutParams().height = paintHeight;
                relativeLayout.requestLayout();


                return true;
            }
        });

        // The view is inserted at index 0 so it sits beneath the other children of the paint
        // layout. saveImage's fallback reads child 0 and relies on this position.
        imageview = new ScaleImageView(this, OriginalImages);

        relativeLayout.addView(imageview, 0);
        imageview.setBackgroundColor(Color.TRANSPARENT);
        // The brush bar runs from 0 to 100 and starts at 30. The listener is attached after
        // setProgress, so that initial 30 is not sent through it.
        seekBar.setMax(100);
        seekBar.setProgress(30);

        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress;
                imageview.setBrushSize(brushSize);
                System.out.println(".....333......." + progress);
            }
        });

        // The distance bar runs from 0 to 200 and starts at 100. Each change adds 50 before
        // passing the value to the view, so progress 100 gives an offset of 150 and the range is
        // 50 to 250.
        seekBar_distance.setMax(200);
        seekBar_distance.setProgress(100);
        seekBar_distance.setVisibility(View.VISIBLE);
        seekBar_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBarDistance) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarDistance) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBarDistance, int progress, boolean fromUser) {
                offsetDistance = progress + 50;
                imageview.setOffsetDistanceSize(offsetDistance);
                System.out.println(".....333......." + progress);
            }
        });


        // The threshold bar runs from 0 to 50, starts at 20, and passes its progress to the view
        // unchanged.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.setVisibility(View.VISIBLE);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBarThresold) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarThresold) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBarThresold, int progress, boolean fromUser) {
                threshold = progress;
                imageview.sethresoldSize(threshold);
                System.out.println(".....333......." + progress);
            }
        });

        // The view reports which tool strip to highlight: 1 selects l_zoom, 2 selects l_erase and
        // 3 selects l_auto_erase. Any other value leaves the l_zoom highlight set earlier.
        int colorButtonShow = imageview.ButtonColorShow();

        switch (colorButtonShow) {

            case 1:
                if (toolHighlightLayout != null) {
                    try {
                        toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
                toolHighlightLayout = findViewById(R.id.l_zoom);
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;
            case 2:
                if (toolHighlightLayout != null) {
                    toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                toolHighlightLayout = findViewById(R.id.l_erase);
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;

            case 3:
                if (toolHighlightLayout != null) {
                    toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                toolHighlightLayout = findViewById(R.id.l_auto_erase);
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;


        }
        System.gc();


        // The banner is made visible only in onAdLoaded. A failed load only calls the superclass,
        // so the banner keeps whatever visibility the layout gave it.
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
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

        // The interstitial is configured with its unit id and a close listener, then preloaded
        // right away so that it may be ready by the time showInterstitial is called.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });

        LoadInterstitial();


    }

    /**
     * Keeps the aspect ratio by fixing one side and deriving the other. A taller-than-wide bitmap
     * keeps the target height: 1000 by 2000 into 1080 by 1560 gives width 1560 / 2000 * 1000 =
     * 780, so 780 by 1560. Otherwise the target width is kept: 2000 by 1000 into width 1080 gives
     * height 540. A square bitmap takes the width branch.
     */
    public static Bitmap scaleToFitWidth(Bitmap bitmap, int width, int height) {

        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = (int) ((height / (float) bitmap.getHeight()) * bitmap.getWidth());
        } else {

            height = (int) ((width / (float) bitmap.getWidth()) * bitmap.getHeight());
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Layout click handler for the brush tool. It highlights l_brush, hides the threshold
     * controls, and toggles the brush seek layout: if it was visible it is hidden and the method
     * returns early, otherwise it is shown.
     */
    public void SLider_Show(View v) {

        if (toolHighlightLayout != null) {
            try {
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        toolHighlightLayout = findViewById(R.id.l_brush);
        toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));

        thresholdLayout.setVisibility(View.INVISIBLE);

        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            try {
                seekbarLayout.setVisibility(View.INVISIBLE);
                return;

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        seekbarLayout.setVisibility(View.VISIBLE);

        thresholdLayout.setVisibility(v.INVISIBLE);
    }

    /**
     * Layout click handler that toggles the threshold controls after always hiding the brush
     * controls. Only the INVISIBLE state leads to showing them; both VISIBLE and GONE end up
     * INVISIBLE.
     */
    public void ThresholdVisible(View v) {

        seekbarLayout.setVisibility(v.INVISIBLE);
        if (thresholdLayout.getVisibility() == v.INVISIBLE) {
            try {
                System.out.println("@@@@@@@@@@");
                thresholdLayout.setVisibility(v.VISIBLE);
                return;

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("@@@@@@@@@@  ********");
        thresholdLayout.setVisibility(v.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so that the activity closes even if the
        // superclass did not finish it.
        super.onBackPressed();
        finish();

    }

    @Override
    public void onClick(View v) {
        if (btndraw.equals(v)) {
            try {
                flag_zoom = true;
                flag_erase = false;
                Auto_Erase = false;
                if (toolHighlightLayout != null) {
                    toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                toolHighlightLayout = findViewById(R.id.l_zoom);
                toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));

                seekbarLayout.setVisibility(View.INVISIBLE);

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        } else
            if (btnzoom.equals(v)) {
                try {


                    if (toolHighlightLayout != null) {
                        toolHighlightLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    }
                    toolHighlightLayout = findViewById(R.id.l_erase);
                    toolHighlightLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));


                    flag_zoom = false;
                    flag_erase = true;
                    Auto_Erase = false;
                    imageview.setbooleanflag_erase(true);
                    thresholdLayout.setVisibility(View.INVISIBLE);

                    imageview.resizePontCircle_OffsetCircle();
                    imageview.ResizeDustanceOffset();

                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
    }

    @Override
    protected void onDestroy() {

        // The cache is cleared before super.onDestroy so the cleanup runs while the context is
        // still valid.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    public void saveImage(View v) {
        // When the view reports true from sendvalue, it first gets a chance to run ResizeBitmap.
        // Errors there are only logged, and saving continues regardless.
        boolean value_test = imageview.sendvalue();
        if (value_test) {
            try {
                imageview.ResizeBitmap();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        progressDialog = ProgressDialog.show(EraseActivity.this, "Please Wait", "Image is processing");

        // This Handler is bound to the current looper, here the main thread, so the delayed work
        // can draw and read views. The one second delay lets the progress dialog appear before the
        // heavy work starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                resultBitmap = imageview.getBitmap2();
                Helper.autocut =1;
                Helper.bmpsmoooth = resultBitmap;
                // resultBitmap to Bitmap Save to Album
                Context applicationContext = getApplicationContext();
                ImageUtil imageUtil = new ImageUtil(applicationContext);
                // The layout snapshot replaces Const.bmp, so whichever screen reads Const.bmp next
                // gets the saved result rather than the bitmap this activity opened with.
                Const.bmpSavedPicture = loadBitmapFromView(relativeLayout);
                Const.bmp = Const.bmpSavedPicture;
                imageUtil.saveToAlbum(Const.bmpSavedPicture, EraseActivity.this);
                // Fallback when getBitmap2 gave nothing. It reads the drawing cache of child 0 of
                // the paint layout, which is the ScaleImageView added at index 0 in onCreate.
                if (resultBitmap == null) {
                    try {
                        RelativeLayout myLayout = findViewById(R.id.paintlayout);
                        View child = myLayout.getChildAt(0);
                        child.setDrawingCacheEnabled(true);
                        resultBitmap = child.getDrawingCache();
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }

                }
                System.out.println("$$$$$$$$$$$$$$$$$ erase savedImageUri " + savedImageUri);
                // The dialog is dismissed before PasteActivity is launched. A failure to start it
                // is only printed, and the user stays on this screen.
                progressDialog.dismiss();

                try {
                    EraseActivity.this.startActivity(new Intent(EraseActivity.this, PasteActivity.class));


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


        }, 1000);


    }

    /**
     * Snapshots a view by drawing it into a new ARGB_8888 bitmap of the view's current size. A
     * 1080 by 1560 view needs 1080 * 1560 * 4 = 6,739,200 bytes. A view not yet laid out has width
     * or height 0, which makes createBitmap throw; that exception is caught and null is returned.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * eraseBitmap is static and must be set before this is called. path is passed both to
     * saveBitmap and to the callback.
     */
    public void saveErasedImage(String path) {
        AppDirectories.saveBitmap(path, eraseBitmap, new Erase_Save_OnClick(this, path));
    }

    /**
     * Toggles the brush seek bar itself. When it shows the bar, it resets the maximum to 100 and
     * the progress to 30 while the previous listener is still attached. So if the user had moved
     * the brush to 70, that listener fires with 30 and resets the view's brush size before the new
     * listener replaces it.
     */
    public void showSlider(View v) {

        if (seekBar.getVisibility() == View.VISIBLE) {
            try {
                seekBar.setVisibility(View.INVISIBLE);
                return;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setMax(100);
        seekBar.setProgress(30);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress;
                imageview.setBrushSize(brushSize);
                System.out.println(".....333......." + progress);
            }
        });

    }
}
