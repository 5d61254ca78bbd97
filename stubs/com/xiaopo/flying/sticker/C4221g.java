// Stand-in for the sticker view library's flip icon event: the icon mirrors the current sticker
// left to right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class C4221g implements StickerIconEvent {
    @Override
    public void mo25608a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void mo25609b(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }

    @Override
    public void mo25610c(StickerView stickerView, MotionEvent event) {
    }
}
