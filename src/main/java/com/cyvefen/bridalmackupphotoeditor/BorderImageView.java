package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView with three draw modes. useMask clips to a circle, or to rounded corners when
 * cornerRadius is nonzero. roundedMask clips to 10px corners. Otherwise the image is drawn
 * plainly. An optional border or overlay is drawn afterwards.
 */
public class BorderImageView extends IgnoreRecycleImageView {
    boolean circleBorder = false;
    public Context context;
    int backgroundColor = 0;
    RectF borderRect = new RectF();
    int borderColor = 0;
    float borderWidth = 5.0f;
    int cornerRadius = 0;
    float maxRadius = 50.0f;
    Paint paint = new Paint();
    boolean showBorder = false;
    Bitmap sourceBitmap = null;
    Bitmap overlayBitmap = null;
    boolean roundedMask = false;
    boolean useMask = false;
    boolean useOverlay = false;

    public BorderImageView(Context context2) {
        super(context2);
        this.context = context2;
    }

    public BorderImageView(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        this.context = context2;
    }

    public BorderImageView(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        this.context = context2;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null or recycled bitmap only clears the drawable. invalidate runs on both branches so
        // the view always redraws.
        if (bitmap == null || bitmap.isRecycled()) {
            super.setImageBitmap(null);
        } else {
            this.sourceBitmap = bitmap;
            super.setImageBitmap(bitmap);
        }
        invalidate();
    }

    public void setShowBorder(boolean z) {
        this.showBorder = z;
    }

    /**
     * The overlay is drawn only when showBorder is true and useMask is false. It is stretched over
     * the whole view.
     */
    public void setOverlay(boolean z, Bitmap bitmap) {
        this.useOverlay = z;
        this.overlayBitmap = bitmap;
    }

    public void setBorderWidth(float f) {
        this.borderWidth = f;
    }

    public void setBorderColor(int i) {
        this.borderColor = i;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap2;
        if (this.useMask) {
            Bitmap bitmap3 = this.sourceBitmap;
            if (bitmap3 != null && !bitmap3.isRecycled()) {
                // A cornerRadius of 0 selects the circle mask.
                if (this.cornerRadius == 0) {
                    bitmap2 = toCircle(this.sourceBitmap);
                } else {
                    bitmap2 = toRoundCorners(this.sourceBitmap);
                }
                Rect rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                new Rect(0, 0, getWidth(), getWidth());
                // The destination is the centred square whose side is the shorter view edge; for
                // example, a 300x200 view gives Rect(50,0,250,200). The bitmap is scaled into that
                // square whatever its aspect ratio.
                Rect rect2 = getWidth() > getHeight() ? new Rect((getWidth() - getHeight()) / 2, 0, ((getWidth() - getHeight()) / 2) + getHeight(), getHeight()) : new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), ((getHeight() - getWidth()) / 2) + getWidth());
                this.paint.reset();
                canvas.drawBitmap(bitmap2, rect, rect2, this.paint);
                // The masked copy is a new bitmap on every draw, so it is recycled here. The
                // identity check keeps the source bitmap itself from being recycled.
                if (bitmap2 != this.sourceBitmap && bitmap2 != null && !bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
            } else if (this.backgroundColor != 0) {
                this.paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                this.paint.setColor(this.backgroundColor);
                int width = getWidth();
                if (width > getHeight()) {
                    width = getHeight();
                }
                canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), (float) (width / 2), this.paint);
            }
        } else if (this.roundedMask) {
            Bitmap bitmap4 = this.sourceBitmap;
            if (bitmap4 != null && !bitmap4.isRecycled()) {
                Bitmap roundedRect = toRoundedRect(this.sourceBitmap);
                Rect rect3 = new Rect(0, 0, roundedRect.getWidth(), roundedRect.getHeight());
                new Rect(0, 0, getWidth(), getWidth());
                Rect rect4 = getWidth() > getHeight() ? new Rect((getWidth() - getHeight()) / 2, 0, ((getWidth() - getHeight()) / 2) + getHeight(), getHeight()) : new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), ((getHeight() - getWidth()) / 2) + getWidth());
                this.paint.reset();
                canvas.drawBitmap(roundedRect, rect3, rect4, this.paint);
                if (roundedRect != this.sourceBitmap && roundedRect != null && !roundedRect.isRecycled()) {
                    roundedRect.recycle();
                }
            } else if (this.backgroundColor != 0) {
                this.paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                this.paint.setColor(this.backgroundColor);
                // Without a bitmap, the fallback is a 10px rounded rectangle covering the whole
                // view.
                canvas.drawRoundRect(new RectF(new Rect(0, 0, getWidth(), getHeight())), 10.0f, 10.0f, this.paint);
            }
        } else {
            Bitmap bitmap5 = this.sourceBitmap;
            if (bitmap5 != null && !bitmap5.isRecycled()) {
                // Plain mode draws through ImageView only when a live bitmap is present.
                super.onDraw(canvas);
            }
        }
        // The border is only drawn when the image is not masked
        if (!this.useMask && this.showBorder) {
            if (this.useOverlay) {
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.borderRect.left = 0.0f;
                this.borderRect.top = 0.0f;
                this.borderRect.right = (float) getWidth();
                this.borderRect.bottom = (float) getHeight();
                Bitmap bitmap6 = this.overlayBitmap;
                if (bitmap6 != null && !bitmap6.isRecycled()) {
                    canvas.drawBitmap(this.overlayBitmap, null, this.borderRect, this.paint);
                }
            } else if (this.circleBorder) {
                // The radius is half the shorter edge, capped at maxRadius; for example, a 200x80
                // view gives 40.
                float height = ((float) (getHeight() > getWidth() ? getWidth() : getHeight())) / 2.0f;
                float f = this.maxRadius;
                if (height <= f) {
                    f = height;
                }
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.paint.setColor(this.borderColor);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.borderWidth);
                // A stroke is centred on its path, so half of borderWidth lies outside this
                // radius. The 1px inset keeps the circle slightly inside the view.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, f - 1.0f, this.paint);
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
                // The stroke is centred on the view edge, so only the inner half of borderWidth
                // falls inside the bounds.
                canvas.drawRect(this.borderRect, this.paint);
            }
        }
    }

    /**
     * Returns a new ARGB_8888 copy with 10px rounded corners. The caller owns the result and must
     * recycle it.
     */
    private Bitmap toRoundedRect(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Resetting the shared paint clears any SRC_IN mode left from an earlier mask call, so the
        // shape is drawn normally.
        this.paint.reset();
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(-16776961);
        canvas.drawRoundRect(new RectF(rect), 10.0f, 10.0f, this.paint);
        // SRC_IN keeps bitmap pixels only where the shape was painted. The shape's hue does not
        // matter, only its coverage.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return createBitmap;
    }

    /**
     * Returns a new bitmap with a circle of radius width/2 centred at (width/2, width/2). For a
     * 100x100 bitmap this is centre (50,50) and radius 50.
     */
    private Bitmap toCircle(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(-16776961);
        canvas.drawCircle((float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return createBitmap;
    }

    /**
     * Like toRoundedRect, except that both corner radii come from cornerRadius.
     */
    private Bitmap toRoundCorners(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        this.paint.setColor(-16776961);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), (float) this.cornerRadius, (float) this.cornerRadius, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, this.paint);
        return createBitmap;
    }
}
