// Stand-in for the photo-filter library (not served): draws an item's bitmap through its filter.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;

public final class EffectRenderer {
    private static final ArrayList<EffectItem> rendered = new ArrayList<>();

    private EffectRenderer() {
    }

    /** Forgets the items rendered so far. */
    public static void reset() {
        rendered.clear();
    }

    /** Replaces item.bitmap by a filtered copy (plain copy without a filter); skips a null bitmap. */
    public static void render(EffectItem item) {
        if (item == null || item.bitmap == null) {
            return;
        }
        Bitmap src = item.bitmap;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (item.filter != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(item.filter));
        }
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        item.bitmap = out;
        rendered.add(item);
    }
}
