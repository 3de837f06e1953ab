/*
 * Draws text laid out by a StaticLayout, padded by 16 pixels on each side, over an optional
 * background stretched to the whole sticker. The sticker's size comes from the current layout.
 * Changes that can alter the text's measured size rebuild the layout through refresh; colour,
 * shadow and background changes only affect drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** A sticker showing (possibly multi-line) text over an optional background drawable. */
public class TextSticker extends Sticker {
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Drawable background;
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        // 32 sp converted to pixels for this device's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        refresh();
    }

    public void setText(String text) {
        this.text = text;
        refresh();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        // Colour doesn't change the size, so no re-measure is needed.
        paint.setColor(color);
    }

    /** A shadow of the given blur radius and colour behind the letters. */
    public void setShadow(int radius, int color) {
        paint.setShadowLayer(radius, 0, 0, color);
    }

    public void setTypeface(Typeface typeface) {
        // Glyph widths depend on the typeface, so the layout is rebuilt.
        paint.setTypeface(typeface);
        refresh();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }

    /** Re-measures the text, so the sticker's size follows it. */
    public void refresh() {
        // The layout is as wide as the widest line, rounded up, so lines break only at newlines
        // and shorter lines are centred. A widest line of 120.3 px gives a layout 121 wide and a
        // sticker 153 wide.
        layout = new StaticLayout(text, paint, (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            // Bounds are set on each draw so the background follows the current size, padding
            // included.
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        canvas.save();
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * PADDING;
    }
}
