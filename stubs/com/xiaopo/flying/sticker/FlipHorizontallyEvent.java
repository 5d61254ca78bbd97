// Stand-in for the sticker view library's flip icon event: the icon mirrors the current sticker
// left to right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }
}
