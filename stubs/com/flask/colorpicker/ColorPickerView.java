// Stand-in for the com.flask.colorpicker library's ColorPickerView.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Offers a fixed set of colours as round swatches in a grid: the initial colour first, then
 * density - 1 hues spread around the colour wheel. A tap selects the swatch under it; the
 * selected one is drawn with a ring.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] colors;
    private final int columns;
    private int selected = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        int count = Math.max(1, density);
        colors = new Integer[count];
        colors[0] = initialColor;
        for (int i = 1; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / (count - 1), 1f, 1f});
        }
        columns = (int) Math.ceil(Math.sqrt(count));
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public Integer[] getAllColors() {
        return colors.clone();
    }

    /** Index of the swatch at (x, y), or -1 when the point is outside every swatch cell. */
    private int colorIndexAt(float x, float y) {
        int cell = getWidth() / columns;
        if (cell <= 0 || x < 0 || y < 0 || x >= cell * columns) {
            return -1;
        }
        int index = (int) (y / cell) * columns + (int) (x / cell);
        return index < colors.length ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = (colors.length + columns - 1) / columns;
        setMeasuredDimension(width, width / columns * rows);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = colorIndexAt(event.getX(), event.getY());
            if (index >= 0) {
                selected = index;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / columns;
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % columns + 0.5f) * cell;
            float cy = (i / columns + 0.5f) * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, cell * 0.35f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell * 0.05f);
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(cx, cy, cell * (i == selected ? 0.44f : 0.35f), paint);
        }
    }
}
