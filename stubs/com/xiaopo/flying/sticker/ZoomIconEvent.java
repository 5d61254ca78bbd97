// Stand-in for the sticker view library's ZoomIconEvent: dragging the icon scales and turns the
// current sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void mo25608a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void mo25609b(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }

    @Override
    public void mo25610c(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
