/*
 * The magnifier shows only after setDrawParams is called with draw true and a non-null mask paint;
 * until then onDraw draws just what the image view itself holds. init fixes the geometry: a 150 dp
 * preview square, a 75 dp radius, and the circle frame scaled to that square. screenWidth is used
 * to place the right-hand copy. Each frame is painted in the order magnifier bitmap, mask circle,
 * brush marker, then frame, so the frame covers the edges of everything below it.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Magnifier overlay. It draws EraseActivity.magnifierBitmap in a top corner, with a brush marker
 * and a circle frame on top.
 */
public class ShaderView extends AppCompatImageView {

    private Context hostContext;
    private Paint maskPaint;
    private boolean drawEnabled = false;
    private boolean alignLeft = false;
    private boolean squareShape = false;

    private Bitmap circleBitmap;
    private Paint borderPaint;
    private int borderWidth;

    int previewSize;
    int radius;
    private int screenWidth;

    public ShaderView(Context context) {
        super(context);  maskPaint = null;
        init(context);
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);  maskPaint = null;
        init(context);
    }

    public ShaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);  maskPaint = null;
        init(context);
    }

    public void init(Context context){
        hostContext = context;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) hostContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        previewSize = DimenUtils.dpToPx(context, 150);
        // 150 / 2 is the integer 75 before conversion, so radius is the pixel size of 75 dp.
        radius = DimenUtils.dpToPx(context, 150 / 2);
        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // Scaled to previewSize so the frame fills the same square as the preview drawn at the
        // same origin.
        circleBitmap = Bitmap.createScaledBitmap(circleBitmap, previewSize, previewSize, true);
    }

    /**
     * Stores all drawing state at once and invalidates, so the next onDraw uses the new paints,
     * marker shape and side together.
     */
    public void setDrawParams(Paint maskPaint, Paint borderPaint, int borderWidth, boolean draw, boolean isLeft, boolean isSquare){
        drawEnabled = draw;
        alignLeft = isLeft;
        squareShape = isSquare;

        this.maskPaint = maskPaint;
        this.borderPaint = borderPaint;
        this.borderWidth = borderWidth;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!drawEnabled || maskPaint == null) return;

        if(EraseActivity.magnifierBitmap != null) {
            if(alignLeft) {
                canvas.drawBitmap(EraseActivity.magnifierBitmap, 0, 0, null);
                canvas.drawCircle(radius, radius, radius, maskPaint);

                // The marker is either a square of side 2 × borderWidth or a circle of radius
                // borderWidth, centred on the preview's centre.
                if(squareShape) {
                    canvas.drawRect(
                            radius - borderWidth,
                            radius - borderWidth,
                            radius + borderWidth,
                            radius + borderWidth,
                            borderPaint
                    );
                } else {
                    canvas.drawCircle(radius, radius, borderWidth, borderPaint);
                }

                canvas.drawBitmap(circleBitmap, 0, 0, null);
            } else {
                // Right alignment shifts everything by screenWidth - previewSize. For example, a
                // 1080 px screen with a 450 px preview draws at x = 630, and the circles centre at
                // x = 1080 - 225 = 855.
                canvas.drawBitmap(
                        EraseActivity.magnifierBitmap,
                        screenWidth - previewSize, 0, null);
                canvas.drawCircle(screenWidth - radius, radius, radius, maskPaint);

                if(squareShape) {
                    canvas.drawRect(
                            screenWidth - radius - borderWidth,
                            radius - borderWidth,
                            screenWidth - radius + borderWidth,
                            radius + borderWidth,
                            borderPaint
                    );
                } else {
                    canvas.drawCircle(screenWidth - radius, radius, borderWidth, borderPaint);
                }

                canvas.drawBitmap(
                        circleBitmap,
                        screenWidth - previewSize, 0, null);
            }
        }
    }
}
