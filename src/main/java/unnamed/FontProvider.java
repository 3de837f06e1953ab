/*
 * Lists the font files under assets/fonts and turns a file name into a Typeface. Each created
 * Typeface is kept in a per-instance map, so a name is loaded from the assets only once per
 * provider.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fonts under assets/fonts, loaded once each. */
public class FontProvider {
    private final AssetManager assets;
    private final Map<String, Typeface> cache = new HashMap<>();

    public FontProvider(Resources res) {
        assets = res.getAssets();
    }

    /** File names in assets/fonts. */
    public List<String> getFontNames() {
        try {
            return Arrays.asList(assets.list("fonts"));
        } catch (IOException e) {
            // An unreadable asset folder is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /** The typeface of assets/fonts/name. */
    public Typeface getTypeface(String name) {
        // A miss creates the typeface from the asset and stores it for later calls.
        Typeface tf = cache.get(name);
        if (tf == null) {
            tf = Typeface.createFromAsset(assets, "fonts/" + name);
            cache.put(name, tf);
        }
        return tf;
    }
}
