// Stand-in for the LineColorPicker library (not served): colour-pick callback.
package unnamed;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
