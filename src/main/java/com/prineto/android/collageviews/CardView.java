/*
 * An ImageView that shows one collage bitmap stretched to its measured size, with an optional
 * border and, when selected, a round corner badge drawn over the image in dispatchDraw.
 * Construction installs a CardTouchListener as the view's own touch handler. setCallback gives
 * that listener the collage callback and this view, and each dispatchDraw passes it the badge's
 * touchable size, which is zero when the card is not selected. The bitmap field is kept apart from
 * the ImageView drawable, and onDraw draws nothing unless that field holds an unrecycled bitmap.
 */
package com.prineto.android.collageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CardView extends ImageView {
    private Bitmap bitmap;
    private int viewHeight;
    private int viewWidth;
    /**
     * Reused buffer of four x/y pairs, refilled by computeCorners on every dispatchDraw so drawing
     * allocates no array.
     */
    private final float[] corners = new float[8];
    private CardTouchListener touchListener;
    private Paint paint;
    /**
     * Zero means dispatchDraw draws no border at all.
     */
    private float borderStrokeWidth = 0.0f;
    private int borderColor = Color.WHITE;
    /**
     * Fraction of the parent's width where CollageView centres this card; the default 0.5 puts it
     * in the middle.
     */
    private float locationX = 0.5f;
    private float locationY = 0.5f;
    private boolean isSelected = false;

    public CardView(Context context) {
        this(context, null);
        // initView runs again after the chained constructor, so a fresh CardTouchListener replaces
        // the one installed there and is the one kept.
        initView();
    }

    public CardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        initView();
    }

    public CardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
        // Only this constructor creates the paint, and the other two chain into it, so
        // setBorderStrokeWidth always finds a paint.
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.borderColor);
        this.paint.setStrokeWidth(this.borderStrokeWidth);
    }

    private void initView() {
        // FIT_XY stretches the drawable to the view bounds; CollageView sizes each card to its
        // drawable's intrinsic size, so the image normally keeps its proportions.
        setScaleType(ScaleType.FIT_XY);
        this.touchListener = new CardTouchListener();
        setOnTouchListener(this.touchListener);
    }

    public static Bitmap mirrorHorizontally(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        // Negating x mirrors left to right; createBitmap returns a new bitmap and leaves the
        // source untouched.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
                true);
    }

    public static Bitmap mirrorVertically(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
                true);
    }

    // Fills x/y pairs for top-left, top-right, bottom-left and bottom-right of the measured view.
    private void computeCorners(float[] cornerPoints) {
        cornerPoints[0] = 0.0f;
        cornerPoints[1] = 0.0f;
        cornerPoints[2] = this.viewWidth;
        cornerPoints[3] = 0.0f;
        cornerPoints[4] = 0.0f;
        cornerPoints[5] = this.viewHeight;
        // The bottom-right corner reuses the width and height already stored in the top-right and
        // bottom-left pairs.
        cornerPoints[6] = cornerPoints[2];
        cornerPoints[7] = cornerPoints[5];
    }

    /**
     * Angle in degrees from (fromX, fromY) to (toX, toY). With computeCorners' corners, both points
     * have y = viewHeight, so this returns 0 and the badge is drawn unrotated.
     */
    private float computeRotation(float toX, float toY, float fromX, float fromY) {
        float deltaX = toX - fromX;
        return (float) Math.toDegrees(Math.atan2(toY - fromY, deltaX));
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getLocationX() {
        return this.locationX;
    }

    public float getLocationY() {
        return this.locationY;
    }

    public void onDraw(Canvas canvas) {
        // With only setImageBitmap called and the field left null, the image is not drawn, though
        // dispatchDraw still draws the border and badge.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            super.onDraw(canvas);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size given in the spec, not the measured size, as the corner coordinates.
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBorderColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException on an unknown string; the colour
        // reaches the paint only in dispatchDraw.
        this.borderColor = Color.parseColor(colorString);
        invalidate();
    }

    public void setBorderStrokeWidth(int width) {
        this.borderStrokeWidth = width;
        this.paint.setStrokeWidth(this.borderStrokeWidth);
        invalidate();
    }

    public void setCallback(CollageCallback callback) {
        this.touchListener.setCollageListener(callback);
        this.touchListener.setCardView(this);
        invalidate();
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
        invalidate();
    }

    public void flipVertical() {
        this.bitmap = mirrorVertically(this.bitmap);
        setImageBitmap(this.bitmap);
        requestLayout();
    }

    public void setLocation(float fx, float fy) {
        this.locationX = fx;
        this.locationY = fy;
    }

    public void replaceBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled unless equals matches it to the new one, so passing the
        // current bitmap keeps it usable; an exception from recycle is printed and ignored.
        if (this.bitmap != null && !this.bitmap.equals(bitmap)) {
            try {
                this.bitmap.recycle();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        this.bitmap = bitmap;
        setImageBitmap(this.bitmap);
        requestLayout();
    }

    public void resetTouchState() {
        // Clears the listener's gesture flags so the next touch starts a new gesture.
        this.touchListener.isPressed = false;
        this.touchListener.isScaling = false;
        this.touchListener.isDragging = false;
    }

    public void flipHorizontal() {
        this.bitmap = mirrorHorizontally(this.bitmap);
        setImageBitmap(this.bitmap);
        requestLayout();
    }

    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset;
        computeCorners(this.corners);
        float topLeftX = this.corners[0];
        float topLeftY = this.corners[1];
        float topRightX = this.corners[2];
        float topRightY = this.corners[3];
        float bottomLeftX = this.corners[4];
        float bottomLeftY = this.corners[5];
        float bottomRightX = this.corners[6];
        float bottomRightY = this.corners[7];
        // Sizes are divided by scaleX so they stay the same on screen when the card is scaled,
        // e.g. border 4 at scale 2 gives a stroke of 2 in view units.
        float scaleX = getScaleX();
        if (this.borderStrokeWidth > 0.0f) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(this.borderColor);
            this.paint.setStrokeWidth(this.borderStrokeWidth / scaleX);
            // A stroke is centred on the rectangle edge, so insetting by half its width keeps the
            // whole border inside the view; in the example the inset is 1.
            offset = (this.borderStrokeWidth / scaleX) / 2.0f;
            canvas.drawRect(offset + topLeftX, offset + topLeftY, getWidth() - offset, getHeight() - offset,
                    this.paint);
        }
        if (this.isSelected) {
            // Selected cards show a red round badge with a white bar in the corner; its size is
            // passed on to the touch listener as the touchable area.
            canvas.rotate(computeRotation(bottomRightX, bottomRightY, bottomLeftX, bottomLeftY));
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.parseColor("#E21B1B"));
            // At scale 1 the badge is a circle of radius 24 centred at (48, 48); the white bar
            // spans x 32 to 64 and y 44 to 52, so it is centred on the circle.
            offset = 48.0f / scaleX;
            canvas.drawCircle(offset, offset, 24.0f / scaleX, this.paint);
            this.paint.setColor(Color.parseColor("#FFFFFF"));
            this.paint.setStrokeWidth(1.0f);
            canvas.drawRect(new RectF(32.0f / scaleX, 44.0f / scaleX, 64.0f / scaleX, 52.0f / scaleX), this.paint);
            // 96 is twice the centre offset, so the touch area covers the square from the origin
            // past the circle's far edge at 72.
            int dimen = (int) (96.0f / scaleX);
            this.touchListener.setBounds(dimen, dimen);
            return;
        }
        // Unselected cards report zero bounds, so the listener has no badge area.
        this.touchListener.setBounds(0, 0);
    }
}
