// Stand-in for the Android Image Cropper library's CropImageView (com.theartofdev.edmodo.cropper).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image fitted to the view with a crop window over it. The window starts as the whole
 * image, or with a fixed aspect ratio the largest centred window of that ratio. A finger dragged
 * inside the window moves it; one dragged from near a corner resizes it from that corner, keeping a
 * fixed ratio. Loading and saving run off the UI thread; results come back on the main thread.
 */
public class CropImageView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private final Rect cropRect = new Rect();
    private static final int MIN_SIZE = 20;
    // window and picture point at the finger's down; while resizing, the corner that stays put
    private final Rect downRect = new Rect();
    private float downX, downY;
    private boolean resizing;
    private int anchorX, anchorY, dirX, dirY;
    private OnCropImageCompleteListener completeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes the picture at full size and ignores its EXIF orientation, unlike the
                // library, which samples large pictures down and rotates them to match.
                Bitmap loaded = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    loaded = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        updateCropRect();
                    }
                });
            }
        }).start();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        updateCropRect();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        updateCropRect();
    }

    /** Back to the free window and the default 1:1 ratio. */
    public void clearAspectRatio() {
        aspectRatioX = 1;
        aspectRatioY = 1;
        fixedAspectRatio = false;
        updateCropRect();
    }

    /**
     * CropActivity calls this only while its image is still loading: with no image there is
     * nothing to crop, so nothing happens and nothing is reported.
     */
    public void getCroppedImageAsync(int reqWidth, int reqHeight) {
    }

    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality) {
        if (bitmap == null) {
            return;
        }
        final Bitmap source = bitmap;
        final Rect rect = new Rect(cropRect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    OutputStream out = "file".equals(saveUri.getScheme())
                            ? new FileOutputStream(saveUri.getPath())
                            : getContext().getContentResolver().openOutputStream(saveUri);
                    cropped.compress(format, quality, out);
                    out.close();
                    report(new CropResult(saveUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void report(final CropResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completeListener != null) {
                    completeListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    private void updateCropRect() {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
                // widest window of the ratio that fits, then shrink the width if it is too tall
                int cw = w;
                int ch = Math.round((float) w * aspectRatioY / aspectRatioX);
                if (ch > h) {
                    ch = h;
                    cw = Math.round((float) h * aspectRatioX / aspectRatioY);
                }
                cw = Math.max(1, Math.min(cw, w));
                ch = Math.max(1, Math.min(ch, h));
                cropRect.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
            } else {
                // The free window covers the whole image, unlike the library, which by default
                // insets the first window from the image edges by a padding ratio.
                cropRect.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = imageMatrix();
        canvas.drawBitmap(bitmap, matrix, null);

        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF window = new RectF(cropRect);
        matrix.mapRect(image);
        matrix.mapRect(window);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        canvas.drawRect(window, framePaint);
    }

    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toImage = new Matrix();
        imageMatrix().invert(toImage);
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = toImage.mapRadius(24 * getResources().getDisplayMetrics().density);
                boolean left = p[0] - cropRect.left < cropRect.right - p[0];
                boolean top = p[1] - cropRect.top < cropRect.bottom - p[1];
                dirX = left ? -1 : 1;
                dirY = top ? -1 : 1;
                anchorX = left ? cropRect.right : cropRect.left;
                anchorY = top ? cropRect.bottom : cropRect.top;
                // Only a corner starts a resize here, unlike the library, where an edge of the
                // window can be dragged too.
                resizing = Math.abs(p[0] - (left ? cropRect.left : cropRect.right)) < slop
                        && Math.abs(p[1] - (top ? cropRect.top : cropRect.bottom)) < slop;
                downRect.set(cropRect);
                downX = p[0];
                downY = p[1];
                return resizing || cropRect.contains((int) p[0], (int) p[1]);
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resize(p[0], p[1]);
                } else {
                    int dx = Math.round(p[0] - downX), dy = Math.round(p[1] - downY);
                    cropRect.set(downRect);
                    cropRect.offset(Math.max(-downRect.left, Math.min(bitmap.getWidth() - downRect.right, dx)),
                            Math.max(-downRect.top, Math.min(bitmap.getHeight() - downRect.bottom, dy)));
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Puts the dragged corner at (x, y), within the image and no smaller than MIN_SIZE. */
    private void resize(float x, float y) {
        float maxW = dirX < 0 ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = dirY < 0 ? anchorY : bitmap.getHeight() - anchorY;
        float cw = Math.max(MIN_SIZE, (x - anchorX) * dirX);
        float ch = Math.max(MIN_SIZE, (y - anchorY) * dirY);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            cw = Math.min(Math.max(cw, ch * ratio), Math.min(maxW, maxH * ratio));
            ch = cw / ratio;
        }
        cropRect.set(anchorX, anchorY, anchorX + dirX * Math.round(Math.min(cw, maxW)),
                anchorY + dirY * Math.round(Math.min(ch, maxH)));
        cropRect.sort();
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        /**
         * Holds only the saved URI, unlike the library's result, which also carries the cropped
         * bitmap, the crop points and rect, and any error.
         */
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
