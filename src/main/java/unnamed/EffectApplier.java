/*
 * Applies one of twenty fixed colour transforms to an ImageView by setting a
 * ColorMatrixColorFilter, or clears the filter to show the original. The table stores only the
 * red, green and blue rows of each 4 x 5 colour matrix. apply pads a copy of a row with an alpha
 * row that passes alpha through unchanged. Each public method is a fixed index into the table.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import java.util.Arrays;

/** Colour effects for image views, each a fixed colour matrix (red, green and blue rows). */
public class EffectApplier {
    /**
     * Each row has 15 entries: three rows of five, the coefficients for R, G, B and A followed by
     * an offset in 0..255 units. For invert, red becomes -1 * R + 255, so red 55 turns into 200.
     */
    private static final float[][] RGB = {
        {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0}, // grayscale
        {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0}, // sepia
        {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255}, // invert
        {1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, .8f, 0, 0}, // warm
        {.8f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0, 1.2f, 0, 10}, // cool
        {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64}, // high contrast
        {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40}, // brighten
        {.6f, 0, 0, 0, 0, 0, .6f, 0, 0, 0, 0, 0, .6f, 0, 0}, // darken
        {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0}, // swap red and blue
        {0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0}, // rotate channels (GBR)
        {0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0}, // rotate channels (BRG)
        {1, 0, 0, 0, 60, 0, .9f, 0, 0, 0, 0, 0, .9f, 0, 0}, // red tint
        {.9f, 0, 0, 0, 0, 0, 1, 0, 0, 50, 0, 0, .9f, 0, 0}, // green tint
        {.9f, 0, 0, 0, 0, 0, .9f, 0, 0, 0, 0, 0, 1, 0, 60}, // blue tint
        {1.787f, -.715f, -.072f, 0, 0, -.213f, 1.285f, -.072f, 0, 0, -.213f, -.715f, 1.928f, 0, 0}, // saturate
        {.7f, 0, 0, 0, 38, 0, .7f, 0, 0, 38, 0, 0, .7f, 0, 38}, // faded
        {1.1f, 0, 0, 0, 20, 0, .8f, 0, 0, 0, 0, 0, 1.2f, 0, 30}, // purple tint
        {.9f, .1f, 0, 0, 20, 0, .8f, .1f, 0, 10, .1f, 0, .6f, 0, 0}, // vintage
        {1.438f, -.062f, -.062f, 0, -8, -.122f, 1.378f, -.122f, 0, 13, -.016f, -.016f, 1.483f, 0, -5}, // polaroid
        {.45f, .88f, .17f, 0, -64, .45f, .88f, .17f, 0, -64, .45f, .88f, .17f, 0, -64}, // stark black and white
    };

    /** Sets effect i's matrix (opaque alpha row added) as v's colour filter. */
    private static void apply(ImageView v, int i) {
        // Copying leaves the shared table unchanged and pads the last five entries with zeros.
        float[] m = Arrays.copyOf(RGB[i], 20);
        // Index 18 is the alpha row's A coefficient, so output alpha equals input alpha; left at
        // zero, every pixel would come out transparent.
        m[18] = 1;
        v.setColorFilter(new ColorMatrixColorFilter(m));
    }

    public static void applyOriginal(ImageView v) { v.clearColorFilter(); }
    public static void applyEffect1(ImageView v) { apply(v, 0); }
    public static void applyEffect2(ImageView v) { apply(v, 1); }
    public static void applyEffect3(ImageView v) { apply(v, 2); }
    public static void applyEffect4(ImageView v) { apply(v, 3); }
    public static void applyEffect5(ImageView v) { apply(v, 4); }
    public static void applyEffect6(ImageView v) { apply(v, 5); }
    public static void applyEffect7(ImageView v) { apply(v, 6); }
    public static void applyEffect8(ImageView v) { apply(v, 7); }
    public static void applyEffect9(ImageView v) { apply(v, 8); }
    /**
     * The method names skip 10 and 11, so from here the index is the number minus three.
     */
    public static void applyEffect12(ImageView v) { apply(v, 9); }
    public static void applyEffect13(ImageView v) { apply(v, 10); }
    public static void applyEffect14(ImageView v) { apply(v, 11); }
    public static void applyEffect15(ImageView v) { apply(v, 12); }
    public static void applyEffect16(ImageView v) { apply(v, 13); }
    public static void applyEffect17(ImageView v) { apply(v, 14); }
    public static void applyEffect18(ImageView v) { apply(v, 15); }
    public static void applyEffect19(ImageView v) { apply(v, 16); }
    public static void applyEffect20(ImageView v) { apply(v, 17); }
    public static void applyEffect21(ImageView v) { apply(v, 18); }
    public static void applyEffect22(ImageView v) { apply(v, 19); }
}
