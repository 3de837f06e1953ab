/*
 * Wraps a drawable as a sticker whose size is fixed by bounds set once at construction, with 200
 * used for any side the drawable reports no size for.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (200 x 200 when it has none). */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Drawables without an intrinsic size report -1, so a plain colour drawable becomes a 200
        // x 200 square.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getWidth() {
        return drawable.getBounds().width();
    }

    @Override
    public int getHeight() {
        return drawable.getBounds().height();
    }
}
