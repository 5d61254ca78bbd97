/*
 * Runs the add-photo flow under Robolectric with native graphics: the paste screen's add button, a
 * chooser result carrying a generated picture, the crop screen, the erase screen, the optional
 * smooth screen, and the saved cut showing up in the paste screen's list. Each screen is built by
 * hand from the intent the previous screen started for result, and results are passed back with
 * receiveResult. The test picture is blue on its left half and green on its right, so crops,
 * erases and saves are checked by pixel colour at computed positions. The erase-mode flags on
 * EraseActivity are static, so each test resets them first.
 */
package com.cyvefen.bridalmackupphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.cyvefen.bridalmackupphotoeditor.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Adding a photo: picker → crop → erase → save, started from the paste screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPhotoTest {
    /**
     * GREEN is not full-intensity green; assertColor compares each colour channel within 12 and
     * alpha exactly.
     */
    private static final int BLUE = Color.BLUE, GREEN = Color.rgb(0, 200, 0);
    private PasteActivity paste;
    /**
     * Kept so that later results can be delivered back against the same request intents.
     */
    private IntentForResult cropRequest, eraseRequest;
    private CropActivity crop;
    private EraseActivity erase;
    private ScaleImageView image;

    @Before
    public void resetModes() {
        // Tests start in zoom mode, so a plain drag pans (zoomModeDragPansWithoutErasing) and
        // brushStroke clicks zoom to leave it before erasing.
        EraseActivity.flag_zoom = true;
        EraseActivity.flag_erase = true;
        EraseActivity.Auto_Erase = false;
    }

    /** Picture with a blue left half and a green right half. */
    private Uri pickedImage(int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(BLUE);
        // After filling the whole picture blue, the clip limits the green fill to the right half;
        // for 200x100, x 0..99 is blue and x 100..199 is green.
        c.clipRect(width / 2, 0, width, height);
        c.drawColor(GREEN);
        // Written out as a PNG so the crop screen loads it through a file uri.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s), running the main looper between sleeps
        // so work on other threads can post back; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap render(View v) {
        // Bitmap.createBitmap throws on a zero size, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual));
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private void openCrop() throws Exception {
        paste = Robolectric.buildActivity(PasteActivity.class).setup().get();
        idle();
        paste.findViewById(R.id.imgAdd).performClick();
        IntentForResult pick = shadowOf(paste).getNextStartedActivityForResult();
        // The add button must start a chooser for result with request code 111.
        assertEquals(111, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri picked = pickedImage(200, 100);
        // Handing the picked uri back makes the paste screen start the crop screen for result with
        // that uri as data.
        shadowOf(paste).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropRequest = shadowOf(paste).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        assertEquals(picked, cropRequest.intent.getData());
        showCrop(cropRequest.intent);
    }

    private void showCrop(Intent intent) throws Exception {
        crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        final View img = crop.findViewById(R.id.img);
        // shown once the blue quarter of the picture is drawn in the view
        waitUntil(() -> {
            Bitmap shot = render(img);
            int c = shot.getPixel(img.getWidth() / 4, img.getHeight() / 2);
            // The picture loads asynchronously; at a quarter of the view's width a fitted 200x100
            // picture is in its blue half.
            return Color.blue(c) > 240 && Color.green(c) < 20;
        });
    }

    private void openErase() throws Exception {
        openCrop();
        // tv1_1 chooses a 1:1 window; done saves the crop and starts the erase screen, not
        // immediately, so the started intent is polled for.
        crop.findViewById(R.id.tv1_1).performClick();
        crop.findViewById(R.id.done).performClick();
        waitUntil(() -> shadowOf(crop).peekNextStartedActivityForResult() != null);
        eraseRequest = shadowOf(crop).getNextStartedActivityForResult();
        erase = Robolectric.buildActivity(EraseActivity.class, eraseRequest.intent).setup().get();
        idle();
        // The ScaleImageView is the paint layout's first child.
        image = (ScaleImageView) ((ViewGroup) erase.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** View point of a point of the 100x100 crop, fitted into the paint area. */
    private float[] viewPoint(float bx, float by) {
        // The 100x100 crop is fitted into the paint area and centred. Example: a 360x500 area
        // gives s = 3.6 and offsets (0, 70), so crop point (25, 25) becomes (90, 160).
        float s = Math.min(image.getWidth(), image.getHeight()) / 100f;
        return new float[]{(image.getWidth() - 100 * s) / 2 + bx * s, (image.getHeight() - 100 * s) / 2 + by * s};
    }

    private void touch(int action, float[] p, float dy) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p[0], p[1] + dy, 0);
        // Sent to the paint layout rather than the image, so the layout's own touch routing is
        // exercised.
        erase.findViewById(R.id.paintlayout).dispatchTouchEvent(e);
        e.recycle();
    }

    /** Erase mode, brush 20, offset 100: drags the finger 100 px below crop row 25, x 10..40. */
    private void brushStroke() {
        erase.findViewById(R.id.zoom).performClick();
        ((SeekBar) erase.findViewById(R.id.seek)).setProgress(20);
        ((SeekBar) erase.findViewById(R.id.seek_distance)).setProgress(50);
        // dy 100 puts the finger 100 px below crop row 25 for the whole stroke.
        touch(MotionEvent.ACTION_DOWN, viewPoint(10, 25), 100);
        touch(MotionEvent.ACTION_MOVE, viewPoint(25, 25), 100);
        touch(MotionEvent.ACTION_MOVE, viewPoint(40, 25), 100);
        touch(MotionEvent.ACTION_UP, viewPoint(40, 25), 100);
    }

    @Test
    public void addOpensCropScreenShowingThePickedImage() throws Exception {
        openCrop();
        Bitmap shot = render(crop.findViewById(R.id.img));
        // The pixel at three quarters of the width must be in the green half.
        assertColor(GREEN, shot.getPixel(shot.getWidth() * 3 / 4, shot.getHeight() / 2));
    }

    @Test
    public void oneToOneThenDoneSavesSquareCropAndOpensEraseScreen() throws Exception {
        openErase();
        assertEquals(1003, eraseRequest.requestCode);
        assertEquals(EraseActivity.class.getName(), eraseRequest.intent.getComponent().getClassName());
        // The crop is saved to a file whose path is the erase intent's data.
        Bitmap saved = BitmapFactory.decodeFile(eraseRequest.intent.getData().getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // centre square of the 200x100 picture: x 50..150, so blue then green
        assertColor(BLUE, saved.getPixel(20, 50));
        // Crop x 80 is picture x 130, in the green half.
        assertColor(GREEN, saved.getPixel(80, 50));
        // Const.bmp holds the same 100x100 crop in memory.
        assertEquals(100, Const.bmp.getWidth());
    }

    @Test
    public void eraseScreenShowsTheCrop() throws Exception {
        openErase();
        assertNotNull(image);
        Bitmap shot = render(erase.findViewById(R.id.paintlayout));
        float[] blue = viewPoint(20, 50), green = viewPoint(80, 50);
        assertColor(BLUE, shot.getPixel((int) blue[0], (int) blue[1]));
        assertColor(GREEN, shot.getPixel((int) green[0], (int) green[1]));
    }

    @Test
    public void brushErasesAboveTheFingerAndUndoRedoStepThroughIt() throws Exception {
        openErase();
        brushStroke();
        Bitmap b = image.getBitmap2();
        assertEquals(0, Color.alpha(b.getPixel(25, 25)));
        float s = Math.min(image.getWidth(), image.getHeight()) / 100f;
        // 100 view px below the erased row is 100 / s bitmap rows further down; with s = 3.6,
        // int(25 + 27.8) = row 52, which must still be blue.
        assertColor(BLUE, b.getPixel(25, (int) (25 + 100 / s)));
        // The stroke also fills the static magnifier bitmap.
        assertNotNull(EraseActivity.magnifierBitmap);

        // Undo restores the stroke's pixels and redo reapplies the whole stroke, checked at both x
        // 25 and x 40.
        erase.findViewById(R.id.undo).performClick();
        assertColor(BLUE, image.getBitmap2().getPixel(25, 25));
        erase.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(image.getBitmap2().getPixel(25, 25)));
        assertEquals(0, Color.alpha(image.getBitmap2().getPixel(40, 25)));
    }

    @Test
    public void autoEraseClearsTheTouchedColourOnly() throws Exception {
        openErase();
        erase.findViewById(R.id.auto_erase).performClick();
        ((SeekBar) erase.findViewById(R.id.seek_thresold)).setProgress(10);
        touch(MotionEvent.ACTION_DOWN, viewPoint(20, 50), 0);
        touch(MotionEvent.ACTION_UP, viewPoint(20, 50), 0);
        Bitmap b = image.getBitmap2();
        assertEquals(0, Color.alpha(b.getPixel(20, 50)));
        // The far blue corner (5, 95) is cleared too, while green pixels anywhere stay opaque.
        assertEquals(0, Color.alpha(b.getPixel(5, 95)));
        assertColor(GREEN, b.getPixel(80, 50));
        assertColor(GREEN, b.getPixel(95, 5));
    }

    @Test
    public void saveWritesCutPngHandsPathBackAndPasteScreenListsIt() throws Exception {
        openErase();
        brushStroke();
        erase.findViewById(R.id.save).performClick();
        // Advances the main looper clock by one second, running delayed tasks the save posts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        waitUntil(() -> erase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        String path = shadowOf(erase).getResultIntent().getStringExtra("image_path");
        File file = new File(path);
        // The cut is named as in ImageUtil.newCutFile: inside AppDirectories.directory, with _Cut_
        // in the name and a .png ending.
        assertEquals(AppDirectories.directory, file.getParentFile());
        assertTrue(file.getName().contains("_Cut_") && file.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The saved PNG is read at view positions, so it is indexed like the paint area and not
        // like the 100x100 crop.
        float[] gone = viewPoint(25, 25), kept = viewPoint(25, 75);
        assertEquals(0, Color.alpha(png.getPixel((int) gone[0], (int) gone[1])));
        assertColor(BLUE, png.getPixel((int) kept[0], (int) kept[1]));

        // The path is forwarded back step by step: erase to crop under image_path, crop finishes
        // and passes it on, and the paste screen's list gains it.
        shadowOf(crop).receiveResult(eraseRequest.intent, Activity.RESULT_OK, shadowOf(erase).getResultIntent());
        assertTrue(crop.isFinishing());
        assertEquals(path, shadowOf(crop).getResultIntent().getStringExtra("image_path"));
        shadowOf(paste).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        final Item_Add_Photo list = paste.freeStyleFragment.itemAddPhoto;
        waitUntil(() -> list.getItemCount() == 1);
        assertEquals(Uri.fromFile(file), list.getItem(0));
    }

    private static int partlyClear(Bitmap b) {
        // Counts partly transparent pixels (alpha from 1 to 254), which are the softened edge
        // pixels.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int alpha = Color.alpha(b.getPixel(x, y));
                if (alpha > 0 && alpha < 255) n++;
            }
        }
        return n;
    }

    @Test
    public void smoothScreenSavesSoftenedCutAndPasteScreenListsIt() throws Exception {
        openErase();
        brushStroke();
        erase.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Built with no intent; its output is then compared with Helper.bmpsmoooth.
        final Activity_Smooth_Image smooth = Robolectric.buildActivity(Activity_Smooth_Image.class).setup().get();
        smooth.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> smooth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(smooth).getResultCode());
        File file = new File(shadowOf(smooth).getResultIntent().getStringExtra("image_path"));
        assertEquals(AppDirectories.directory, file.getParentFile());
        assertTrue(file.getName().contains("_Cut_") && file.getName().endsWith(".png"));
        // The saved cut must have more than 20 more partly transparent pixels than
        // Helper.bmpsmoooth.
        assertTrue(partlyClear(BitmapFactory.decodeFile(file.getPath())) > partlyClear(Helper.bmpsmoooth) + 20);

        // A fresh paste screen must list both cuts saved in this test; their order is not fixed,
        // so either position is accepted.
        final PasteActivity again = Robolectric.buildActivity(PasteActivity.class).setup().get();
        waitUntil(() -> again.freeStyleFragment.itemAddPhoto.getItemCount() == 2);
        assertTrue(Uri.fromFile(file).equals(again.freeStyleFragment.itemAddPhoto.getItem(0))
                || Uri.fromFile(file).equals(again.freeStyleFragment.itemAddPhoto.getItem(1)));
    }

    private Bitmap cropWith(int ratioLabel) throws Exception {
        crop.findViewById(ratioLabel).performClick();
        return savedCrop();
    }

    /**
     * getNextStartedActivityForResult consumes the request, so the next savedCrop polls for a new
     * one.
     */
    private Bitmap savedCrop() throws Exception {
        crop.findViewById(R.id.done).performClick();
        waitUntil(() -> shadowOf(crop).peekNextStartedActivityForResult() != null);
        return BitmapFactory.decodeFile(shadowOf(crop).getNextStartedActivityForResult().intent.getData().getPath());
    }

    @Test
    public void cropWindowIsLargestCentredOfRatioOrWholeImage() throws Exception {
        openCrop();
        Bitmap wide = cropWith(R.id.tv16_9);
        // The largest centred 16:9 window in 200x100 is 177.8 by 100; the saved crop is 178 wide.
        assertEquals(178, wide.getWidth());
        assertEquals(100, wide.getHeight());
        Bitmap original = cropWith(R.id.tvOriginal);
        assertEquals(200, original.getWidth());
        // Custom starts as the whole picture.
        Bitmap custom = cropWith(R.id.tvCustom);
        assertEquals(200, custom.getWidth());
        assertEquals(100, custom.getHeight());

        // a gallery pick: a content uri of a 160x200 picture
        byte[] png = Files.readAllBytes(new File(pickedImage(160, 200).getPath()).toPath());
        Uri gallery = Uri.parse("content://gallery/1");
        // The content uri is served from memory through the content resolver, so the crop screen
        // loads a 160x200 picture without a file path.
        shadowOf(crop.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(png));
        showCrop(new Intent().setData(gallery));
        Bitmap whole = cropWith(R.id.tvOriginal);
        assertEquals(160, whole.getWidth());
        assertEquals(200, whole.getHeight());
    }

    /** Drags a finger on the crop view between two points of the 200x100 picture. */
    private void dragCrop(float fromX, float fromY, float toX, float toY) {
        View img = crop.findViewById(R.id.img);
        // Same fitting as the crop view: picture points are scaled by the smaller ratio and
        // centred in the view.
        float s = Math.min(img.getWidth() / 200f, img.getHeight() / 100f);
        float left = (img.getWidth() - 200 * s) / 2, top = (img.getHeight() - 100 * s) / 2;
        // ACTION_UP repeats the end point, so the last move is not undone.
        float[][] at = {{fromX, fromY}, {toX, toY}, {toX, toY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], left + at[i][0] * s, top + at[i][1] * s, 0);
            // The view must consume each event.
            assertTrue(img.dispatchTouchEvent(e));
            e.recycle();
        }
    }

    @Test
    public void draggedCornerAndWindowAreWhatIsSaved() throws Exception {
        openCrop();
        crop.findViewById(R.id.tvCustom).performClick();
        // Dragging the top-left corner from (0, 0) to (50, 50) leaves the window at x 50..200, y
        // 50..100.
        dragCrop(0, 0, 50, 50);
        // A drag starting inside the window moves it 25 to the left, to x 25..175.
        dragCrop(125, 75, 100, 75);
        // window x 25..175, y 50..100: blue up to picture x 100, so to crop x 75
        Bitmap saved = savedCrop();
        assertEquals(150, saved.getWidth());
        assertEquals(50, saved.getHeight());
        // Crop x 70 is picture x 95 (blue) and crop x 80 is picture x 105 (green).
        assertColor(BLUE, saved.getPixel(70, 25));
        assertColor(GREEN, saved.getPixel(80, 25));
    }

    @Test
    public void zoomModeDragPansWithoutErasing() throws Exception {
        openErase();
        // In zoom mode, a 30-unit drag moves the image, not the pixels.
        touch(MotionEvent.ACTION_DOWN, viewPoint(40, 50), 0);
        touch(MotionEvent.ACTION_MOVE, viewPoint(70, 50), 0);
        touch(MotionEvent.ACTION_UP, viewPoint(70, 50), 0);
        assertColor(BLUE, image.getBitmap2().getPixel(40, 50));
        float[] p = viewPoint(70, 50);
        // After panning, crop point 40 sits where crop point 70 used to be, so the view shows blue
        // there instead of green.
        assertColor(BLUE, render(image).getPixel((int) p[0], (int) p[1]));
    }

    @Test
    public void failedSaveShowsErrorAndStaysOpen() throws Exception {
        openErase();
        // Points the save folder at a subfolder the test never creates, so writing the cut fails.
        AppDirectories.directory = new File(AppDirectories.directory, "missing");
        erase.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // A failed save must show the error string as a toast and leave the erase screen open.
        waitUntil(() -> erase.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(erase.isFinishing());
    }
}
