// Stand-in for the sticker view library's DeleteIconEvent: the icon removes the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void mo25608a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void mo25609b(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }

    @Override
    public void mo25610c(StickerView stickerView, MotionEvent event) {
    }
}
