package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.xiaopo.flying.sticker.Sticker;

/**
 * A sticker that draws a text over a background colour. Setters only store; resizeText() measures
 * the text again and sizes the sticker to it.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;
    private StaticLayout staticLayout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
        backgroundPaint.setColor(Color.TRANSPARENT);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        resizeText();
    }

    /** Sets the text. */
    public void setText(String text) {
        this.text = text;
    }

    /** Sets how the lines line up against the widest one. */
    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /** Sets the background colour. */
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /** Sets the typeface style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC). */
    public void setTypefaceStyle(int style) {
        typefaceStyle = style;
        textPaint.setTypeface(Typeface.create(typeface, style));
    }

    /** The typeface style. */
    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    /** Sets the whole paint flag word (fake bold, underline, strike-through among others). */
    public void setPaintFlags(int flags) {
        textPaint.setFlags(flags);
    }

    /** The paint flag word. */
    public int getPaintFlags() {
        return textPaint.getFlags();
    }

    /**
     * Sets the font, keeping the typeface style. A new font changes the text's width, so the
     * sticker is measured again.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(Typeface.create(typeface, typefaceStyle));
        resizeText();
    }

    /** Lays the text out at the width of its widest line and sizes the sticker to it plus padding. */
    public void resizeText() {
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        staticLayout = new StaticLayout(text, textPaint, textWidth, alignment, 1.0f, 0f, false);
        width = textWidth + 2 * padding;
        height = staticLayout.getHeight() + 2 * padding;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public int getBackgroundColor() {
        return backgroundPaint.getColor();
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.save();
        canvas.translate(padding, padding);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
