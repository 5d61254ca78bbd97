/*
 * Tests the paste screen's Background tool under Robolectric with native graphics: the Local asset
 * list, choosing an asset, an image from a chooser, the colour dialog and the colour strip, a
 * remote folder download, and the look of remote items. Each test opens the tool through
 * openBackgroundTool. It then checks the aspect ratio from the result frame's layout params, and
 * the centre colour by drawing imgBackground to a bitmap. Work that finishes off the main thread
 * is awaited by polling with waitFor, and Glide is torn down after every test.
 */
package com.cyvefen.bridalmackupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The qualifiers give a 360x640 dp mdpi screen, where one dp is one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BackgroundToolTest {

    @After
    public void tearDown() {
        // Clears Glide's shared instance so loads and caches from one test do not reach the next.
        Glide.tearDown();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, 20 ms apart (about 5 s), running the main looper between sleeps;
        // the final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    // Starts the paste screen, taps the Background tool and waits for the Local list.
    private static PasteActivity openBackgroundTool() throws Exception {
        final PasteActivity a = Robolectric.buildActivity(PasteActivity.class).setup().get();
        // Waits for the screen's first background to load before opening the tool.
        waitFor(() -> ((ImageView) a.findViewById(R.id.imgBackground)).getDrawable() != null); // bg3.webp
        a.findViewById(R.id.itemBackground).performClick();
        // The list is created when the tool opens, so the wait first checks that it exists and
        // then that its adapter has items; the extra second lets it lay out.
        waitFor(() -> list(a) != null && list(a).getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static float resultRatio(PasteActivity a) {
        // The frame's width over its height; it follows the shown background's aspect ratio.
        ViewGroup.LayoutParams lp = a.flResult.getLayoutParams();
        return 1f * lp.width / lp.height;
    }

    // Colour at the centre of the background view as drawn.
    private static int backgroundPixel(Activity a) {
        // Drawing the whole view paints both its background drawable and its image, so a colour or
        // a picture can be checked the same way.
        View v = a.findViewById(R.id.imgBackground);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static int backgroundColor(Activity a) {
        // Casts to ColorDrawable, so it works only after a colour has been set as the background.
        return ((ColorDrawable) a.findViewById(R.id.imgBackground).getBackground()).getColor();
    }

    private static boolean near(int expected, int actual) {
        // Each colour channel must be within 7; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    private static File png(File f, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid-colour PNG of the given size, used as a picked, downloaded or placeholder file.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void localTabListsAssetBackgrounds() throws Exception {
        PasteActivity a = openBackgroundTool();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals("Local", tabs.getTabAt(0).getText().toString());
        Background_Item items = (Background_Item) list(a).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getItemCount(); i++) {
            // Every item must come from assets, and the count must equal the files in the
            // Background asset folder.
            assertTrue(items.getItem(i).isFromAssets());
            names.add(items.getItem(i).getName());
        }
        assertTrue(names.contains("bg3.webp"));
        assertEquals(names.size(), a.getAssets().list("Background").length);
    }

    @Test
    public void tappedAssetBackgroundIsShownAndFitsResult() throws Exception {
        final PasteActivity a = openBackgroundTool();
        Background_Item items = (Background_Item) list(a).getAdapter();
        int pos = 0;
        while (!items.getItem(pos).getName().equals("bg1.webp")) pos++;
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled in and laid out first.
        list(a).scrollToPosition(pos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = list(a).findViewHolderForAdapterPosition(pos).itemView;
        row.performClick();
        assertEquals(480f / 270f, resultRatio(a), 0.02f); // bg1.webp is 480x270
        items.notifyDataSetChanged();
        row.performClick(); // tapped while the list is laid out again: nothing happens
        assertEquals(480f / 270f, resultRatio(a), 0.02f);
        // The background is wider than it is tall, and the frame's width equals the canvas width.
        assertEquals(a.canvasWidth, a.flResult.getLayoutParams().width);
        // requestLayout on each poll has the frame measured again before the view is drawn.
        waitFor(() -> { a.flResult.requestLayout(); return near(Color.rgb(70, 130, 180), backgroundPixel(a)); });
    }

    @Test
    public void pickedImageBecomesBackground() throws Exception {
        final PasteActivity a = openBackgroundTool();
        a.findViewById(R.id.imgImageIcon).performClick();
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_PICK intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = png(new File(a.getCacheDir(), "picked.png"), 200, 100, Color.RED);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // A 200x100 pick gives ratio 2.
        assertEquals(2f, resultRatio(a), 0.01f);
        waitFor(() -> { a.flResult.requestLayout(); return near(Color.RED, backgroundPixel(a)); });

        // a gallery pick: a content uri of a 100x200 picture
        byte[] tall = Files.readAllBytes(png(new File(a.getCacheDir(), "tall.png"), 100, 200, Color.BLUE).toPath());
        Uri gallery = Uri.parse("content://gallery/2");
        // The tall picture is served from memory through a content uri, so loading it goes through
        // the content resolver.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(tall));
        a.findViewById(R.id.imgImageIcon).performClick();
        chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gallery));
        // A 100x200 pick gives ratio 0.5.
        assertEquals(0.5f, resultRatio(a), 0.01f);
    }

    @Test
    public void colourDialogSetsPickedColour() throws Exception {
        PasteActivity a = openBackgroundTool();
        a.findViewById(R.id.imgColorIcon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        // The dialog opens with white selected and 12 swatches.
        assertEquals(Color.WHITE, picker.getSelectedColor());
        assertEquals(12, picker.getAllColors().length);
        // Tap the second swatch of the first row (4 columns for 12 colours).
        float cell = picker.getWidth() / 4, x = cell * 1.5f, y = cell * 0.5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The second swatch of the first row is red.
        assertEquals(Color.RED, picker.getSelectedColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, backgroundColor(a));
        assertTrue(near(Color.RED, backgroundPixel(a))); // the image is cleared
    }

    @Test
    public void colourStripTapSetsColourAndFullCanvas() throws Exception {
        PasteActivity a = openBackgroundTool();
        RecyclerView strip = a.findViewById(R.id.recyclerViewcolor);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick(); // #E91E63
        assertEquals(Color.parseColor("#E91E63"), backgroundColor(a));
        assertTrue(near(Color.parseColor("#E91E63"), backgroundPixel(a)));
        // A colour fills the whole canvas: the frame takes both canvas sizes.
        assertEquals(a.canvasWidth, a.flResult.getLayoutParams().width);
        assertEquals(a.canvasHeight, a.flResult.getLayoutParams().height);
    }

    @Test
    public void remoteFolderListsEntriesAndDownloadLoadsThem() throws Exception {
        final PasteActivity a = openBackgroundTool();
        File source = png(new File(a.getCacheDir(), "remote.png"), 100, 300, Color.GREEN);
        // Two folders: Wedding's first entry points at a local file uri, so its download copies
        // that file; the other entries are placeholders.
        String json = "{\"Wedding\":[{\"name\":\"w1.png\",\"full\":\"" + Uri.fromFile(source)
                + "\",\"thumb\":\"" + Uri.fromFile(source) + "\"},{\"name\":\"w2.png\",\"full\":\"x\",\"thumb\":\"x\"}],"
                + "\"Party\":[{\"name\":\"p1.png\",\"full\":\"y\",\"thumb\":\"y\"}]}";
        // Only the requested folder's entries are returned, and a folder absent from the JSON
        // gives an empty list.
        List<Background> wedding = AssetUtils.getRemoteBackgrounds(json, "Wedding");
        assertEquals(2, wedding.size());
        assertEquals("w1.png", wedding.get(0).getName());
        assertFalse(wedding.get(0).isFromAssets());
        assertTrue(AssetUtils.getRemoteBackgrounds(json, "Beach").isEmpty());

        a.onFolderSelected("Wedding");
        a.onBackgroundClick(0, wedding.get(0));
        final File file = new File(AssetUtils.getBackgroundPathInFolder(a, "Wedding", "w1.png"));
        // Waits for the file to be written and for the frame to take the 100x300 ratio of 1/3.
        waitFor(() -> file.exists() && Math.abs(resultRatio(a) - 1f / 3f) < 0.01f);
        // The downloaded file must have the source's byte length.
        assertEquals(source.length(), file.length());
        assertTrue(AssetUtils.isBackgroundDownloadedInFolder(a, "Wedding", "w1.png"));
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog must show full progress (100) when done.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        waitFor(() -> near(Color.GREEN, backgroundPixel(a)));
    }

    @Test
    public void remoteItemsAreDimmedUntilDownloaded() throws Exception {
        PasteActivity a = openBackgroundTool();
        Background shared = new Background("s.png", "x", "x", false);
        Background other = new Background("o.png", "x", "x", false);
        // Writes a file where a download of shared would be stored, so it counts as downloaded
        // without any network use.
        File sharedFile = new File(AssetUtils.getBackgroundPath(a, shared));
        sharedFile.getParentFile().mkdirs();
        png(sharedFile, 10, 10, Color.BLUE);
        assertTrue(AssetUtils.isBackgroundDownloaded(a, shared));
        // The same file also counts in the FREE_STYLE folder.
        assertTrue(AssetUtils.isBackgroundDownloadedInFolder(a, Constants.FREE_STYLE, "s.png"));
        List<Background> items = new ArrayList<>();
        items.add(shared);
        items.add(other);
        Background_Item adapter = (Background_Item) list(a).getAdapter();
        adapter.setItems(items);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] pixels = new int[2]; // the grey placeholder, as drawn
        for (int i = 0; i < 2; i++) {
            View img = list(a).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img);
            Bitmap b = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
            img.draw(new Canvas(b));
            pixels[i] = b.getPixel(img.getWidth() / 2, img.getHeight() / 2);
        }
        // The downloaded item is drawn as the plain grey placeholder; the other must be darker,
        // its red channel more than 40 below the grey.
        assertTrue(near(0xFF9E9E9E, pixels[0]));
        assertTrue(Color.red(pixels[1]) < 0x9E - 40);
    }
}
