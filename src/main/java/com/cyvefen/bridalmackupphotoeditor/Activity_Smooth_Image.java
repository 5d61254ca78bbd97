package com.cyvefen.bridalmackupphotoeditor;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvefen.bridalmackupphotoeditor.utils.ImageUtil;

/**
 * Screen that smooths a cut image's edges. Smooth_Save_OnClick reports its save and hands the
 * saved file back to the caller.
 */
public class Activity_Smooth_Image extends BaseActivity {

    private Bitmap smoothBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth_image);

        smoothBitmap = smoothEdges(Helper.bmpsmoooth);
        ((ImageView) findViewById(R.id.imgSmooth)).setImageBitmap(smoothBitmap);

        findViewById(R.id.btnSave).setOnClickListener(new SaveClickListener());
    }

    /**
     * Blurs the cut's alpha mask and keeps the cut's pixels only where that mask is, so the cut
     * edge fades out over a few pixels.
     */
    private Bitmap smoothEdges(Bitmap cut) {
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(new BlurMaskFilter(3 * getResources().getDisplayMetrics().density, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap alpha = cut.extractAlpha(blurPaint, offset);

        Bitmap result = Bitmap.createBitmap(cut.getWidth(), cut.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(alpha, offset[0], offset[1], new Paint());
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cut, 0, 0, paint);
        alpha.recycle();
        return result;
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String path = ImageUtil.newCutFile().getAbsolutePath();
            AppDirectories.saveBitmap(path, smoothBitmap, new Smooth_Save_OnClick(Activity_Smooth_Image.this, path));
        }
    }
}
