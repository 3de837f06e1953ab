// Stand-in for the LineColorPicker library (not served): a strip of equal-width colour cells;
// lifting a finger over a cell selects it and reports its colour.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorChangeListener;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected = -1;
    private ColorChangeListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom XML attributes, so the cells are always laid out horizontally,
     * unlike the library's view, which can take its orientation from a layout attribute.
     */
    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        selected = -1;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener l) {
        listener = l;
    }

    /** Draws the cells; the selected one full height, the others inset. */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) Math.max(1, colors.length), h = getHeight(), inset = h * 0.15f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, i == selected ? 0 : inset, (i + 1) * w, i == selected ? h : h - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0) {
            int i = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
            selected = Math.max(0, Math.min(colors.length - 1, i));
            invalidate();
            performClick();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
