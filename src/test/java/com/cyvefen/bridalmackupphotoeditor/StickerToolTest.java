/*
 * Drives the paste screen's sticker tool under Robolectric with native graphics at 360x640 dp
 * mdpi. Before each test the activity is built and the Sticker tool item clicked, so the sticker
 * fragment is showing; the activity and its StickerView are kept in fields. Stickers are added by
 * clicking items in the sticker list. Touches go straight to the sticker view in its own
 * coordinates, so tests can hit the icons at a sticker's mapped corners. After each click or tap,
 * main-looper work is run for one second of virtual time.
 */
package com.cyvefen.bridalmackupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StickerToolTest {
    private PasteActivity a;
    private StickerView sv;

    @Before
    public void openStickerTool() {
        a = Robolectric.buildActivity(PasteActivity.class).setup().get();
        // Read once after setup and used by every helper that touches or queries stickers.
        sv = a.stickerView;
        // Opens the sticker fragment before any test runs.
        a.findViewById(R.id.itemSticker).performClick();
        idle();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private RecyclerView list(int id) {
        return a.findViewById(id);
    }

    private void clickItem(int recycler, int position) {
        // The position must already be laid out, because findViewHolderForAdapterPosition returns
        // null for holders that are not.
        list(recycler).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private Sticker addFirstSticker() {
        clickItem(R.id.recyclerSticker, 0);
        // Returns the sticker just added, which the view makes its current sticker.
        return sv.getCurrentSticker();
    }

    // Touches the sticker view at (x, y) of its own coordinates.
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sent to the sticker view itself rather than the window, so x and y are in its own
        // coordinates.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void stickerToolShowsNineCategoriesWithIconsAndFirstCategoryStickers() {
        assertTrue(a.stickerFragment.isVisible());
        RecyclerView categories = list(R.id.recyclerStickerCategory);
        assertEquals(9, categories.getAdapter().getItemCount());
        View first = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nescklace", ((TextView) first.findViewById(R.id.tvCategoryName)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imgIcon)).getDrawable());
        // Every category in the adapter has a drawable, not only the first, which is bound on
        // screen.
        for (int i = 0; i < 9; i++) {
            assertNotNull(((Stickers_Item) categories.getAdapter()).getItem(i).getDrawable());
        }
        RecyclerView stickers = list(R.id.recyclerSticker);
        // The first category opens with three stickers from the text asset folder.
        assertEquals(3, stickers.getAdapter().getItemCount());
        assertTrue(a.stickerFragment.stickerAdapter.getItem(0).getFull().startsWith("stickers/text/"));
    }

    @Test
    public void tappingCategoryShowsItsStickers() {
        // The third category (position 2) holds stickers from the love folder.
        clickItem(R.id.recyclerStickerCategory, 2);
        assertEquals(3, list(R.id.recyclerSticker).getAdapter().getItemCount());
        assertTrue(a.stickerFragment.stickerAdapter.getItem(0).getFull().startsWith("stickers/love/"));
    }

    @Test
    public void tappingStickerPutsItCentredAsCurrent() {
        Sticker s = addFirstSticker();
        assertTrue(s instanceof DrawableSticker);
        RectF b = s.getMappedBound();
        assertEquals(sv.getWidth() / 2f, b.centerX(), 1);
        assertEquals(sv.getHeight() / 2f, b.centerY(), 1);
        // Centred within 1 px, with the shorter side of its bound half the view's shorter side:
        // 180 px for a 360 px wide view that is taller than it is wide.
        assertEquals(Math.min(sv.getWidth(), sv.getHeight()) / 2f, Math.min(b.width(), b.height()), 1);
    }

    @Test
    public void deleteIconRemovesSticker() {
        RectF b = addFirstSticker().getMappedBound();
        // The top-left corner of the mapped bound holds the delete icon.
        tap(b.left, b.top);
        assertNull(sv.getCurrentSticker());
        tap(b.centerX(), b.centerY()); // nothing left there to select
        assertNull(sv.getCurrentSticker());
    }

    @Test
    public void scaleIconResizesSticker() {
        Sticker s = addFirstSticker();
        RectF b = s.getMappedBound();
        touch(MotionEvent.ACTION_DOWN, b.right, b.bottom);
        // The corner started 0.5 of the size from the centre and is dragged to 0.75, so the width
        // grows by a factor of 1.5 (e.g. 180 to 270) while the centre stays put.
        float x = b.centerX() + b.width() * 0.75f, y = b.centerY() + b.height() * 0.75f;
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        RectF after = s.getMappedBound();
        assertEquals(b.width() * 1.5f, after.width(), 1);
        assertEquals(b.centerX(), after.centerX(), 1);
        assertSame(s, sv.getCurrentSticker());
    }

    @Test
    public void flipIconMirrorsSticker() {
        Sticker s = addFirstSticker();
        RectF b = s.getMappedBound();
        // The top-right icon flips the sticker horizontally: the matrix now maps its origin to the
        // right edge, and the bound stays the same.
        tap(b.right, b.top);
        float[] origin = {0, 0};
        s.getMatrix().mapPoints(origin);
        assertEquals(b.right, origin[0], 1); // the sticker's left edge now lies on the right
        assertEquals(b, s.getMappedBound());
    }

    @Test
    public void tapOnEmptySpaceDeselects() {
        addFirstSticker();
        // (5, 5) is near the view's corner, outside the centred sticker.
        tap(5, 5);
        assertNull(sv.getCurrentSticker());
    }

    @Test
    public void editIconOpensStickerListAgain() {
        RectF b = addFirstSticker().getMappedBound();
        tap(5, 5);
        // Add More closes the sticker fragment, but the sticker stays on the view and can be
        // selected again by tapping its centre.
        a.findViewById(R.id.itemAddMore).performClick();
        idle();
        assertFalse(a.stickerFragment.isAdded());
        tap(b.centerX(), b.centerY());
        assertNotNull(sv.getCurrentSticker());
        // The bottom-left icon brings the sticker list back.
        tap(b.left, b.bottom);
        assertTrue(a.stickerFragment.isVisible());
    }

    @Test
    public void savedPictureShowsStickerWithoutFrameOrIcons() throws Exception {
        RectF b = addFirstSticker().getMappedBound();
        // The screenshot still shows the current sticker's frame and icons.
        Bitmap withIcons = a.getScreenShot();
        Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("stickers/text/text_1.png"));
        int stickerColor = asset.getPixel(20, 48);
        // The ratio 20/96 treats the asset as 96 px wide, and asset row 48 is matched at the
        // bound's vertical centre.
        int bx = (int) (b.left + b.width() * 20 / 96), by = (int) b.centerY();
        a.findViewById(R.id.imgApply).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Bitmap saved = BitmapFactory.decodeFile(Helper.FinalImagePath);
        assertEquals(stickerColor, saved.getPixel(bx, by));
        int ix = (int) b.left, iy = (int) b.top;
        // On screen the delete icon sits at the bound's top-left, and the saved picture differs
        // there, so icons are left out of the saved picture.
        assertNotEquals(withIcons.getPixel(ix, iy), saved.getPixel(ix, iy));
        // Saving also clears the current sticker.
        assertNull(sv.getCurrentSticker());
    }

    @Test
    public void remoteStickerIsDownloadedThenAddedAndFailedOneIsNot() throws Exception {
        File src = new File(a.getCacheDir(), "remote.png");
        java.nio.file.Files.copy(a.getAssets().open("stickers/face/face_1.png"), src.toPath());
        // Both icons point at file URIs; bad's URI has a suffix, so its file does not exist and
        // the download fails.
        StickerIcon ok = remote("ok.png", src.toURI().toString()), bad = remote("bad.png", src.toURI() + "missing");
        a.stickerFragment.stickerAdapter.setItems(Collections.singletonList(bad));
        idle();
        clickItem(R.id.recyclerSticker, 0);
        // Downloads run off the main thread, so the looper is idled repeatedly for about a second.
        waitIdle();
        assertFalse(AssetUtils.isIconAvailable(a, bad));
        assertNull(sv.getCurrentSticker());

        a.stickerFragment.stickerAdapter.setItems(Collections.singletonList(ok));
        idle();
        clickItem(R.id.recyclerSticker, 0);
        waitIdle();
        assertTrue(AssetUtils.isIconAvailable(a, ok));
        // The downloaded face sticker keeps its source width of 96 px.
        assertEquals(96, sv.getCurrentSticker().getWidth());
    }

    private static StickerIcon remote(String name, String url) {
        StickerIcon icon = new StickerIcon();
        icon.setName(name);
        icon.setFull(url);
        icon.setThumb(url);
        return icon;
    }

    private static void waitIdle() throws InterruptedException {
        // Unlike idle, this also sleeps, giving background threads about a second in total; it
        // asserts nothing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
