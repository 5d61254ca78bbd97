/*
 * Image view that can draw its bitmap clipped to a circle, to rounded corners or to a 10px rounded
 * rectangle, and can then draw a border on top. onDraw picks one of three modes: useMask wins over
 * roundedMask, and with neither set the normal ImageView drawing runs. The mask modes build a
 * fresh clipped copy of sourceBitmap on each draw, scale it into the centred largest square and
 * free it. If there is no usable bitmap, the mask modes fill the same shape with backgroundColor.
 * The border appears only outside useMask mode. It is the overlay bitmap if enabled, otherwise a
 * circle stroke if circleBorder is set, otherwise a rectangle stroke.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class BorderImageView extends IgnoreRecycleImageView {
    /**
     * Chooses a circle stroke over a rectangle stroke when showBorder is on and no overlay is
     * used.
     */
    boolean circleBorder = false;
    public Context context;
    /**
     * Zero means no fill. When the mask modes have no usable bitmap, they fill a circle (useMask)
     * or a rounded rectangle (roundedMask) with this color.
     */
    int backgroundColor = 0;
    RectF borderRect = new RectF();
    int borderColor = 0;
    float borderWidth = 5.0f;
    /**
     * Zero selects the circle mask in useMask mode. Any other value is used as the x and y corner
     * radius of the rounded mask.
     */
    int cornerRadius = 0;
    /**
     * Upper bound, in pixels, for the circle border's radius.
     */
    float maxRadius = 50.0f;
    /**
     * One Paint serves every drawing step. The steps reset it before use because earlier steps
     * leave an SRC_IN transfer mode or a stroke style on it.
     */
    Paint paint = new Paint();
    boolean showBorder = false;
    /**
     * Set only by setImageBitmap. The mask modes and the normal mode draw only while it is
     * non-null and not recycled.
     */
    Bitmap sourceBitmap = null;
    Bitmap overlayBitmap = null;
    boolean roundedMask = false;
    boolean useMask = false;
    boolean useOverlay = false;

    public BorderImageView(Context context) {
        super(context);
        this.context = context;
    }

    public BorderImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public BorderImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null or recycled bitmap clears the displayed drawable but leaves sourceBitmap at its
        // previous value. invalidate then redraws so the mask modes pick up the change.
        if (bitmap == null || bitmap.isRecycled()) {
            super.setImageBitmap(null);
        } else {
            this.sourceBitmap = bitmap;
            super.setImageBitmap(bitmap);
        }
        invalidate();
    }

    /**
     * This setter, and the overlay, width and color setters below, do not invalidate, so a change
     * shows only on the next redraw.
     */
    public void setShowBorder(boolean show) {
        this.showBorder = show;
    }

    public void setOverlay(boolean useOverlay, Bitmap bitmap) {
        this.useOverlay = useOverlay;
        this.overlayBitmap = bitmap;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap maskedBitmap;
        if (this.useMask) {
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                // A cornerRadius of 0 gives the circle mask, and any other value gives rounded
                // corners.
                if (this.cornerRadius == 0) {
                    maskedBitmap = toCircle(this.sourceBitmap);
                } else {
                    maskedBitmap = toRoundCorners(this.sourceBitmap);
                }
                Rect srcRect = new Rect(0, 0, maskedBitmap.getWidth(), maskedBitmap.getHeight());
                // destRect is the largest square centred in the view. A 300x200 view gives
                // (50,0,250,200), and a 200x300 view gives (0,50,200,250). A non-square bitmap is
                // therefore squeezed into a square.
                Rect destRect = getWidth() > getHeight() ? new Rect((getWidth() - getHeight()) / 2, 0, ((getWidth() - getHeight()) / 2) + getHeight(), getHeight()) : new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), ((getHeight() - getWidth()) / 2) + getWidth());
                // The reset removes the SRC_IN mode left by the mask helper. Otherwise that mode
                // would composite the bitmap against the view's canvas.
                this.paint.reset();
                canvas.drawBitmap(maskedBitmap, srcRect, destRect, this.paint);
                // The masked copy is freed after every draw, and a new one is allocated on the
                // next onDraw.
                if (maskedBitmap != this.sourceBitmap && maskedBitmap != null && !maskedBitmap.isRecycled()) {
                    maskedBitmap.recycle();
                }
            } else if (this.backgroundColor != 0) {
                // With no bitmap, a centred filled circle is drawn whose diameter is the shorter
                // view side.
                this.paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                this.paint.setColor(this.backgroundColor);
                int width = getWidth();
                if (width > getHeight()) {
                    width = getHeight();
                }
                // Integer division happens before the float cast, so a 101px width puts the centre
                // at 50.
                canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), (float) (width / 2), this.paint);
            }
        } else if (this.roundedMask) {
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                Bitmap roundedBitmap = toRoundedRect(this.sourceBitmap);
                Rect srcRect = new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight());
                Rect destRect = getWidth() > getHeight() ? new Rect((getWidth() - getHeight()) / 2, 0, ((getWidth() - getHeight()) / 2) + getHeight(), getHeight()) : new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), ((getHeight() - getWidth()) / 2) + getWidth());
                this.paint.reset();
                canvas.drawBitmap(roundedBitmap, srcRect, destRect, this.paint);
                if (roundedBitmap != this.sourceBitmap && roundedBitmap != null && !roundedBitmap.isRecycled()) {
                    roundedBitmap.recycle();
                }
            } else if (this.backgroundColor != 0) {
                this.paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                this.paint.setColor(this.backgroundColor);
                // The fill covers the whole view with 10px corner radii, the same radii
                // toRoundedRect uses.
                canvas.drawRoundRect(new RectF(new Rect(0, 0, getWidth(), getHeight())), 10.0f, 10.0f, this.paint);
            }
        } else {
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                // Without a usable bitmap from setImageBitmap, nothing is drawn here. This holds
                // even for a drawable set through another setter.
                super.onDraw(canvas);
            }
        }
        // The border is only drawn when the image is not masked
        if (!this.useMask && this.showBorder) {
            // The overlay takes precedence over both stroke styles.
            if (this.useOverlay) {
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.borderRect.left = 0.0f;
                this.borderRect.top = 0.0f;
                this.borderRect.right = (float) getWidth();
                this.borderRect.bottom = (float) getHeight();
                if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
                    // A null source rect makes the whole overlay stretch over the view, whatever
                    // its aspect ratio.
                    canvas.drawBitmap(this.overlayBitmap, null, this.borderRect, this.paint);
                }
            } else if (this.circleBorder) {
                // The radius is the smaller of maxRadius and half the shorter side. For a 300x200
                // view, halfEdge is 100, so the radius stays at maxRadius 50 and the circle is
                // drawn at 49. For an 80x120 view, the radius becomes 40.
                float halfEdge = ((float) (getHeight() > getWidth() ? getWidth() : getHeight())) / 2.0f;
                float radius = this.maxRadius;
                if (halfEdge <= radius) {
                    radius = halfEdge;
                }
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.paint.setColor(this.borderColor);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.borderWidth);
                // The 1px inset pulls the stroke, which straddles the path, slightly inward from
                // the clip edge.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - 1.0f, this.paint);
            } else {
                this.borderRect.left = 0.0f;
                this.borderRect.top = 0.0f;
                this.borderRect.right = (float) getWidth();
                this.borderRect.bottom = (float) getHeight();
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.paint.setColor(this.borderColor);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.borderWidth);
                // The stroke is centred on the view's edges, so about half of borderWidth falls
                // outside the view and is clipped.
                canvas.drawRect(this.borderRect, this.paint);
            }
        }
    }

    /**
     * Copies the bitmap into a same-size ARGB_8888 bitmap and paints an opaque rounded rectangle
     * with 10px corners. It then draws the source with SRC_IN, so source pixels survive only
     * inside that shape. The blue color serves only as an opaque mask and never shows.
     */
    private Bitmap toRoundedRect(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.paint.reset();
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(Color.BLUE);
        canvas.drawRoundRect(new RectF(rect), 10.0f, 10.0f, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return output;
    }

    /**
     * The circle uses width for both centre coordinates and the radius. A 200x300 bitmap gets a
     * circle centred at (100,100) with radius 100, so its lower 100 rows come out transparent.
     * Unlike toRoundedRect, the paint is not reset first.
     */
    private Bitmap toCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(Color.BLUE);
        canvas.drawCircle((float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return output;
    }

    /**
     * Same SRC_IN masking as toRoundedRect, but the corner radius is cornerRadius for both axes.
     * The caller draws the result into a square, so the corners scale along with the image.
     */
    private Bitmap toRoundCorners(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(Color.BLUE);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), (float) this.cornerRadius, (float) this.cornerRadius, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return output;
    }
}
