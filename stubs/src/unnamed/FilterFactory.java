// Stand-in for the photo-filter library (not served): 17 preset colour filters.
package unnamed;

import android.graphics.ColorMatrix;

public final class FilterFactory {
    /** Per filter: saturation, then R/G/B scale and R/G/B offset applied to the result. */
    private static final float[][] TABLE = {
        {0, 1, 1, 1, 0, 0, 0},                  // 1 grayscale
        {0, 1, 0.85f, 0.65f, 30, 10, 0},        // 2 sepia
        {1, -1, -1, -1, 255, 255, 255},         // 3 invert
        {1, 1, 1, 1, 40, 40, 40},               // 4 brighten
        {1, 0.75f, 0.75f, 0.75f, 0, 0, 0},      // 5 darken
        {1, 1.5f, 1.5f, 1.5f, -64, -64, -64},   // 6 high contrast
        {1, 0.7f, 0.7f, 0.7f, 38, 38, 38},      // 7 low contrast
        {1.8f, 1, 1, 1, 0, 0, 0},               // 8 vivid
        {0.4f, 1, 1, 1, 0, 0, 0},               // 9 muted
        {1, 1.15f, 1, 0.85f, 10, 0, 0},         // 10 warm
        {1, 0.85f, 1, 1.15f, 0, 0, 10},         // 11 cool
        {1, 1.3f, 0.9f, 0.9f, 20, 0, 0},        // 12 red tint
        {1, 0.9f, 1.25f, 0.9f, 0, 15, 0},       // 13 green tint
        {1, 0.9f, 0.9f, 1.3f, 0, 0, 20},        // 14 blue tint
        {0.5f, 1.1f, 1, 0.8f, 20, 10, 0},       // 15 vintage
        {0.7f, 0.8f, 0.8f, 0.8f, 45, 45, 45},   // 16 faded
        {0, 1.6f, 1.6f, 1.6f, -77, -77, -77},   // 17 noir
    };

    private FilterFactory() {
    }

    private static ColorMatrix make(int n) {
        float[] t = TABLE[n - 1];
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(t[0]);
        m.postConcat(new ColorMatrix(new float[] {
            t[1], 0, 0, 0, t[4], 0, t[2], 0, 0, t[5], 0, 0, t[3], 0, t[6], 0, 0, 0, 1, 0}));
        return m;
    }

    public static ColorMatrix getFilter1() { return make(1); }
    public static ColorMatrix getFilter2() { return make(2); }
    public static ColorMatrix getFilter3() { return make(3); }
    public static ColorMatrix getFilter4() { return make(4); }
    public static ColorMatrix getFilter5() { return make(5); }
    public static ColorMatrix getFilter6() { return make(6); }
    public static ColorMatrix getFilter7() { return make(7); }
    public static ColorMatrix getFilter8() { return make(8); }
    public static ColorMatrix getFilter9() { return make(9); }
    public static ColorMatrix getFilter10() { return make(10); }
    public static ColorMatrix getFilter11() { return make(11); }
    public static ColorMatrix getFilter12() { return make(12); }
    public static ColorMatrix getFilter13() { return make(13); }
    public static ColorMatrix getFilter14() { return make(14); }
    public static ColorMatrix getFilter15() { return make(15); }
    public static ColorMatrix getFilter16() { return make(16); }
    public static ColorMatrix getFilter17() { return make(17); }
}
