/*
 * Keeps an ordered list of stickers, draws them over the layout's children through each sticker's
 * matrix, and lets one finger move the touched sticker. The list order is the drawing order, and
 * the hit test walks it in reverse, so a touch picks the sticker drawn on top. A touch down sets
 * current, each move shifts its matrix by the finger's step (clamped to the view when
 * constrained), and the lift reports a click or a finished drag to the listener.
 */
package com.torvedex.photoblend.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;

/** A layout that draws stickers over its children and lets one finger drag them. */
public class StickerView extends FrameLayout {
    /**
     * Drawing order: later entries are drawn over earlier ones.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Largest travel, in pixels, between down and up that still counts as a click.
     */
    private final int touchSlop;
    /**
     * The selected sticker; it is null after a touch down that hits no sticker.
     */
    private Sticker current;
    private boolean locked, constrained;
    /**
     * down* hold where the gesture began, for the click test; last* hold the previous event's
     * point, so each move shifts by the step since then.
     */
    private float downX, downY, lastX, lastY;
    private OnStickerOperationListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(Color.GRAY);
    }

    /** Adds the sticker centred in the view (at 0,0 before layout) and makes it current. */
    public void addSticker(Sticker sticker) {
        // setTranslate replaces the whole matrix, so any earlier transform is dropped; a 200 x 100
        // sticker in a 1080 x 1920 view lands at (440, 910).
        sticker.getMatrix().setTranslate(getWidth() > 0 ? (getWidth() - sticker.getWidth()) / 2f : 0,
                getHeight() > 0 ? (getHeight() - sticker.getHeight()) / 2f : 0);
        stickers.add(sticker);
        selectSticker(sticker);
    }

    public void selectSticker(Sticker sticker) {
        current = sticker;
        invalidate();
    }

    /** While locked, touches are ignored and no selection outline is drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers appear above them.
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            canvas.save();
            canvas.concat(s.getMatrix());
            s.draw(canvas);
            if (s == current && !locked) {
                canvas.drawRect(0, 0, s.getWidth(), s.getHeight(), outline);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                // Walks from the top of the drawing order down and stops at the first hit.
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        current = stickers.get(i);
                    }
                }
                downX = x;
                downY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix m = current.getMatrix();
                m.postTranslate(x - lastX, y - lastY);
                if (constrained) {
                    float[] c = {current.getWidth() / 2f, current.getHeight() / 2f};
                    m.mapPoints(c);
                    // Clamps the mapped centre to 0..width and 0..height and shifts by the
                    // difference; a centre at x = 1040 in a 1000 wide view moves left by 40.
                    m.postTranslate(Math.max(0, Math.min(getWidth(), c[0])) - c[0], Math.max(0, Math.min(getHeight(), c[1])) - c[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (Math.hypot(x - downX, y - downY) < touchSlop) {
                        listener.onStickerClicked(current);
                    } else {
                        listener.onStickerDragFinished(current);
                    }
                }
                break;
        }
        // Updated after every event, down included, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        // Returning false on a down that hit nothing stops Android from delivering the rest of
        // that gesture here, so moves and up only arrive with a current sticker.
        return current != null;
    }

    /** Callbacks for what the user does to stickers. */
    public static interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
