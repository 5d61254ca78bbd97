/*
 * Keeps the untouched source and a mutable ARGB copy that all erasing writes into, drawn through
 * drawMatrix, which applies the fit and then the user's zoom. Touch points are mapped back through
 * that matrix's inverse, so strokes and brush radius are stored in bitmap pixels and stay right
 * after later zooms. Finished strokes and auto erases go onto a step list, and committing a new
 * step empties the redo list. While an erase drag runs, each move also refreshes a magnifier
 * bitmap that is handed to EraseActivity and to a ShaderView found in the parent.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The erase screen's paint area. It shows a working copy of the bitmap fitted to the view and
 * acts on touches by EraseActivity's mode flags: zoom pans and pinches, erase clears a brush
 * circle at the point offsetDistance above the finger, auto erase clears every pixel close in
 * colour to the touched one. Every erase is kept as a step, so undo replays the steps before it
 * on the untouched bitmap.
 */
public class ScaleImageView extends View {

    /**
     * The lens shows the image at this multiple of its on-screen size, and the lens brush ring is
     * drawn at brushSize times this.
     */
    private static final float MAGNIFY = 2f;

    /**
     * Never drawn on, because undo rebuilds erased from it.
     */
    private final Bitmap original;
    /**
     * Replaced by a fresh copy on each undo, so a reference to it goes stale after reDrawUndo.
     */
    private Bitmap erased;
    // baseMatrix fits the bitmap into the view; zoomMatrix is the user's pan and pinch on top.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Always baseMatrix followed by zoomMatrix, and rebuilt by updateDrawMatrix whenever either of
     * them changes.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * zoomMatrix as it was when a pinch began; each move rescales from this copy, so scale changes
     * do not pile up across moves.
     */
    private final Matrix savedZoom = new Matrix();

    /**
     * steps holds the applied operations in order, and undoneSteps is a stack for redo that commit
     * clears.
     */
    private final List<EraseStep> steps = new ArrayList<>();
    private final List<EraseStep> undoneSteps = new ArrayList<>();
    /**
     * The stroke being drawn, null between strokes.
     */
    private EraseStep currentStep;

    /**
     * brushSize is the brush radius in view pixels, offsetDistance is the view-pixel gap between
     * finger and brush, and threshold is the allowed per-channel difference (0 to 255) for auto
     * erase.
     */
    private int brushSize = 30;
    private int offsetDistance = 150;
    private int threshold = 20;

    // brush ("point") circle and the finger ("offset") circle below it, in view coordinates
    private boolean showCircles;
    private float pointX, pointY, fingerX, fingerY;

    /**
     * Pan anchor and pinch start distance, kept from one touch event to the next.
     */
    private float lastX, lastY, startDistance;
    private final PointF startMid = new PointF();
    private boolean pinching;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint clearFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lensRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_ATOP keeps only the image parts that land on the white disc already in the lens, which
     * makes the lens round.
     */
    private final Paint lensImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private ShaderView shaderView;
    /**
     * Side length of the square lens bitmap, 150 dp in pixels.
     */
    private final int previewSize;

    public ScaleImageView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap;
        // A mutable copy is needed to draw CLEAR onto, and setHasAlpha lets cleared pixels show as
        // transparent even when the source had no alpha.
        erased = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        erased.setHasAlpha(true);

        // CLEAR paints make every pixel they cover fully transparent, whatever its colour.
        PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearFillPaint.setXfermode(clear);
        clearLinePaint.setXfermode(clear);
        clearLinePaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins let a stroke built from separate segments meet without gaps or
        // corners.
        clearLinePaint.setStrokeCap(Paint.Cap.ROUND);
        clearLinePaint.setStrokeJoin(Paint.Join.ROUND);

        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.RED);
        fingerPaint.setColor(0x80FFFFFF);
        fingerPaint.setStrokeWidth(2 * density);
        lensRingPaint.setStyle(Paint.Style.STROKE);
        lensRingPaint.setStrokeWidth(2 * density);
        lensRingPaint.setColor(Color.DKGRAY);
        lensImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        previewSize = DimenUtils.dpToPx(context, 150);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // CENTER keeps the aspect ratio and centres the image; for example, 1000x500 into a
        // 500x500 view gives scale 0.5 and a 125 px top offset.
        baseMatrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        updateDrawMatrix();
        // Puts the brush circle back in the centre for the new size.
        resizePontCircle_OffsetCircle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(erased, drawMatrix, bitmapPaint);
        if (showCircles) {
            canvas.drawLine(pointX, pointY, fingerX, fingerY, fingerPaint);
            canvas.drawCircle(fingerX, fingerY, 12 * getResources().getDisplayMetrics().density, fingerPaint);
            canvas.drawCircle(pointX, pointY, brushSize, circlePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flags are checked in this order, so zoom wins when more than one is set.
        if (EraseActivity.flag_zoom) {
            zoomTouch(event);
        } else if (EraseActivity.flag_erase) {
            eraseTouch(event);
        } else if (EraseActivity.Auto_Erase) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                PointF p = toBitmap(event.getX(), event.getY());
                // Taps that map outside the bitmap are ignored, since getPixel throws for
                // out-of-range coordinates.
                if (p.x >= 0 && p.y >= 0 && p.x < erased.getWidth() && p.y < erased.getHeight()) {
                    // An auto step has radius 0 and a single point, and it stores the current
                    // threshold so a replay after undo clears the same pixels.
                    EraseStep step = new EraseStep(true, 0, threshold);
                    step.points.add(p);
                    applyStep(step);
                    commit(step);
                }
            }
        }
        invalidate();
        return true;
    }

    private void zoomTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers 10 px apart or closer would give an unstable ratio, so no pinch starts
                // and moves keep panning with the first finger.
                if (startDistance > 10f) {
                    savedZoom.set(zoomMatrix);
                    midPoint(startMid, event);
                    pinching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    PointF mid = new PointF();
                    midPoint(mid, event);
                    // Scale is the current finger spread over the starting spread (100 px growing
                    // to 150 px gives 1.5), applied about the start midpoint, and then the
                    // midpoint's drift pans the image.
                    float scale = distance(event) / startDistance;
                    zoomMatrix.set(savedZoom);
                    zoomMatrix.postScale(scale, scale, startMid.x, startMid.y);
                    zoomMatrix.postTranslate(mid.x - startMid.x, mid.y - startMid.y);
                } else if (!pinching) {
                    // Pans by the change since the last event, then moves the anchor to the
                    // current point.
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                updateDrawMatrix();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on panning from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                pinching = false;
                break;
        }
    }

    private void eraseTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            fingerX = event.getX();
            fingerY = event.getY();
            pointX = fingerX;
            // The brush sits offsetDistance above the finger so the finger does not hide it.
            pointY = fingerY - offsetDistance;
            showCircles = true;
            PointF p = toBitmap(pointX, pointY);
            // A MOVE with no step open, such as one arriving mid-drag without a DOWN, still starts
            // a new step.
            if (action == MotionEvent.ACTION_DOWN || currentStep == null) {
                // The radius is turned from view pixels into bitmap pixels by dividing by the
                // current scale, so brush 30 at zoom 2 gives 15 bitmap pixels.
                currentStep = new EraseStep(false, brushSize / drawMatrix.mapRadius(1f), 0);
            }
            currentStep.points.add(p);
            // Only the newest piece is drawn, so each move costs the same however long the stroke
            // already is.
            drawSegment(new Canvas(erased), currentStep, currentStep.points.size() - 1);
            updateMagnifier(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (currentStep != null) {
                commit(currentStep);
                currentStep = null;
            }
            updateMagnifier(false);
        }
    }

    /** Draws what point i adds to a brush step: a dot for the first, then a segment to it. */
    private void drawSegment(Canvas canvas, EraseStep step, int i) {
        PointF p = step.points.get(i);
        if (i == 0) {
            canvas.drawCircle(p.x, p.y, step.radius, clearFillPaint);
        } else {
            PointF q = step.points.get(i - 1);
            // A line twice the radius wide with round caps matches the width of the first dot.
            clearLinePaint.setStrokeWidth(step.radius * 2);
            canvas.drawLine(q.x, q.y, p.x, p.y, clearLinePaint);
        }
    }

    private void applyStep(EraseStep step) {
        if (step.auto) {
            int w = erased.getWidth();
            int h = erased.getHeight();
            PointF p = step.points.get(0);
            // The colour under the tap is the one every other pixel is compared with, channel by
            // channel.
            int target = erased.getPixel((int) p.x, (int) p.y);
            // Tapping a pixel that is already clear changes nothing, though the caller still
            // commits the step.
            if (Color.alpha(target) == 0) {
                return;
            }
            int[] pixels = new int[w * h];
            erased.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Every pixel in the bitmap, connected or not, is cleared when all three channels
                // are within threshold; with target (200,100,50) and threshold 20, (215,90,60) is
                // cleared but (225,100,50) is kept.
                if (Color.alpha(c) != 0
                        && Math.abs(Color.red(c) - Color.red(target)) <= step.threshold
                        && Math.abs(Color.green(c) - Color.green(target)) <= step.threshold
                        && Math.abs(Color.blue(c) - Color.blue(target)) <= step.threshold) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
            erased.setPixels(pixels, 0, w, 0, 0, w, h);
        } else {
            // Replays a whole stroke as it was drawn live: a dot first, then each segment.
            Canvas canvas = new Canvas(erased);
            for (int i = 0; i < step.points.size(); i++) {
                drawSegment(canvas, step, i);
            }
        }
    }

    private void commit(EraseStep step) {
        steps.add(step);
        // A new step makes the redo history invalid, so that history is dropped.
        undoneSteps.clear();
    }

    public void reDrawUndo() {
        if (steps.isEmpty()) {
            return;
        }
        // Cleared pixels cannot be put back, so the bitmap is rebuilt from original and every
        // remaining step is replayed, and the cost grows with the number of steps.
        undoneSteps.add(steps.remove(steps.size() - 1));
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        erased.setHasAlpha(true);
        for (EraseStep step : steps) {
            applyStep(step);
        }
        invalidate();
    }

    public void reDrawRedo() {
        if (undoneSteps.isEmpty()) {
            return;
        }
        EraseStep step = undoneSteps.remove(undoneSteps.size() - 1);
        steps.add(step);
        // Redo only has to apply this one step on the current bitmap, because it was the last in
        // order.
        applyStep(step);
        invalidate();
    }

    /** Fills EraseActivity.magnifierBitmap with the area round the brush and shows or hides the lens. */
    private void updateMagnifier(boolean show) {
        // The ShaderView is looked up in the parent the first time it is needed, and the lens is
        // skipped until it is found.
        if (shaderView == null && getParent() instanceof View) {
            shaderView = ((View) getParent()).findViewById(R.id.shaderView);
        }
        if (shaderView == null) {
            return;
        }
        if (show) {
            // A new lens is made for each move, and the white disc is drawn first so that SRC_ATOP
            // clips the image to it.
            Bitmap lens = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(lens);
            float half = previewSize / 2f;
            Paint backing = new Paint(Paint.ANTI_ALIAS_FLAG);
            backing.setColor(Color.WHITE);
            canvas.drawCircle(half, half, half, backing);
            Matrix lensMatrix = new Matrix(drawMatrix);
            // Scaling about the brush point and then shifting it by (half - point) puts the brush
            // point at the lens centre.
            lensMatrix.postScale(MAGNIFY, MAGNIFY, pointX, pointY);
            lensMatrix.postTranslate(half - pointX, half - pointY);
            canvas.drawBitmap(erased, lensMatrix, lensImagePaint);
            EraseActivity.magnifierBitmap = lens;
        }
        // the lens sits on the side away from the finger
        boolean isLeft = fingerX > getWidth() / 2f;
        // The ring radius is brushSize times MAGNIFY so it matches the magnified image.
        shaderView.setDrawParams(lensRingPaint, circlePaint, (int) (brushSize * MAGNIFY), show, isLeft, false);
    }

    private void updateDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
    }

    private PointF toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse of the fit-and-zoom matrix turns view coordinates into bitmap pixel
        // coordinates.
        drawMatrix.invert(inverse);
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /** Puts the brush circle back in the middle of the view. */
    public void resizePontCircle_OffsetCircle() {
        pointX = getWidth() / 2f;
        pointY = getHeight() / 2f;
        ResizeDustanceOffset();
    }

    /** Places the finger circle offsetDistance below the brush circle. */
    public void ResizeDustanceOffset() {
        fingerX = pointX;
        fingerY = pointY + offsetDistance;
        invalidate();
    }

    public void setimageInvisible() {
        showCircles = false;
        invalidate();
    }

    public void setbooleanflag_erase(boolean show) {
        showCircles = show;
        invalidate();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        invalidate();
    }

    public void setOffsetDistanceSize(int distance) {
        offsetDistance = distance;
        ResizeDustanceOffset();
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    /** 1 zoom, 2 erase, 3 auto erase, by EraseActivity's flags in that order. */
    public int ButtonColorShow() {
        if (EraseActivity.flag_zoom) {
            return 1;
        } else if (EraseActivity.flag_erase) {
            return 2;
        } else if (EraseActivity.Auto_Erase) {
            return 3;
        }
        return 0;
    }

    /** True when the view shows more than the plain fitted image: a zoom or the brush circles. */
    public boolean sendvalue() {
        return showCircles || !zoomMatrix.isIdentity();
    }

    /** Back to the fitted, whole image without the circles, as a snapshot of the view should be. */
    public void ResizeBitmap() {
        // Only the view is reset; the erased pixels and the step history are kept.
        zoomMatrix.reset();
        updateDrawMatrix();
        showCircles = false;
        invalidate();
    }

    /** The erased bitmap at the source's size. */
    public Bitmap getBitmap2() {
        // Returns an immutable copy, so later erasing does not change what the caller holds.
        return erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * One undoable operation in bitmap coordinates: either a stroke (auto false, radius in bitmap
     * pixels) or a colour clear (auto true, one point, with threshold).
     */
    static class EraseStep {
        final boolean auto;
        final float radius;
        final int threshold;
        final List<PointF> points = new ArrayList<>();

        EraseStep(boolean auto, float radius, int threshold) {
            this.auto = auto;
            this.radius = radius;
            this.threshold = threshold;
        }
    }
}
