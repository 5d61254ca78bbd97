// Stand-in for the sticker view library's BitmapStickerIcon: an icon drawn at one corner of the
// current sticker (0 top left, 1 top right, 2 bottom left, 3 bottom right) that runs its event.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent event;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    StickerIconEvent getEvent() {
        return event;
    }

    int getPosition() {
        return position;
    }

    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, RADIUS, paint);
        int r = (int) (RADIUS * 0.7f);
        drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        drawable.draw(canvas);
    }

    boolean contains(float px, float py) {
        float dx = px - x, dy = py - y;
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }
}
