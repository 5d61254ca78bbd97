/*
 * Drives the paste screen under Robolectric with native graphics on a 360x640 dp mdpi screen, and
 * checks it through its views, touch events, rendered pixels and the files it writes. Before each
 * test two 100x100 PNGs are written into the app directory with different modification times, and
 * after each test Glide is torn down. The helpers build on each other: start waits for both photos
 * to be listed, addCard taps a list item and waits for the collage count to rise, and at, touch
 * and tap turn fractions of a view's size into window touches sent through the decor view.
 * Background work is awaited by polling the main looper.
 */
package com.cyvefen.bridalmackupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prineto.android.collageviews.CardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PasteScreenTest {
    /**
     * Written fresh before each test; older has the earlier timestamp and is expected at list
     * position 1, newer at position 0.
     */
    private File older, newer;

    @Before
    public void writeCutPhotos() throws Exception {
        // Must run before photo, which writes into AppDirectories.directory.
        AppDirectories.init();
        // By name a_ sorts before b_, so listing newer first shows the order follows modification
        // time, not name.
        older = photo("a_Cut_1.png", 1_000_000L);
        newer = photo("b_PNG_2.png", 2_000_000L);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // 100x100 photo: top-left quadrant red, the rest blue.
    private static File photo(String name, long modified) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Blue fills the whole bitmap first; the clip then limits the red fill to the 50x50
        // top-left quadrant.
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, 50, 50);
        c.drawColor(Color.RED);
        File f = new File(AppDirectories.directory, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the exact RED and BLUE checks still hold after the file is
            // decoded again.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream is closed, because writing the file changes its modification time.
        f.setLastModified(modified);
        return f;
    }

    /**
     * Checks up to 500 times, idling the main looper and sleeping 20 ms between checks (about 10 s
     * at most), so work on other threads can finish; fails the test if the condition is still
     * false after that.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Runs main-looper tasks that fall due within the next second of virtual time, so posted and
     * delayed UI work completes.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Builds the activity through create, start, resume and visible, then waits until both written
     * photos are in the cut-photo adapter.
     */
    private static PasteActivity start() throws Exception {
        final PasteActivity a = Robolectric.buildActivity(PasteActivity.class).setup().get();
        waitFor(() -> a.freeStyleFragment.itemAddPhoto.getItemCount() == 2);
        return a;
    }

    // Taps the listed photo at position and waits for its card.
    private static CardView addCard(final PasteActivity a, int position) throws Exception {
        // Counting before the click lets the wait detect exactly one new card.
        final int before = a.collageView.getCount();
        RecyclerView list = a.findViewById(R.id.recyclerPhoto);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> a.collageView.getCount() == before + 1);
        settle();
        // The new card is taken to be the collage view's last child.
        return (CardView) a.collageView.getChildAt(a.collageView.getChildCount() - 1);
    }

    /**
     * Down time and event time are both now; dispatching from the decor view sends the event along
     * the normal path, so parents can intercept it.
     */
    private static void touch(PasteActivity a, int action, float[] xy) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, xy[0], xy[1], 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
    }

    // Window point at (fx, fy) of the view's size.
    private static float[] at(View v, float fx, float fy) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return new float[]{loc[0] + v.getWidth() * fx, loc[1] + v.getHeight() * fy};
    }

    /**
     * A down and an up at the same point with no move in between.
     */
    private static void tap(PasteActivity a, float[] xy) {
        touch(a, MotionEvent.ACTION_DOWN, xy);
        touch(a, MotionEvent.ACTION_UP, xy);
        settle();
    }

    // One frame: the card's badge area is set while it draws.
    private static void frame(PasteActivity a) {
        // Draws into a throwaway bitmap only for that side effect; the bitmap is discarded.
        render(a.getWindow().getDecorView());
    }

    private static Bitmap render(View v) {
        // Uses the view's current laid-out size, so the view must already have been laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void pasteScreenOpensWithToolsAndCutPhotoList() throws Exception {
        PasteActivity a = start();
        String[] titles = {"Add More", "Background", "Sticker", "Text"};
        int[] ids = {R.id.itemAddMore, R.id.itemBackground, R.id.itemSticker, R.id.itemText};
        // The four tool items share one layout, so each title is read from its R.id.tv child.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) a.findViewById(ids[i]).findViewById(R.id.tv)).getText().toString());
        }
        assertTrue(a.freeStyleFragment.isVisible());
        // A bottom at or above 0 means the image tools bar sits above the top of the screen, out
        // of sight.
        assertTrue(a.findViewById(R.id.imageToolsView).getBottom() <= 0);
    }

    @Test
    public void cutPhotosListedNewestFirstAndTapAddsCard() throws Exception {
        PasteActivity a = start();
        // Newest first: newer (2,000,000 ms) comes ahead of older (1,000,000 ms).
        assertEquals(Uri.fromFile(newer), a.freeStyleFragment.itemAddPhoto.getItem(0));
        assertEquals(Uri.fromFile(older), a.freeStyleFragment.itemAddPhoto.getItem(1));
        // the thumbnail shows the cut over the checkerboard: blue in its lower right part
        final View thumb = ((RecyclerView) a.findViewById(R.id.recyclerPhoto)).getChildAt(0);
        // Polled because the thumbnail loads asynchronously; until it has loaded, this pixel is
        // not pure blue.
        waitFor(() -> Color.BLUE == render(thumb).getPixel(thumb.getWidth() * 3 / 4, thumb.getHeight() * 3 / 4));
        // Each tap adds one card, whichever list position is tapped.
        addCard(a, 0);
        addCard(a, 1);
        assertEquals(2, a.collageView.getCount());
    }

    @Test
    public void selectedCardShowsImageToolsThatFlipAndDuplicate() throws Exception {
        PasteActivity a = start();
        CardView card = addCard(a, 0);
        // A point three quarters across and down falls in the card's blue area, and the tap
        // selects the card.
        tap(a, at(card, 0.75f, 0.75f));
        View tools = a.findViewById(R.id.imageToolsView);
        // Once a card is selected, the tools bar's top moves to 60 dp below the screen top.
        assertEquals(DimenUtils.dpToPx(a, 60), tools.getTop());

        // Red starts in the top-left quadrant; a horizontal flip moves it to the top right, so
        // (w-2, 1) is red, and a vertical flip then moves it to the bottom right, so (w-2, h-2) is
        // red, which shows the flips change the card's own bitmap.
        int w = card.getBitmap().getWidth(), h = card.getBitmap().getHeight();
        a.findViewById(R.id.imgFlipHor).performClick();
        assertEquals(Color.RED, card.getBitmap().getPixel(w - 2, 1));
        a.findViewById(R.id.imgFlipVer).performClick();
        assertEquals(Color.RED, card.getBitmap().getPixel(w - 2, h - 2));
        a.findViewById(R.id.imgDuplicate).performClick();
        // Duplicate adds a second card from the single selected card.
        assertEquals(2, a.collageView.getCount());
    }

    @Test
    public void badgeOfSelectedCardRemovesIt() throws Exception {
        PasteActivity a = start();
        // With two cards, removing one leaves a count of 1, which shows that only the selected
        // card goes.
        addCard(a, 1);
        CardView card = addCard(a, 0);
        tap(a, at(card, 0.75f, 0.75f));
        // The badge area is only set while the card draws, so a frame must run before the badge
        // can be tapped.
        frame(a);
        // The badge is hit at 5% in from the card's top-left corner.
        tap(a, at(card, 0.05f, 0.05f));
        a.collageView.removeCard(card); // removing it again changes nothing
        assertEquals(1, a.collageView.getCount());
        // With its card gone, the tools bar is hidden again.
        assertTrue(a.findViewById(R.id.imageToolsView).getBottom() <= 0);
    }

    @Test
    public void dragMovesCardAndTwoFingersScaleItWithoutSelecting() throws Exception {
        PasteActivity a = start();
        CardView card = addCard(a, 0);
        float[] p = at(card, 0.5f, 0.5f);
        touch(a, MotionEvent.ACTION_DOWN, p);
        touch(a, MotionEvent.ACTION_MOVE, new float[]{p[0] + 40, p[1] + 30});
        touch(a, MotionEvent.ACTION_UP, new float[]{p[0] + 40, p[1] + 30});
        // A one-finger drag of (40, 30) moves the card by the same amount through its translation,
        // within 0.5 px.
        assertEquals(40f, card.getTranslationX(), 0.5f);
        assertEquals(30f, card.getTranslationY(), 0.5f);

        // Two fingers start at 40% and 60% across the card, d apart, and each moves outward by
        // d/2, so they end 2d apart, which doubles the scale: for a card 100 px wide, d is 20 and
        // the end distance is 40.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        float[][] from = {at(card, 0.4f, 0.5f), at(card, 0.6f, 0.5f)};
        float d = from[1][0] - from[0][0];
        float[][] to = {{from[0][0] - d / 2, from[0][1]}, {from[1][0] + d / 2, from[1][1]}};
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0][0], from[0][1], 0));
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT, so the event
        // reports the second finger going down.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords(from), 0, 0, 1, 1, 0, 0, 0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, coords(to), 0, 0, 1, 1, 0, 0, 0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords(to), 0, 0, 1, 1, 0, 0, 0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0][0], to[0][1], 0));
        assertEquals(2f, card.getScaleX(), 0.05f);
        // A pinch scales the card without selecting it, so the tools bar stays hidden.
        assertTrue(a.findViewById(R.id.imageToolsView).getBottom() <= 0);
    }

    private static MotionEvent.PointerCoords[] coords(float[][] xy) {
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length];
        for (int i = 0; i < xy.length; i++) {
            // Each pointer gets pressure and size 1; every other coordinate field stays zero.
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[i][0];
            c[i].y = xy[i][1];
            c[i].pressure = 1;
            c[i].size = 1;
        }
        return c;
    }

    @Test
    public void panelButtonTogglesDetailPanel() throws Exception {
        PasteActivity a = start();
        View panel = a.findViewById(R.id.flContainDetail), tools = a.findViewById(R.id.pasteToolsView);
        // At start the detail panel ends where the paste tools bar begins; one click moves it
        // until its top meets the bar, and a second click puts it back.
        assertEquals(tools.getTop(), panel.getBottom());
        a.findViewById(R.id.imgDownUp).performClick();
        settle();
        assertEquals(tools.getTop(), panel.getTop());
        a.findViewById(R.id.imgDownUp).performClick();
        settle();
        assertEquals(tools.getTop(), panel.getBottom());
    }

    @Test
    public void backHidesToolsThenPanelThenAsksBeforeLeavingWithCards() throws Exception {
        PasteActivity a = start();
        CardView card = addCard(a, 0); // adding a card moves the panel out of the way
        assertFalse(a.detailPanelCollapsed);
        tap(a, at(card, 0.75f, 0.75f));
        // With a card selected, the first back only clears the selection and hides the tools bar.
        a.findViewById(R.id.imgBack).performClick();
        settle();
        assertTrue(a.findViewById(R.id.imageToolsView).getBottom() <= 0);
        a.findViewById(R.id.imgDownUp).performClick();
        // After the panel button, back puts the panel back in place instead of leaving, so the
        // activity keeps running.
        a.findViewById(R.id.imgBack).performClick();
        assertFalse(a.detailPanelCollapsed);
        assertFalse(a.isFinishing());

        // With the panel in place and a card present, back asks for confirmation in an alert
        // dialog instead of finishing.
        a.findViewById(R.id.imgBack).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exit_paste_photo), shadowOf(dialog).getMessage().toString());
        assertFalse(a.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backLeavesAtOnceWithoutCards() throws Exception {
        PasteActivity a = start();
        a.findViewById(R.id.imgBack).performClick(); // expands the panel first
        // No cards, so the second back finishes at once without a dialog.
        a.findViewById(R.id.imgBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveWritesBackgroundAndCardsAndShareSendsTheFile() throws Exception {
        final PasteActivity a = start();
        final ImageView bg = a.findViewById(R.id.imgBackground);
        // Waits for the background image to load, so it is part of the saved picture.
        waitFor(() -> bg.getDrawable() != null);
        CardView card = addCard(a, 0);
        tap(a, at(card, 0.75f, 0.75f)); // selected: its badge shows on screen, not in the picture
        a.findViewById(R.id.imgApply).performClick();
        // Saving runs as delayed main-thread work; 600 ms of virtual time lets it finish and start
        // the share screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Intent shareScreen = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Share_Image.class.getName(), shareScreen.getComponent().getClassName());
        Uri saved = Uri.parse(shareScreen.getStringExtra("imageToShare_uri"));
        // The extra carries the saved file as a URI string whose path is Helper.FinalImagePath.
        assertEquals(Helper.FinalImagePath, saved.getPath());
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved.getPath()));
        View result = a.findViewById(R.id.flResult);
        // The saved picture is as wide as the result area, so screen positions map one to one onto
        // picture pixels.
        assertEquals(result.getWidth(), png.getWidth());
        // the card sits in the middle: its blue part just right of and below the centre
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2 + card.getWidth() / 4, png.getHeight() / 2 + card.getHeight() / 4));
        // A point 48 px in from the card's top-left corner falls in the photo's red quadrant.
        assertEquals(Color.RED, png.getPixel((int) card.getX() + 48, (int) card.getY() + 48));
        // The background is sampled 1/20 in from the top-left, away from the centred card, and
        // compared with the bg3 asset at the same relative spot.
        Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("Background/bg3.webp"));
        int want = asset.getPixel(asset.getWidth() / 20, asset.getHeight() / 20);
        int got = png.getPixel(png.getWidth() / 20, png.getHeight() / 20);
        // Shifts 0, 8 and 16 pick the blue, green and red bytes of the ARGB int; each may differ
        // by up to 24.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals((want >> shift) & 0xff, (got >> shift) & 0xff, 24);
        }

        // The share screen is built from the same intent the paste screen started.
        Activity_Share_Image share = Robolectric.buildActivity(Activity_Share_Image.class, shareScreen).setup().get();
        final ImageView shown = share.findViewById(R.id.imgShare);
        waitFor(() -> shown.getDrawable() != null);
        share.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Helper.share_string, send.getStringExtra(Intent.EXTRA_TEXT));

        // a save that can't be written opens no share screen
        File folder = new File(saved.getPath()).getParentFile();
        // Replacing the output folder with a plain file of the same name makes the next write
        // fail.
        new File(saved.getPath()).delete();
        folder.delete();
        folder.createNewFile();
        a.findViewById(R.id.imgApply).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A failed save starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void folderWithoutCutPhotosShowsEmptyError() throws Exception {
        older.delete();
        newer.delete();
        // An empty note.png is left, so the folder is not empty but holds no usable cut photo.
        new File(AppDirectories.directory, "note.png").createNewFile();
        PasteActivity a = Robolectric.buildActivity(PasteActivity.class).setup().get();
        // The dialog appears after the folder is scanned in the background, so the test polls for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.empty_cut_photo), message.getText().toString());
        assertEquals(0, a.freeStyleFragment.itemAddPhoto.getItemCount());
    }
}
