/*
 * Moves and scales a blend layer view under the user's fingers. On the first touch it publishes
 * that layer to BlendActivity's static fields and enables the opacity bar, so the bar works on it.
 * Drags use screen (raw) coordinates, and a two-finger pinch scales relative to the finger
 * distance at the second finger's down.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvedex.photoblend.ui.BlendActivity;

/**
 * Touch handling for a blend layer (child 0: plain picture, child 1: blended picture): a touch
 * makes it BlendActivity's current layer, one finger drags it, two fingers pinch-zoom it.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * startDist is the finger distance in screen pixels at the second finger's down, and
     * startScale is the view's scale at that moment.
     */
    private float lastX, lastY, startDist, startScale;
    private boolean dragging;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewGroup layer = (ViewGroup) v;
                // The layer must hold an ImageView with a BitmapDrawable at index 0 and an
                // ImageView at index 1, or these casts fail.
                BlendActivity.sourceBitmap = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
                BlendActivity.blendPreview = (ImageView) layer.getChildAt(1);
                BlendActivity.opacitySeekbar.setEnabled(true);
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Local distances are divided by the view's scale, so multiplying by it gives
                // screen pixels.
                startDist = distance(e) * v.getScaleX();
                startScale = v.getScaleX();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() >= 2) {
                    // local distances shrink as the view grows, so undo the current scale
                    float scale = startScale * distance(e) * v.getScaleX() / startDist;
                    // Fingers 100 apart at scale 1, then 300 apart on screen while the view is at
                    // scale 2 (150 locally): 1 * 150 * 2 / 100 = 3.
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (dragging) {
                    // Raw coordinates don't shift as the view moves, so the step equals the
                    // finger's travel on screen.
                    v.setX(v.getX() + e.getRawX() - lastX);
                    v.setY(v.getY() + e.getRawY() - lastY);
                }
                // After a finger lifts, the next single-finger move only resets lastX and lastY,
                // so the view doesn't jump to the remaining finger.
                dragging = e.getPointerCount() == 1;
                break;
        }
        lastX = e.getRawX();
        lastY = e.getRawY();
        // Consuming the down keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
