// Stand-in for the sticker view library's StickerView: a FrameLayout that draws its stickers over
// its children, the current one with a frame and the icons at its corners. A touch on an icon runs
// the icon's event, a touch on a sticker makes it current and drags it, a tap on it is reported as
// a click, and a touch on empty space drops the selection.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean dragging;
    private float downX, downY, midX, midY, downDistance, downAngle;
    private long lastClickTime;
    private Sticker lastClicked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        iconPaint.setColor(Color.DKGRAY);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * Adds the sticker as the current one, centred on the view and scaled to half of it. Before
     * the view has a size the placing waits for it.
     */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        handlingSticker = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    place(sticker);
                }
            });
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        float scale = Math.min(getWidth() / w, getHeight() / h) / 2f;
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public boolean removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        handlingSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        return true;
    }

    /** Drops the selection, so no frame or icons are drawn. */
    public void clearSelection() {
        handlingSticker = null;
        invalidate();
    }

    /** Mirrors the current sticker left to right in place. */
    public void flipCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        handlingSticker.getMatrix().preScale(-1f, 1f,
                handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(handlingSticker);
        }
    }

    /**
     * Scales and turns the current sticker about its centre by how far, and in which direction,
     * the touch has moved from the centre since it went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null || downDistance == 0) {
            return;
        }
        float dx = event.getX() - midX, dy = event.getY() - midY;
        float scale = (float) Math.hypot(dx, dy) / downDistance;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - downAngle;
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midX, midY);
        matrix.postRotate(angle, midX, midY);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        if (handlingSticker != null && !locked) {
            float[] c = corners(handlingSticker);
            canvas.drawLine(c[0], c[1], c[2], c[3], framePaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], framePaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], framePaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], framePaint);
            for (BitmapStickerIcon icon : icons) {
                placeIcon(icon, c);
                icon.draw(canvas, iconPaint);
            }
        }
    }

    /** The sticker's corners on the view: top left, top right, bottom left, bottom right. */
    private float[] corners(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        sticker.getMatrix().mapPoints(points);
        return points;
    }

    private void placeIcon(BitmapStickerIcon icon, float[] corners) {
        int i = icon.getPosition() * 2;
        icon.setCenter(corners[i], corners[i + 1]);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] c = corners(handlingSticker);
        for (BitmapStickerIcon icon : icons) {
            placeIcon(icon, c);
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                invalidate();
                if (currentIcon == null && handlingSticker == null) {
                    return false;
                }
                float[] c = corners(handlingSticker);
                midX = (c[0] + c[6]) / 2f;
                midY = (c[1] + c[7]) / 2f;
                downDistance = (float) Math.hypot(x - midX, y - midY);
                downAngle = (float) Math.toDegrees(Math.atan2(y - midY, x - midX));
                downMatrix.set(handlingSticker.getMatrix());
                if (currentIcon != null) {
                    if (currentIcon.getEvent() != null) {
                        currentIcon.getEvent().onActionDown(this, event);
                    }
                } else if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.getEvent() != null) {
                        currentIcon.getEvent().onActionMove(this, event);
                    }
                } else if (handlingSticker != null) {
                    dragging |= Math.hypot(x - downX, y - downY) > touchSlop;
                    if (dragging) {
                        drag(x - downX, y - downY);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    BitmapStickerIcon icon = currentIcon;
                    currentIcon = null;
                    if (icon.getEvent() != null) {
                        icon.getEvent().onActionUp(this, event);
                    }
                } else if (handlingSticker != null && listener != null) {
                    if (dragging) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        if (lastClicked == handlingSticker && event.getEventTime() - lastClickTime
                                < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                        lastClicked = handlingSticker;
                        lastClickTime = event.getEventTime();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            // Other actions, including a second finger going down, reach this case and do nothing
            // in this stub. In the library, two fingers on the current sticker scale and turn it.
            default:
                return true;
        }
    }

    private void drag(float dx, float dy) {
        if (constrained) {
            dx = Math.max(-midX, Math.min(getWidth() - midX, dx));
            dy = Math.max(-midY, Math.min(getHeight() - midY, dy));
        }
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        invalidate();
    }
}
