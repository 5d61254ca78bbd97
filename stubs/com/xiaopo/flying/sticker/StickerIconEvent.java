// Stand-in for the sticker view library's StickerIconEvent: what an icon on the current sticker
// does when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    /** Touch down on the icon. */
    void mo25608a(StickerView stickerView, MotionEvent event);

    /** Touch up after a touch that began on the icon. */
    void mo25609b(StickerView stickerView, MotionEvent event);

    /** Touch move after a touch that began on the icon. */
    void mo25610c(StickerView stickerView, MotionEvent event);
}
