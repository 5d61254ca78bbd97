/*
 * An ImageView that keeps the last bitmap given to setImageBitmap in currentBitmap so other code
 * can read it back. Drawing is left entirely to ImageView.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {
    public Bitmap currentBitmap;

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only this setter updates currentBitmap. Images set by drawable or by resource leave it
     * unchanged.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
