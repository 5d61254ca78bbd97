/*
 * Builds a composed picture inside flResult from three layers: a background image or colour, photo
 * cards on a collage view, and image or text stickers on a sticker view. Picked photos are loaded
 * by Glide on a worker thread and added as cards on the UI thread. Background images resize
 * flResult to their aspect ratio within the canvas size that a one-shot layout listener reads from
 * flMain. The detail panel holds the fragment that showFragment swaps in, and the panel and the
 * image tools bar move through ConstraintSet transitions on rootView. Saving draws flResult to a
 * bitmap, writes a PNG, then opens the share screen and tries to show an interstitial ad.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prineto.android.collageviews.CardView;
import com.prineto.android.collageviews.CollageView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;


/**
 * Abstract editing screen that acts as the callback target for the photo, background, sticker,
 * text and colour pickers, so each picker fragment reports back here. A subclass must supply
 * onBackgroundDialogDismissed, which runs when the background download dialog closes.
 */
public abstract class PastePhotoActivity extends BaseActivity
        implements Item_Add_Photo.PhotoPickListener, PasteBackgroundFragment.BackgroundListener,
        Fragment_Paste_Sticker.StickerIconListener, TextEditFragment.TextEditListener, Item_Bg_Color.ColorListener,
        Background_Item.OnBackgroundClickListener{

    /**
     * Created once in initFragments and shown again, with its state kept, each time the add-more
     * tool is chosen and when the screen opens.
     */
    public CutPhotoListFragment freeStyleFragment;
    private ConstraintLayout rootView;
    public CollageView collageView;
    public StickerView stickerView;
    public TextEditFragment textFragment;
    /**
     * Single sticker-picker instance, reused by the sticker tool and by the edit icon on image
     * stickers.
     */
    public Fragment_Paste_Sticker stickerFragment;
    /**
     * Private copy of the selected card's bitmap. It is recycled and replaced on each selection,
     * and onDuplicate copies it again, so no card ever shares this bitmap.
     */
    public Bitmap copiedBitmap;

    private ImageToolsView imageToolsView;
    private PasteToolsView pasteToolsView;
    /**
     * True while the image tools bar is anchored on screen; onBackPressed checks it first.
     */
    private boolean imageToolsShown=false;
    /**
     * Starts true. While true the panel's bottom is tied to the top of pasteToolsView;
     * expandDetailPanel ties the panel's top there instead, and collapseDetailPanel reverses that.
     */
    public boolean detailPanelCollapsed=true;
    public FrameLayout flMain,flResult;
    public FrameLayout flContainDetail;
    /**
     * Size of flMain from the first layout pass. fitResultToImage and applyResultSize treat it as
     * the largest size flResult may take.
     */
    public int canvasWidth, canvasHeight;
    private ImageView imgBackground;

    /**
     * Reused for every panel and tools transition. Each change clones rootView's current
     * constraints first, so earlier anchors are kept and only the edited edges change.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    private ImageView imgDownUp;
    private Toolbar toolbar;
    /**
     * One-shot guard, because the global layout listener is never removed and fires on every
     * layout pass.
     */
    public boolean sizeNotMeasured = true;
    private InterstitialAd mInterstitialAd;
    public String folderName;
    /**
     * One-shot guard, so the default asset is applied on the first layout only and not again on
     * later layout passes.
     */
    public boolean defaultBgPending = true;
    private Bitmap screenBitmap;
    public ProgressDialog saveProgressDialog;
    ImageView imgBack,imgApply;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findid must run before anything else here, because every later step uses the view fields
        // it fills. initFragments must run before showFragment(freeStyleFragment).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paster_photo);

        findid();
        initFragments();
        viewonclick();
        measureCanvasSize();
        showFragment(freeStyleFragment);
        stickers_drawable();
        AppDirectories.init();
        applyDefaultBackground();

        // Closing the ad leads to PassIntent, the same step showInterstitial takes when no ad is
        // ready.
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
     * A request is made only when the ad is neither loading nor loaded, so calling this again
     * starts no second request.
     */
    private void LoadInterstitial(){
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void PassIntent() {

    }
    /**
     * When the ad is loaded, PassIntent is reached later through onAdClosed. Otherwise PassIntent
     * runs at once, so the step after the ad happens whether or not an ad appears.
     */
    private void showInterstitial(){
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                PassIntent();
            }
        } else {
            PassIntent();
        }
    }
    /**
     * The listener stores flMain's size once, and that size later bounds flResult.
     */
    private void measureCanvasSize() {
        flMain.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureLayoutListener());

    }

    /**
     * Sets the placeholder text, centre alignment, accent colour and normal style before
     * resizeText, so the sticker's size is computed from the final style. Callers add the sticker
     * to stickerView and open a TextEditFragment for it.
     */
    public TextSticker createTextSticker() {
        TextSticker textSticker = new TextSticker(this);

        textSticker.setText(getString(R.string.add_text_here));

        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);//对齐格式
        textSticker.setTextColor(ContextCompat.getColor(this,R.color.moduleColorAccent));//色
        textSticker.setTypefaceStyle(Typeface.NORMAL);
        textSticker.resizeText();

        return textSticker;
    }





    public void expandDetailPanel(){
        // Guarded by the flag, so repeated calls neither replay the animation nor swap the arrow
        // icon.
        if (detailPanelCollapsed){
            constraintSet.clone(rootView);
            // The old bottom anchor must be cleared, or the panel would stay tied at both edges
            // and could not move.
            constraintSet.clear(flContainDetail.getId(),ConstraintSet.BOTTOM);

            constraintSet.connect(flContainDetail.getId(),ConstraintSet.TOP,pasteToolsView.getId(),ConstraintSet.TOP);

            ChangeBounds transition= new ChangeBounds();
            transition.setDuration(300);
            transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

            // beginDelayedTransition has to come before applyToWithoutCustom so the 300 ms bounds
            // change is animated and not applied in one jump.
            TransitionManager.beginDelayedTransition(rootView,transition);
            constraintSet.applyToWithoutCustom(rootView);

            detailPanelCollapsed=false;
            imgDownUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_white_24dp));


        }
    }

    /**
     * Ties the tools bar's bottom to the parent's top with a 4 dp margin, which places the whole
     * bar above the visible area. There is no guard, so the transition runs even when the bar is
     * already hidden.
     */
    public void hideImageTools(){
        constraintSet.clone(rootView);
        constraintSet.clear(imageToolsView.getId(),ConstraintSet.TOP);
        constraintSet.connect(imageToolsView.getId(),
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                DimenUtils.dpToPx(this,4));

        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(300);
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

        TransitionManager.beginDelayedTransition(rootView, transition);
        constraintSet.applyToWithoutCustom(rootView);

        imageToolsShown = false;

    }

    /**
     * Listens on imgBackground so the default background is applied after layout, when canvasWidth
     * and canvasHeight may already hold flMain's size for fitResultToImage.
     */
    private void applyDefaultBackground() {
        imgBackground.getViewTreeObserver()
                .addOnGlobalLayoutListener(new DefaultBackgroundListener());

    }

    private void initFragments(){
        freeStyleFragment=CutPhotoListFragment.newInstance();
        stickerFragment = Fragment_Paste_Sticker.newInstance();
    }
    /**
     * The four icons take corner positions 0 to 3: delete, flip, edit and scale. The edit icon
     * uses StickerTouchListener to open the matching editor fragment.
     */
    private void stickers_drawable() {

        // second argument is the icon's corner position on the sticker
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_mode_edit_white_24dp), 2);

        editIcon.setIconEvent(new StickerTouchListener());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon, editIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setLocked(false);

        // Only a click on a text sticker acts here. It reopens the text editor for that sticker.
        stickerView.setOnStickerOperationListener(new StickerOperationListener());
    }

    /**
     * Selections are cleared first so that selection borders and sticker handles are not drawn
     * into the saved image.
     */
    public void OnClick_Save_Share(){
        stickerView.invalidate();
        stickerView.clearSelection();
        collageView.clearSelection();

        saveProgressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        // The capture waits 500 ms on the main thread, which gives the views time to redraw
        // without the selection before getScreenShot reads them.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If saveBitmap returns null, the getPath or toString call that follows throws
                // NullPointerException. The catch blocks below include that exception, so the
                // share step is skipped and the dialog is still dismissed.
                final Uri imageToShare_uri = saveBitmap(getScreenShot());
                // When another package's activity is on top, the file just written is deleted on a
                // worker thread instead of being shared.
                if (isApplicationSentToBackground(getApplicationContext())) {

                    try {
                        final String picPhath = imageToShare_uri.getPath();

                        final File file = new File(picPhath);
                        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            public Void doInBackground(Void... voids) {
                                String picPhath = imageToShare_uri.getPath();
                                file.delete();

                                if (file.exists()) {
                                    file.delete();
                                }
                                // Scanning the path after the delete lets the media store drop its
                                // entry for the file.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{picPhath}, null, null);
                                return null;
                            }
                        };

                        asyncTask.execute();

                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError | IllegalArgumentException e) {
                        e.printStackTrace();
                    }


                } else {


                    Intent intent = null;
                    try {
                        // The URI is passed as a string extra under "imageToShare_uri". The ad is
                        // requested after the share screen has been started.
                        intent = new Intent(PastePhotoActivity.this, Activity_Share_Image.class);
                        intent.putExtra("imageToShare_uri", imageToShare_uri.toString());
                        startActivity(intent);
                        showInterstitial();

                    } catch ( OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError | IllegalArgumentException e) {
                        e.printStackTrace();
                    }


                }
                // Runs on both branches, including after a caught exception, so the progress
                // dialog never stays open.
                saveProgressDialog.dismiss();
            }
        }, 500);
    }

    /**
     * Resets flResult to the full measured canvas. Used where there is no image aspect ratio to
     * fit, such as a colour background or a panel size change.
     */
    private void applyResultSize(){

            ViewGroup.LayoutParams lp = flResult.getLayoutParams();
            lp.width = canvasWidth;
            lp.height = canvasHeight;
            flResult.setLayoutParams(lp);

    }
    private void viewonclick() {
        pasteToolsView.setOnFreeStyleToolsClickListener(new FreeStyleToolsListener());
        collageView.setCallback(new CollageCallback());

        imgDownUp.setOnClickListener(new downup_click());
        imgBack.setOnClickListener(new onback());
        imgApply.setOnClickListener(new save_share_onclick());

        imageToolsView.setOnImageToolClickListener(new ImageToolsListener());

    }

    private void findid() {
        imgBack=findViewById(R.id.imgBack);
        imgApply=findViewById(R.id.imgApply);
        rootView=findViewById(R.id.rootView);
        flMain=findViewById(R.id.flMain);
        flResult=findViewById(R.id.flResult);
        flContainDetail=findViewById(R.id.flContainDetail);
        imgBackground=findViewById(R.id.imgBackground);
        collageView=findViewById(R.id.collageView);
        stickerView=findViewById(R.id.stickerView);
        pasteToolsView=findViewById(R.id.pasteToolsView);
        imgDownUp=findViewById(R.id.imgDownUp);
        imageToolsView=findViewById(R.id.imageToolsView);
        toolbar=findViewById(R.id.toolbar);
    }


    /**
     * Hides the image tools every time, even when the panel is already collapsed and the rest is
     * skipped.
     */
    public void collapseDetailPanel() {
        hideImageTools();
        if (!detailPanelCollapsed) {
            constraintSet.clone(rootView);
            constraintSet.clear(flContainDetail.getId(), ConstraintSet.TOP);

            constraintSet.connect(flContainDetail.getId(),
                    ConstraintSet.BOTTOM, pasteToolsView.getId(), ConstraintSet.TOP);

            ChangeBounds transition = new ChangeBounds();
            transition.setDuration(300);
            transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

            TransitionManager.beginDelayedTransition(rootView, transition);
            constraintSet.applyToWithoutCustom(rootView);

            detailPanelCollapsed = true;
            imgDownUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white_24dp));
        }
    }

    /**
     * Ties the tools bar's top to the parent's top with a 60 dp margin, which brings the bar into
     * view. Unlike the other transitions it fades instead of animating bounds.
     */
    public void showImageTools() {
        constraintSet.clone(rootView);
        constraintSet.clear(imageToolsView.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(imageToolsView.getId(),
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                DimenUtils.dpToPx(this, 60));

        Fade transition = new Fade();
        transition.setDuration(300);
        transition.setInterpolator(new AnticipateOvershootInterpolator(1f));

        TransitionManager.beginDelayedTransition(rootView, transition);
        constraintSet.applyToWithoutCustom(rootView);

        imageToolsShown = true;
    }

    public void refreshFreeStyle() {
        freeStyleFragment.loadPhotos();
    }
    /**
     * Subclass hook, called when the background download dialog is dismissed.
     */
    public abstract void onBackgroundDialogDismissed();



    /**
     * Back acts in order: hide the image tools, else expand a collapsed panel, else confirm before
     * leaving. The activity finishes without asking only when no cards are on the collage.
     */
    @Override
    public void onBackPressed() {
        if (imageToolsShown) {
            hideImageTools();
        } else if (detailPanelCollapsed) {
            expandDetailPanel();
        } else {
            if (collageView.getCount() > 0) {
                collageView.clearSelection();
                // The currently handled sticker is removed before the confirmation dialog is
                // shown.
                stickerView.removeCurrentSticker();
                stickerView.clearSelection();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // The negative button carries the "yes" label and finishes the activity; the
                // positive button carries "no" and only closes the dialog.
                dialog.setTitle(getResources().getString(R.string.paste_photo_alert))
                        .setMessage(getResources().getString(R.string.exit_paste_photo))
                        .setNegativeButton(getResources().getString(R.string.pp_yes), new ExitClickListener())
                        .setPositiveButton(getResources().getString(R.string.pp_no), new CancelClickListener())
                        .create().show();
                return;
            }
            super.onBackPressed();
        }
    }


    @Override
    public void onFolderSelected(String folder) {
        // Stored for onBackgroundClick and loadBackground, which look up downloaded backgrounds
        // under this folder.
        folderName = folder;
    }

    @Override
    public void onStrikeThroughToggled() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            // XOR flips the single flag, so a second toggle restores the original paint.
            // resizeText then recomputes the sticker before the redraw.
            textSticker.setPaintFlags(textSticker.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    // background listeners
    @Override
    public void onImagePicked(Uri imageUri) {
        // The colour is cleared first so a previous colour background does not show through
        // transparent parts of the image.
        imgBackground.setBackgroundColor(Color.TRANSPARENT);
        // flResult is resized to the image's aspect ratio before Glide loads into imgBackground.
        fitResultToImage(imageUri,null);
        Glide.with(this).load(imageUri).into(imgBackground);
    }


    public void setBackgroundAsset(String imageName) {
        imgBackground.setBackgroundColor(Color.TRANSPARENT);

        Uri uri = Uri.parse("file:///android_asset/Background/" + imageName);
        fitResultToImage(uri, imageName);
        Glide.with(this).load(uri).into(imgBackground);

    }

    @Override
    public void onColorPicked(String color) {
        // A colour has no aspect ratio, so flResult goes back to the full canvas.
        applyResultSize();
        imgBackground.setImageBitmap(null);
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException on
        // text it cannot parse.
        imgBackground.setBackgroundColor(Color.parseColor(color));
    }

    // text listeners
    @Override
    public void onAddTextSticker() {
        // Same sequence as the text tool, but without clearing selections or collapsing the panel
        // first.
        TextSticker textSticker = createTextSticker();
        TextInfo textInfo = new TextInfo(textSticker);
        textFragment = TextEditFragment.newInstance(textInfo);
        showFragment(textFragment);
        stickerView.addSticker(textSticker);

    }

    @Override
    public void onTextEdited(String text) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.setText(text);
            stickerView.invalidate();
            // resizeText refits the sticker's bounds to the new text before the last invalidate.
            textSticker.resizeText();
            stickerView.invalidate();
        }

    }

    @Override
    public void onBoldToggled() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setPaintFlags(textSticker.getPaintFlags() ^ Paint.FAKE_BOLD_TEXT_FLAG);
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onUnderlineToggled() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setPaintFlags(textSticker.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onItalicToggled() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setTypefaceStyle(textSticker.getTypefaceStyle() ^ Typeface.ITALIC);
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onFontSelected(Typeface tf) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            // Unlike the other style toggles, resizeText is not called here, so the sticker keeps
            // its previous bounds.
            textSticker.setTypeface(tf);
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignmentChanged(Layout.Alignment alignment) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setTextAlign(alignment);
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextColorSelected(int color) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            if (textSticker != null) {
                textSticker.setTextColor(color);
                stickerView.invalidate();
                // Mirrors the colour into the open editor. textFragment must already be set by one
                // of the paths that open the text editor.
                textFragment.applyTextColor(color);
            }
        }
    }

    @Override
    public void onBackgroundColorSelected(int color) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setBackgroundColor(color);
            stickerView.invalidate();
            textFragment.applyBackgroundColor(color);
        }
    }

    @Override
    public void onPhotoPicked(Uri photoUri) {
        // Drops the handled sticker and clears the selection before the new photo card arrives.
        stickerView.removeCurrentSticker();
        stickerView.clearSelection();
        // Integer division runs first. A 1080 px screen gives 1080 / 3 * 2 = 720, and 1000 px
        // gives 333 * 2 = 666. The photo is then requested at that size in both dimensions.
        int size = DimenUtils.getScreenWidth(this) / 3 * 2;
        new ImageLoaderThread(photoUri, size).start();
    }

    // sticker icon listeners
    @Override
    public void onStickerSelected(StickerIcon icon) {
        Drawable drawable;
        // Asset stickers are read from a stream opened on the asset's full path. If opening the
        // stream throws IOException, no sticker is added.
        if (icon.isFromAssets()) {
            try (InputStream in = getAssets().open(icon.getFull())) {
                drawable = Drawable.createFromStream(in, null);
                stickerView.addSticker(new DrawableSticker(drawable));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            // Downloaded stickers are decoded from the file path that AssetUtils builds for the
            // icon.
            drawable = Drawable.createFromPath(AssetUtils.getStickerPath(this, icon));
            stickerView.addSticker(new DrawableSticker(drawable));
        }
    }

    public void showFragment(Fragment fragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever the panel held. No back-stack entry is added, so Back goes
        // through onBackPressed and does not pop fragments.
        ft.replace(R.id.flContainDetail,fragment);
        ft.commit();
    }

    public Bitmap copyBitmap(Bitmap bitmap){
        // Keeps the source's config and mutability in a separate bitmap, so recycling one leaves
        // the other usable.
        return bitmap.copy(bitmap.getConfig(),bitmap.isMutable());

    }

    /**
     * Fits the image's aspect ratio inside the canvas. With a 1080x1500 canvas (ratio 0.72), a
     * 2000x1000 image (ratio 2) keeps width 1080 and gets height 1080*1000/2000 = 540. A 600x1200
     * image (ratio 0.5) keeps height 1500 and gets width 1500*600/1200 = 750.
     */
    private void fitResultToImage(Uri imageUri, String assetName) {
        Pair<Integer, Integer> imageSize = ImageSizeUtils.getImageSize(this,imageUri,assetName);
        float imageWidth = imageSize.first;
        float imageHeight = imageSize.second;
        int sizeX = canvasWidth;
        int sizeY = canvasHeight;
        float canvasRatio = 1.0f * canvasWidth / canvasHeight;
        float imageRatio = imageWidth / imageHeight;
        if (imageRatio > canvasRatio){
            sizeY = (int) (sizeX * imageHeight / imageWidth);
        }
        else {
            sizeX = (int) (sizeY * imageWidth / imageHeight);
        }
        ViewGroup.LayoutParams lp = flResult.getLayoutParams();
        lp.width = sizeX;
        lp.height = sizeY;
        flResult.setLayoutParams(lp);
    }

    /**
     * Returns null for a null or recycled bitmap. Otherwise it writes a PNG to "<external
     * storage>/<Helper.app_name>/Paste Photo", named like "<Helper.savename>_42.png" with a random
     * suffix from 0 to 999. An existing file with that name is deleted and overwritten. If the
     * write fails, null is returned, as for a missing bitmap, and nothing is shared.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String external_path = Environment.getExternalStorageDirectory() + "/" + Helper.app_name + "/Paste Photo";
            File f = new File(external_path);
            if (!f.exists()) {
                f.mkdirs();
            }

            // Only 1000 suffixes exist, so a repeated draw reuses an earlier name and replaces
            // that file.
            int suffix = new Random().nextInt(1000);
            final File imagePath = new File(f, String.format("%s_%d.png",
                    Helper.savename, suffix));

            // The path is recorded before the write, so it is set even when the write then fails.
            Helper.FinalImagePath = imagePath.toString();
            if (imagePath.exists()) {
                if (imagePath.delete()) {
                    try {
                        imagePath.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                // For PNG the quality argument of 100 has no effect, because the format is
                // lossless.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return null;
                }
            } catch (Exception ignored) {
                return null;
            }

            Uri ur = Uri.fromFile(imagePath.getAbsoluteFile());
            // The scan makes the new PNG visible to gallery apps through the media store.
            MediaScannerConnection.scanFile(this, new String[]{imagePath.getAbsolutePath()}, new String[]{"image/png"}, null);
            return ur;
        } else {
            return null;
        }
    }

    /**
     * Draws flResult and everything it renders into a new ARGB_8888 bitmap of the view's current
     * size. The result is also kept in screenBitmap.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.flResult);
        view.setDrawingCacheEnabled(true);
        screenBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenBitmap);
        view.draw(c);
        return screenBitmap;
    }

    public boolean isApplicationSentToBackground(final Context context) {
        boolean isBack = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task. The result is true only when that task's top
        // activity belongs to another package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                isBack = true;
            }
        }
        return isBack;
    }


    // free style tools listener
    class FreeStyleToolsListener implements PasteToolsView.ToolsListener{
        @Override
        public void onTextSelected() {
            collageView.clearSelection();
            stickerView.removeCurrentSticker();
            stickerView.clearSelection();

            TextSticker textSticker = createTextSticker();
            TextInfo textInfo = new TextInfo(textSticker);
            textFragment = TextEditFragment.newInstance(textInfo);

            showFragment(textFragment);

            collapseDetailPanel();
            // The sticker is added after the editor fragment is shown and the panel is collapsed.
            stickerView.addSticker(textSticker);

        }

        @Override
        public void onStickerSelected() {
            collageView.clearSelection();
            showFragment(stickerFragment);
            collapseDetailPanel();

        }

        @Override
        public void onBackgroundSelected() {

            collageView.clearSelection();
            stickerView.removeCurrentSticker();
            stickerView.clearSelection();

            showFragment(PasteBackgroundFragment.newInstance());
            collapseDetailPanel();

        }

        @Override
        public void onAddMoreSelected() {

            collageView.clearSelection();
            stickerView.removeCurrentSticker();
            stickerView.clearSelection();

            showFragment(freeStyleFragment);
            collapseDetailPanel();
            stickerView.clearSelection();
        }
    }

    // image tools listener
    class ImageToolsListener implements ImageToolsView.ImageToolListener{
        @Override
        public void onFlipVertical() {
            collageView.flipSelectedVertically();
        }

        @Override
        public void onFlipHorizontal() {
            collageView.flipSelectedHorizontally();
        }

        @Override
        public void onDuplicate() {
            if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
                collageView.clearSelection();
                collageView.addCard(copyBitmap(copiedBitmap),0.5f,0.5f);
                // Selects the last index, which is the card just added.
                collageView.setSelectedPosition(collageView.getCount() - 1);
                collageView.requestLayout();
            }
        }
    }

    // collage callback
    class CollageCallback implements com.prineto.android.collageviews.CollageCallback {
        @Override
        public void remove(CardView card) {
            collageView.removeCard(card);
            hideImageTools();
        }

        @Override
        public void select(CardView card) {
            // The previous copy is recycled before being replaced, so only one copy is held at a
            // time.
            if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
                try {
                    copiedBitmap.recycle();
                }catch (RuntimeException ex){
                    ex.printStackTrace();
                }
            }

            Bitmap bitmap = card.getBitmap();
            // Null or recycled card bitmaps leave the selection unchanged and the tools hidden.
            // copiedBitmap then still refers to the recycled old copy, which onDuplicate's
            // isRecycled check skips.
            if (bitmap != null && !bitmap.isRecycled()) {
                copiedBitmap = copyBitmap(bitmap);
                collageView.setCardSelected(card);
                expandDetailPanel();
                showImageTools();
            }
        }

        @Override
        public void onTouch() {

            // A touch on the collage is treated as deselection and hides the tools.
            collageView.clearSelection();
            hideImageTools();
        }

    }

    /**
     * Applies "bg3.webp" on the first layout after onCreate, then clears defaultBgPending so later
     * layout passes leave the background alone.
     */
    class DefaultBackgroundListener implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        public void onGlobalLayout() {


            if (defaultBgPending) {
                setBackgroundAsset("bg3.webp");
                defaultBgPending = false;
            }
        }
    }

    /**
     * Keeps the size from the first layout pass only; later changes to flMain's size are not read.
     */
    class MeasureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        public void onGlobalLayout() {
            if (sizeNotMeasured){
                canvasWidth = flMain.getWidth();
                canvasHeight = flMain.getHeight();
                sizeNotMeasured = false;
            }
        }
    }

    /**
     * Glide's submit(size, size).get() blocks until the bitmap is ready, so it runs on this thread
     * and only the card insertion is posted to the UI thread. Load failures or interrupts are
     * printed and add no card.
     */
    class ImageLoaderThread extends Thread{
        final int size;
        final Uri photoUri;

        ImageLoaderThread(Uri photoUri, int size){
            this.photoUri = photoUri;
            this.size = size;
        }
        @Override
        public void run() {
            try {

                RequestBuilder<Bitmap> builder = Glide.with(PastePhotoActivity.this)
                        .asBitmap()
                        .load(photoUri);
                Bitmap b = builder
                        .submit(size, size)
                        .get();
                if (b != null) {
                    runOnUiThread(new ImageAppliedRunnable(b));
                }
            }catch (ExecutionException e){
                e.printStackTrace();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread. It expands the panel and adds the bitmap as a card with the 0.5f,
         * 0.5f arguments that onDuplicate also uses.
         */
        class ImageAppliedRunnable implements Runnable{

            final Bitmap bitmap;

            ImageAppliedRunnable(Bitmap bitmap){
                this.bitmap = bitmap;
            }
            @Override
            public void run() {
                expandDetailPanel();
                collageView.addCard(bitmap,0.5f,0.5f);

                collageView.requestLayout();
            }
        }
    }

    class StickerOperationListener implements StickerView.OnStickerOperationListener{
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            if (sticker instanceof TextSticker) {
                TextInfo textInfo = new TextInfo(((TextSticker) sticker));
                textFragment = TextEditFragment.newInstance(textInfo);
                showFragment(textFragment);
                collageView.clearSelection();
                collapseDetailPanel();
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {

        }
    }
    /**
     * Bound to the edit icon. On release it opens the text editor for a text sticker or the
     * sticker picker for an image sticker, then collapses the panel.
     */
    class StickerTouchListener implements StickerIconEvent{
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                TextInfo textInfo = new TextInfo(((TextSticker) currentSticker));
                textFragment = TextEditFragment.newInstance(textInfo);
                showFragment(textFragment);
                collapseDetailPanel();
                stickerView.setSelected(true);
            }
            else if (currentSticker instanceof DrawableSticker){
                showFragment(stickerFragment);
                collapseDetailPanel();
                stickerView.setSelected(true);
            }
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }
    }
    class DialogDismissListener implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialog) {
            onBackgroundDialogDismissed();
        }
    }

    /**
     * Connects a background download to its LoadingDialog. onStart shows the dialog with the
     * background's thumbnail, and progress percentages go straight to the dialog.
     */
    class BackgroundDownloadCallback implements EditorCallback{

        final LoadingDialog dialog;
        final Background background;

        BackgroundDownloadCallback(LoadingDialog dialog, Background background){
            this.dialog = dialog;
            this.background = background;
        }
        @Override
        public void onProgress(int percent) {
            dialog.setProgress(percent);
        }

        @Override
        public void onStart() {
            dialog.show();
            dialog.loadImage(background.getThumb());
        }

        @Override
        public void onResult(boolean isCancel, String output) {

        }

        /**
         * The downloaded background is loaded from folderName.
         */
        @Override
        public void onComplete() {
            loadBackground(folderName, background);
        }
    }
    @Override
    public void onBackgroundClick(int position, final Background background) {
        expandDetailPanel();
        // A download starts only when the background is not an asset and is found neither in the
        // general download location nor under folderName. Otherwise it is loaded directly.
        if (!background.isFromAssets() &&
                !AssetUtils.isBackgroundDownloaded(getApplicationContext(), background) &&
                !AssetUtils.isBackgroundDownloadedInFolder(getApplicationContext(), folderName,
                        background.getName())) {

            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setOnDismissListener(new DialogDismissListener());
            EditorCallback callback = new BackgroundDownloadCallback(dialog, background);

            AssetUtils.downloadBackground(this, folderName, background, callback);
        } else {

            // load background
            loadBackground(folderName, background);
        }
    }

    /**
     * Assets go through setBackgroundAsset. Other backgrounds are resolved to a file and go
     * through onImagePicked, so both paths fit flResult to the image. For non-asset backgrounds,
     * folder must be non-null because equals is called on it.
     */
    public void loadBackground(final String folder, Background background) {
        if (background.isFromAssets()) {
            String imageName = background.getName();
            setBackgroundAsset(imageName);
        } else {
            File file;
            // The "Free Style" folder uses the general background path; any other folder uses the
            // path for that folder and the background's name.
            if (folder.equals("Free Style")) {
                file = new File(AssetUtils.getBackgroundPath(
                        getApplicationContext(),
                        background));
            } else {
                file = new File(AssetUtils.getBackgroundPathInFolder(
                        getApplicationContext(),
                        folder,
                        background.getName()));
            }
            onImagePicked(Uri.fromFile(file));
        }
    }

    @Override
    public void onPanelSizeChanged(int size) {
        // Resets flResult to the full canvas, even when an image background had fitted it to a
        // smaller size.
        applyResultSize();


    }

    class onback implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }
    class save_share_onclick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            OnClick_Save_Share();
        }
    }

    class downup_click implements View.OnClickListener{
        /**
         * Toggles the panel using the same flag that both panel methods check.
         */
        @Override
        public void onClick(View view) {
            if (detailPanelCollapsed){
                expandDetailPanel();
            }
            else{
                collapseDetailPanel();

            }
        }
    }
    class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
    class CancelClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

}
