package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** Something drawn on a StickerView, placed there by its matrix; draw works in its own coordinates. */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Maps the sticker's own coordinates to the view's. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] < getWidth() && p[1] < getHeight();
    }
}
