// Stand-in for the photo-filter library (not served): a bitmap and the filter to draw it through.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class EffectItem {
    public Bitmap bitmap;
    public ColorMatrix filter;
}
