/*
 * Turns touch events on one card view into dragging, pinch-scaling and turning, and turns taps
 * into calls on a CollageCallback. ACTION_DOWN clears the three public flags and records the
 * finger in parent coordinates. A second finger switches the gesture to scaling for the rest of
 * it, and ACTION_MOVE then applies scale and rotation relative to what was captured at that
 * moment; otherwise it drags once the finger passes the system touch slop. ACTION_UP reports a tap
 * only if no drag or scale happened. Without a listener, taps are dropped; bounds start at zero,
 * so until setBounds is called no tap falls in the badge.
 */
package com.prineto.android.collageviews;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of one card: one finger drags it, two fingers scale and turn it. A tap inside
 * the badge bounds asks the callback to remove the card, any other tap asks it to select the card.
 */
public class CardTouchListener implements View.OnTouchListener {
    /**
     * Public so other code can read the gesture state; all three flags are reset on ACTION_DOWN,
     * ACTION_UP and ACTION_CANCEL.
     */
    public boolean isPressed = false;
    public boolean isScaling = false;
    public boolean isDragging = false;

    private CollageCallback collageListener;
    private CardView cardView;
    private int boundsWidth;
    private int boundsHeight;

    /**
     * downX/downY hold the gesture's start point for the slop test; lastX/lastY hold the previous
     * move point, so each drag step adds only the difference.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Snapshot taken when the second finger lands; every pinch move is measured against it rather
     * than against the previous move.
     */
    private float startDistance, startAngle, startScale, startRotation;

    public void setCollageListener(CollageCallback collageListener) {
        this.collageListener = collageListener;
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    /**
     * Size of the badge area from the card's top-left corner, in the card's own coordinates.
     */
    public void setBounds(int width, int height) {
        // Compared at ACTION_UP with event.getX()/getY(), which are in the card's untransformed
        // coordinates, so the badge area stays at the card's top-left corner however it is scaled
        // or turned.
        this.boundsWidth = width;
        this.boundsHeight = height;
    }

    // Pointer position in the parent's coordinates, so it does not change when the card moves.
    private float[] toParent(View view, MotionEvent event, int index) {
        float[] point = new float[]{event.getX(index), event.getY(index)};
        // The view matrix applies the card's scale, rotation and translation; adding left/top then
        // gives parent coordinates. Raw local coordinates would shift as the card moves under the
        // finger and feed back into the drag.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float distance(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        // Degrees in (-180, 180], measured from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                isPressed = true;
                isDragging = false;
                isScaling = false;
                float[] p = toParent(view, event, 0);
                downX = lastX = p[0];
                downY = lastY = p[1];
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the second finger starts a pinch; a third finger does not take a new
                // snapshot.
                if (event.getPointerCount() == 2) {
                    float[] a = toParent(view, event, 0);
                    float[] b = toParent(view, event, 1);
                    isScaling = true;
                    startDistance = distance(a, b);
                    startAngle = angle(a, b);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isScaling) {
                    if (event.getPointerCount() >= 2) {
                        float[] a = toParent(view, event, 0);
                        float[] b = toParent(view, event, 1);
                        // Skips scaling when the fingers started at the same point, since dividing
                        // by zero would give an infinite or NaN scale; rotation is still applied.
                        if (startDistance > 0) {
                            // Example: startScale 1, start distance 100 px, current distance 150
                            // px gives scale 1.5 on both axes.
                            float scale = startScale * distance(a, b) / startDistance;
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        // Example: start rotation 10°, start angle 0°, current angle 30° gives
                        // rotation 40°.
                        view.setRotation(startRotation + angle(a, b) - startAngle);
                    }
                } else {
                    float[] p = toParent(view, event, 0);
                    // The slop test is against the down point, so jitter below the slop still ends
                    // as a tap.
                    if (!isDragging && Math.hypot(p[0] - downX, p[1] - downY)
                            > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        isDragging = true;
                    }
                    if (isDragging) {
                        view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                        view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    }
                    // Updated before the drag starts as well, so the first drag step moves the
                    // card only by the last step and not by the whole slop distance.
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!isDragging && !isScaling && collageListener != null) {
                    // Taps whose x and y are both under the badge bounds remove the card; all
                    // other taps select it.
                    if (event.getX() < boundsWidth && event.getY() < boundsHeight) {
                        collageListener.remove(cardView);
                    } else {
                        collageListener.select(cardView);
                    }
                }
                isPressed = false;
                isDragging = false;
                isScaling = false;
                break;
            }
            // A cancelled gesture resets state without telling the callback.
            case MotionEvent.ACTION_CANCEL: {
                isPressed = false;
                isDragging = false;
                isScaling = false;
                break;
            }
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
