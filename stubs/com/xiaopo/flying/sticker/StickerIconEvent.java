// Stand-in for the sticker view library's StickerIconEvent: what an icon on the current sticker
// does when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    /** Touch down on the icon. */
    void onActionDown(StickerView stickerView, MotionEvent event);

    /** Touch up after a touch that began on the icon. */
    void onActionUp(StickerView stickerView, MotionEvent event);

    /** Touch move after a touch that began on the icon. */
    void onActionMove(StickerView stickerView, MotionEvent event);
}
