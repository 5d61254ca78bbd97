/*
 * Robolectric tests that drive PasteActivity's text tool through its real views and check both the
 * current TextSticker and the tint of each toolbar button. Every test starts from openTextTool,
 * which builds the activity, clicks the text item and keeps the sticker view's current sticker as
 * the TextSticker under test. Clicks, taps and dialog buttons go through helpers that drain the
 * main looper afterwards, so anything a click posted to the main thread has run before the next
 * assert. Native graphics mode lets the last test draw the sticker into a bitmap and read back
 * real pixels.
 */
package com.cyvefen.bridalmackupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolTest {
    private PasteActivity activity;
    private TextSticker sticker;
    /**
     * Tint a style or alignment button is expected to show while it is on; buttons that are off
     * are expected tinted white.
     */
    private int accent;

    @Before
    public void openTextTool() {
        activity = Robolectric.buildActivity(PasteActivity.class).setup().get();
        // Drains work the activity posted during setup before the first click, so the text item's
        // handler runs on a settled activity.
        idle();
        click(R.id.itemText);
        sticker = (TextSticker) activity.stickerView.getCurrentSticker();
        accent = activity.getResources().getColor(R.color.moduleColorAccent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private EditText editText() {
        return activity.findViewById(R.id.edtText);
    }

    /**
     * Compares with equals on a fresh filter, so it holds only when the view's filter is a
     * PorterDuffColorFilter of exactly this colour in SRC_ATOP mode; no filter, another mode or
     * another colour gives false.
     */
    private boolean tinted(int id, int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) activity.findViewById(id)).getColorFilter());
    }

    /**
     * A down and an up at the same point 10 ms apart with no move between them, in sticker view
     * coordinates, then a drain of the looper.
     */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void textToolPutsStickerReadingAddTextHere() {
        String text = activity.getString(R.string.add_text_here);
        assertEquals(text, sticker.getText());
        assertTrue(activity.textFragment.isAdded());
        assertEquals(text, editText().getText().toString());
        RectF bound = sticker.getMappedBound();
        // The sticker must have a real size and its centre must lie left of the sticker view's
        // right edge.
        assertTrue(bound.width() > 0 && activity.stickerView.getWidth() > bound.centerX());
    }

    @Test
    public void typingChangesTheSticker() {
        int width = sticker.getWidth();
        editText().setText("Hi");
        assertEquals("Hi", sticker.getText());
        // Shorter text must give a narrower sticker, so the edit has to resize the sticker and not
        // only replace its text.
        assertTrue(sticker.getWidth() < width);
    }

    @Test
    public void styleButtonsToggleStickerAndButton() {
        int[] ids = {R.id.imgBold, R.id.imgUnderline, R.id.imgStrikeThrough};
        int[] flags = {Paint.FAKE_BOLD_TEXT_FLAG, Paint.UNDERLINE_TEXT_FLAG, Paint.STRIKE_THRU_TEXT_FLAG};
        // First pass turns each style on: its flag must appear in the paint flags and its button
        // must take the accent tint.
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertTrue((sticker.getPaintFlags() & flags[i]) != 0);
            assertTrue(tinted(ids[i], accent));
        }
        // Italic is read from the typeface style rather than from a paint flag.
        click(R.id.imgItalic);
        assertEquals(Typeface.ITALIC, sticker.getTypefaceStyle());
        assertTrue(tinted(R.id.imgItalic, accent));
        // Second pass clicks each button again, so every style must toggle off, not just be set.
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(0, sticker.getPaintFlags() & flags[i]);
            assertTrue(tinted(ids[i], Color.WHITE));
        }
        click(R.id.imgItalic);
        assertEquals(Typeface.NORMAL, sticker.getTypefaceStyle());
        assertTrue(tinted(R.id.imgItalic, Color.WHITE));
    }

    @Test
    public void alignmentButtonsAlignTheSticker() {
        click(R.id.imgAlignRight);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getAlignment());
        // Picking right must leave the centre button white, so only the chosen alignment keeps the
        // accent.
        assertTrue(tinted(R.id.imgAlignRight, accent) && tinted(R.id.imgAlignCenter, Color.WHITE));
        click(R.id.imgAlignLeft);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, sticker.getAlignment());
        click(R.id.imgAlignCenter);
        assertEquals(Layout.Alignment.ALIGN_CENTER, sticker.getAlignment());
        assertTrue(tinted(R.id.imgAlignCenter, accent) && tinted(R.id.imgAlignLeft, Color.WHITE));
    }

    @Test
    public void colourButtonsSetTheColourTheyName() {
        // Index 1 rather than 0, because the picker places the dialog's initial colour at index 0
        // and a pick there might change nothing.
        int text = pickColour(R.id.imgTextColor, 1);
        assertEquals(text, sticker.getTextColor());
        assertTrue(tinted(R.id.imgTextColor, text));
        // Background starts transparent and setting the text colour must leave it so; the last
        // assert checks the reverse, that the background pick leaves the text colour alone.
        assertEquals(Color.TRANSPARENT, sticker.getBackgroundColor());
        int background = pickColour(R.id.imgBgColor, 2);
        assertEquals(background, sticker.getBackgroundColor());
        assertTrue(tinted(R.id.imgBgColor, background));
        assertEquals(text, sticker.getTextColor());
    }

    /** Opens the button's colour dialog, taps swatch i of its picker, presses OK. */
    private int pickColour(int button, int i) {
        click(button);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Width / 4 as the cell size matches ColorPickerView only when it has four columns, which
        // it has for 10 to 16 colours since columns = ceil(sqrt(count)); for i = 2 the tap lands
        // at x = 2.5 cells, y = 0.5 cells, the middle of the third swatch in the top row.
        float cell = picker.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent because the picker selects on up; the tap is always in row 0, so
        // i must be below the column count.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (i + 0.5f) * cell, cell / 2, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returns what the picker offered at i, so the asserts compare against the listed colour
        // rather than a fixed one.
        return picker.getAllColors()[i];
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match; null when nothing in the tree has the type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fontDialogListsFontsAndOkAppliesThePickedOne() {
        int width = sticker.getWidth();
        click(R.id.imgFont);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvFonts);
        // Three fonts are expected; if no row shows DejaVuSansMono, mono stays -1, getChildAt(-1)
        // gives null and the click below throws.
        assertEquals(3, list.getAdapter().getItemCount());
        int mono = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvText);
            if (name.getText().toString().equals("DejaVuSansMono")) {
                mono = i;
            }
        }
        list.getChildAt(mono).performClick();
        list.getChildAt((mono + 1) % 3).performClick(); // before the list is laid out again: dropped
        idle();
        // The tick must still be on the mono row although another row was clicked straight after
        // it.
        assertEquals(ImageView.VISIBLE, list.getChildAt(mono).findViewById(R.id.imgTick).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A fresh sticker with the mono typeface gives the width to expect; matching it shows OK
        // applied that font, and the next assert shows the font really changed the width.
        TextSticker expected = activity.createTextSticker();
        expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSansMono.ttf"));
        assertEquals(expected.getWidth(), sticker.getWidth());
        assertNotEquals(width, sticker.getWidth());
    }

    @Test
    public void addButtonAddsAnotherTextSticker() {
        click(R.id.imgAddTextSticker);
        Sticker added = activity.stickerView.getCurrentSticker();
        assertNotSame(sticker, added);
        assertEquals(activity.getString(R.string.add_text_here), ((TextSticker) added).getText());
        // The first sticker is still on the view under the new one.
        activity.stickerView.removeCurrentSticker();
        RectF bound = sticker.getMappedBound();
        tap(bound.centerX(), bound.centerY());
        assertSame(sticker, activity.stickerView.getCurrentSticker());
    }

    @Test
    public void tappingTextStickerOpensEditorWithItsValues() {
        editText().setText("Hello world");
        click(R.id.imgBold);
        // The editor must leave the view tree when the sticker tool opens, so the later editText()
        // call can only find an editor opened by the tap.
        click(R.id.itemSticker);
        assertNull(activity.findViewById(R.id.edtText));
        RectF bound = sticker.getMappedBound();
        tap(bound.centerX(), bound.centerY());
        assertEquals("Hello world", editText().getText().toString());
        // Bold was set before leaving, so the reopened editor must show the tapped sticker's own
        // styles.
        assertTrue(tinted(R.id.imgBold, accent));
    }

    @Test
    public void stickerDrawsItsColoursAndAlignsShortLines() {
        TextSticker s = new TextSticker(activity);
        // One glyph on the first line and six on the second, so the second line sets the width and
        // the first line's ink sits near the left edge under ALIGN_NORMAL and near the right under
        // ALIGN_OPPOSITE.
        s.setText("W\nWWWWWW");
        s.setTextColor(Color.BLUE);
        s.setBackgroundColor(Color.RED);
        s.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        s.resizeText();
        // Index 2 is pixel (0, 0), which must be the red background.
        assertEquals(Color.RED, firstLineInk(s)[2]);
        assertTrue(firstLineInk(s)[0] < s.getWidth() / 3);
        s.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        s.resizeText();
        assertTrue(firstLineInk(s)[0] > s.getWidth() * 2 / 3);
    }

    /** {first x of text ink on the first line, its colour, the corner colour}. */
    private static int[] firstLineInk(TextSticker s) {
        Bitmap bitmap = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(bitmap));
        // A quarter of the height lies within the first of the two lines when both take equal
        // shares of the height.
        int y = s.getHeight() / 4;
        for (int x = 0; x < s.getWidth(); x++) {
            // Blue above 200 marks the blue text ink; the red background has a blue of 0, and edge
            // pixels blended to 200 or less are passed over.
            if (Color.blue(bitmap.getPixel(x, y)) > 200) {
                return new int[]{x, bitmap.getPixel(x, y), bitmap.getPixel(0, 0)};
            }
        }
        return new int[]{-1, 0, bitmap.getPixel(0, 0)};
    }
}
