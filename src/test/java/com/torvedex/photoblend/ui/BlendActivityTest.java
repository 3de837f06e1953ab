/*
 * Runs BlendActivity under Robolectric from a cropped photo and checks its layers, background
 * tiles, gallery and crop round trips, touch handling, both seek bars, saving and the back dialog.
 * Each layer sits in relSave as a ViewGroup whose child 0 holds the plain picture and child 1 the
 * edge-faded one. Helpers fetch those views, draw views into bitmaps, build multi-pointer touches
 * sent through relSave, and answer the gallery pick and crop screen as the system would. Static
 * fields of the activities are set or reset first because they outlive a single test.
 */
package com.torvedex.photoblend.ui;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Color.alpha;
import static android.view.MotionEvent.*;
import static com.torvedex.photoblend.ui.TestSupport.picture;
import static com.torvedex.photoblend.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvedex.photoblend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class BlendActivityTest {
    private BlendActivity activity;
    private ViewGroup relSave;
    private ImageView frame;
    private int screenWidth;

    /** Opens the editor as the crop screen does, on a green 100x50 crop. */
    @Before
    public void openOnCroppedPhoto() {
        // The static keeps its value from earlier tests, so it is cleared for the touch test to
        // see a fresh selection.
        BlendActivity.sourceBitmap = null;
        // A 2:1 picture, so the layer built from it is expected to be screen-wide and half as
        // tall.
        MainActivity.previewBitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        MainActivity.previewBitmap.eraseColor(Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlendActivity.class)
                .putExtra(AppConstants.EXTRA_ACTION_TYPE, "1");
        activity = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        relSave = activity.findViewById(R.id.relSave);
        frame = activity.findViewById(R.id.frameImage);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    private ImageView image(int layer, int child) {
        return (ImageView) ((ViewGroup) relSave.getChildAt(layer)).getChildAt(child);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private View tile(int position) {
        // Returns null for a tile that isn't laid out.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    private int frameCentre() {
        // Samples the frame as drawn, so the colour on screen is compared rather than the source
        // bitmap.
        return draw(frame).getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private static Bitmap draw(View view) {
        // Needs a laid-out view, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Sends a touch with pointers at x,y pairs (relSave coordinates) through relSave. */
    private void touch(int action, float... xy) {
        // Pointer ids equal their indices; coordinates are in relSave's frame, and dispatching
        // through relSave lets it pick the layer under them.
        int n = xy.length / 2;
        var props = new PointerProperties[n];
        var coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        relSave.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Answers the last gallery pick with the picture, then leaves the crop screen by done or back. */
    private void pickAndCrop(int pickRequest, int cropRequest, File picture, boolean done) {
        var shadow = shadowOf(activity);
        // Each getNextStarted call takes that intent off the queue, so pick is read before crop.
        var pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(pickRequest, pick.requestCode);
        shadow.receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        var crop = shadow.getNextStartedActivityForResult();
        assertEquals(cropRequest, crop.requestCode);
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // Lets the crop screen finish loading the picture before it is left.
        ShadowLooper.idleMainLooper();
        if (done) {
            shadowOf(cropActivity).clickMenuItem(R.id.menu_done);
        } else {
            cropActivity.onBackPressed();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(cropActivity.isFinishing());
        assertEquals(done ? RESULT_OK : RESULT_CANCELED, shadowOf(cropActivity).getResultCode());
        // Feeds the crop result back so the editor reacts as it would to the real screen.
        shadow.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
    }

    @Test
    public void croppedPhotoBecomesScreenWideLayerWithEdgesFadedOverStartAmount() {
        assertEquals(1, relSave.getChildCount());
        Bitmap plain = bitmap(image(0, 0));
        assertEquals(screenWidth, plain.getWidth());
        assertEquals(screenWidth / 2, plain.getHeight());
        // Expected fade width is a third of the layer height, halved; on a 320 wide screen the
        // height is 160 and n = 53 / 2 = 26.
        int n = screenWidth / 2 / 3 / 2;
        assertEquals("" + n, image(0, 1).getContentDescription());

        Bitmap faded = bitmap(image(0, 1));
        int w = faded.getWidth(), h = faded.getHeight();
        // Border midpoints are at distance 0 from the edge, so their alpha is scaled to 0.
        for (int[] edge : new int[][]{{0, h / 2}, {w - 1, h / 2}, {w / 2, 0}, {w / 2, h - 1}}) {
            assertEquals(0, alpha(faded.getPixel(edge[0], edge[1])));
        }
        // At n - 1 the pixel is still inside the fade band; at n it keeps full alpha.
        assertTrue(alpha(faded.getPixel(n - 1, h / 2)) < 255);
        assertEquals(255, alpha(faded.getPixel(n, h / 2)));
        assertEquals(Color.GREEN, faded.getPixel(w / 2, h / 2));
    }

    @Test
    public void backgroundTileShowsItsBackgroundAndMovesHighlight() throws Exception {
        int bg2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg2).getPixel(32, 32);
        waitFor(() -> frame.getDrawable() != null);
        // The frame starts on a different background.
        assertTrue(bg2 != frameCentre());

        tile(2).findViewById(R.id.imageView).performClick();
        waitFor(() -> frameCentre() == bg2);
        // The clicked tile gets the visible stroke and the previously highlighted one loses it.
        assertEquals(R.drawable.stroke_visible, shadowOf(tile(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.stroke_invisible, shadowOf(tile(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tileZeroPicksCropsAndShowsBackgroundPhoto() throws Exception {
        waitFor(() -> frame.getDrawable() != null);
        tile(0).findViewById(R.id.imageView).performClick();
        // The background tile uses pick request 6 and crop request 5.
        pickAndCrop(6, 5, picture("bg.png", 200, 100), true);

        Bitmap shown = bitmap(frame);
        // The crop's bitmap is shown as is, not a copy.
        assertSame(MainActivity.previewBitmap, shown);
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(25, 50));
        assertEquals(Color.BLUE, shown.getPixel(75, 50));
    }

    @Test
    public void photoTabAddsCroppedPhotoAsLayerButNotWhenCropIsLeftByBack() throws Exception {
        File photo = picture("photo.png", 200, 100);
        activity.findViewById(R.id.photoLayout).performClick();
        // The photo tab uses pick 1 and crop 3; leaving the crop by back adds no layer.
        pickAndCrop(1, 3, photo, false);
        assertEquals(1, relSave.getChildCount());

        activity.findViewById(R.id.photoLayout).performClick();
        pickAndCrop(1, 3, photo, true);
        assertEquals(2, relSave.getChildCount());
        Bitmap layer = bitmap(image(1, 0));
        // The square crop is scaled to screen width on both sides.
        assertEquals(screenWidth, layer.getWidth());
        assertEquals(screenWidth, layer.getHeight());
        assertEquals(Color.RED, layer.getPixel(screenWidth / 4, screenWidth / 2));
        assertEquals(Color.BLUE, layer.getPixel(screenWidth * 3 / 4, screenWidth / 2));
        // The new layer becomes the one the opacity bar works on.
        assertSame(image(1, 1), BlendActivity.blendPreview);
    }

    @Test
    public void touchSelectsLayerThenDragsAndPinchZoomsIt() {
        // a narrow second layer on the left, over the first
        activity.applyBlendBitmap(Bitmap.createBitmap(40, 160, Bitmap.Config.ARGB_8888));
        // Disabled first so the assertion below shows that the touch enabled it.
        BlendActivity.opacitySeekbar.setEnabled(false);
        // x = 250 misses the 40 pixel wide layer, so the touch reaches layer 0.
        touch(ACTION_DOWN, 250, 80);
        assertSame(bitmap(image(0, 0)), BlendActivity.sourceBitmap);
        assertSame(image(0, 1), BlendActivity.blendPreview);
        assertTrue(BlendActivity.opacitySeekbar.isEnabled());

        View layer = relSave.getChildAt(0);
        // A move of (20, 30) from the down point moves the layer by the same amount.
        touch(ACTION_MOVE, 270, 110);
        assertEquals(20f, layer.getX(), 0.01f);
        assertEquals(30f, layer.getY(), 0.01f);

        touch(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 270, 110, 170, 110);
        // Fingers 200 apart against 100 at the start: 1 * 200 / 100 gives scale 2.
        touch(ACTION_MOVE, 270, 110, 70, 110);
        assertEquals(2f, layer.getScaleX(), 0.01f);
        // 300 apart on screen, 150 in the layer's scaled frame: 1 * 150 * 2 / 100 gives 3.
        touch(ACTION_MOVE, 270, 110, -30, 110);
        assertEquals(3f, layer.getScaleY(), 0.01f);
    }

    @Test
    public void blendBarNeedsATouchThenReblendsLayerAndBorderBarSetsItsAlpha() {
        SeekBar blendBar = BlendActivity.opacitySeekbar;
        // No layer has been touched yet, so the change is refused with a toast and the bar stays
        // disabled.
        blendBar.setProgress(40);
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(blendBar.isEnabled());

        touch(ACTION_DOWN, 100, 80);
        // A fade width of 10: pixel 9 still fades and pixel 10 is opaque.
        blendBar.setProgress(10);
        Bitmap faded = bitmap(image(0, 1));
        int y = faded.getHeight() / 2;
        assertEquals("10", image(0, 1).getContentDescription());
        assertTrue(alpha(faded.getPixel(9, y)) < 255);
        assertEquals(255, alpha(faded.getPixel(10, y)));
        // Zero is raised to a width of 1, so only the outermost pixel fades.
        blendBar.setProgress(0);
        assertEquals("1", image(0, 1).getContentDescription());
        assertEquals(255, alpha(bitmap(image(0, 1)).getPixel(1, y)));

        BlendActivity.borderSeekbar.setProgress(55);
        // The test expects 255 - 55 = 200.
        assertEquals(200, image(0, 1).getImageAlpha());
    }

    @Test
    public void withoutPhotoTheBarsAndAnEmptyCropResultChangeNothing() {
        MainActivity.previewBitmap = null;
        BlendActivity.blendPreview = null;
        // No preview bitmap and no extras, so the editor opens with no layer.
        activity = Robolectric.buildActivity(BlendActivity.class).setup().get();
        BlendActivity.borderSeekbar.setProgress(55);
        BlendActivity.opacitySeekbar.setProgress(5);
        BlendActivity.opacitySeekbar.setProgress(0);
        assertFalse(BlendActivity.opacitySeekbar.isEnabled());

        // Null result data for the photo and background crops leaves the layers as they are and
        // starts nothing.
        activity.onActivityResult(3, RESULT_OK, null);
        activity.onActivityResult(5, RESULT_OK, null);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.relSave)).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneSavesLayoutAndOpensOverlayOnIt() throws Exception {
        waitFor(() -> frame.getDrawable() != null);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(AppConstants.KEY_SOURCE_TYPE));
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra(AppConstants.KEY_BLEND_IMAGE_PATH));
        // The saved PNG matches a fresh drawing of the capture layout pixel for pixel.
        assertTrue(saved.sameAs(draw(activity.findViewById(R.id.captureLayout))));

        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, next).setup().get();
        // The overlay screen shows exactly the saved picture.
        assertTrue(bitmap(overlay.imageView).sameAs(saved));
    }

    @Test
    public void backAsksAndYesGoesHome() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have unsaved changes, do you want to exit and return to the previous screen?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No keeps the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes starts the main screen and closes the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
