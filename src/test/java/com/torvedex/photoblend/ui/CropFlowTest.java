/*
 * Drives the picture-to-editor flow end to end under Robolectric. A home button opens the
 * multi-image picker, the test clicks the grid and the picker's done control, and the picker's
 * result goes back into MainActivity. The crop screen is then built from the intent MainActivity
 * starts. crop() returns that loaded crop screen, done() triggers its Done item and returns the
 * editor intent, and assertCrop() reads the crop from the static MainActivity.previewBitmap. The
 * expected colours assume each test picture is red on its left half and blue on its right.
 */
package com.torvedex.photoblend.ui;

import static com.torvedex.photoblend.ui.TestSupport.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.torvedex.photoblend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropFlowTest {

    @Before
    public void reset() {
        // MainActivity keeps the latest crop in a static field that outlives a single test in the
        // same JVM, so without this reset assertCrop could read a bitmap an earlier test left
        // behind.
        MainActivity.previewBitmap = null;
    }

    /** Home button -> picker (every picture tapped, Done) -> MainActivity.onActivityResult -> crop screen, loaded. */
    private static InitialCropActivity crop(int button, File file) {
        // With the read permission already granted, the home button starts the picker directly
        // instead of first requesting the permission, so the next started activity is the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        // The picker's views are found by position: child 0 of the content root is clicked as its
        // done control and child 1 is cast to the grid, so a different picker layout breaks these
        // lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // Clicks each laid-out grid child in order, passing its index as both position and id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        root.getChildAt(0).performClick();
        // Passing the original pick intent lets the shadow match the request MainActivity made,
        // then delivers the picker's result code and data as if the picker had returned.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // MainActivity finishes itself after handing the picked picture on.
        assertTrue(main.isFinishing());
        InitialCropActivity activity = Robolectric.buildActivity(InitialCropActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs work queued on the main looper during setup so the picture is loaded, or the error
        // dialog shown, before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Done on the crop screen: the started editor intent; the crop is in MainActivity.previewBitmap. */
    private static Intent done(InitialCropActivity activity) {
        // Calls the menu handler with a fake item carrying the Done id instead of opening the
        // options menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The crop is a size x size square; colours at its top-left, top-right, bottom-left, bottom-right quarters. */
    private static void assertCrop(int size, int... colours) {
        Bitmap b = MainActivity.previewBitmap;
        assertEquals(size, b.getWidth());
        assertEquals(size, b.getHeight());
        // q is a quarter of the side, so the four samples sit at the centres of the quadrants: for
        // size 60, q is 15 and the points are (15,15), (45,15), (15,45) and (45,45).
        int q = size / 4;
        assertArrayEquals(colours, new int[]{b.getPixel(q, q), b.getPixel(3 * q, q), b.getPixel(q, 3 * q), b.getPixel(3 * q, 3 * q)});
    }

    @Test
    public void blendButtonPicksCropsCentredSquareAndOpensBlendEditor() throws Exception {
        // The 120x60 picture's centred 60x60 square covers source columns 30 to 89, so its left
        // samples fall at x 45 in the red half and its right samples at x 75 in the blue half.
        Intent intent = done(crop(R.id.btnBlend, picture("wide.png", 120, 60)));
        assertCrop(60, Color.RED, Color.BLUE, Color.RED, Color.BLUE);
        assertEquals(BlendActivity.class.getName(), intent.getComponent().getClassName());
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) blend.findViewById(R.id.relSave)).getChildCount());
    }

    @Test
    public void overlayButtonPicksCropsAndOpensOverlayEditorOnCrop() throws Exception {
        File tall = picture("tall.png", 40, 80);
        // A second, wider picture is present too; a 40-pixel crop can only come from the 40x80
        // picture, while the 120x60 one would give 60.
        picture("wide.png", 120, 60);
        Intent intent = done(crop(R.id.btnOverlay, tall));
        assertCrop(40, Color.RED, Color.BLUE, Color.RED, Color.BLUE);
        assertEquals(OverlayActivity.class.getName(), intent.getComponent().getClassName());
        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        // assertSame requires the overlay editor to display the same bitmap object held in
        // previewBitmap.
        assertSame(MainActivity.previewBitmap, ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    /** Right, right, left: a net quarter turn clockwise puts the red left half on top. */
    @Test
    public void rotateButtonsTurnThePictureBeforeCropping() throws Exception {
        InitialCropActivity activity = crop(R.id.btnBlend, picture("wide.png", 120, 60));
        // Two right turns and one left leave one clockwise turn, making the picture 60x120; its
        // centred square covers rows 30 to 89, so the top samples land in the red half.
        for (int button : new int[]{R.id.rightRotate, R.id.rightRotate, R.id.leftRotate}) {
            activity.findViewById(button).performClick();
        }
        done(activity);
        assertCrop(60, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
    }

    @Test
    public void unreadableFileShowsSdcardErrorWhoseOkCloses() throws Exception {
        File file = picture("broken.png", 4, 4);
        // The file keeps its name and path, but its bytes are replaced with text so that decoding
        // it fails.
        Files.write(file.toPath(), "not a picture".getBytes());
        InitialCropActivity activity = crop(R.id.btnBlend, file);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sdcard_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's OK closes the crop screen; the looper is idled so the finish is processed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHome() throws Exception {
        InitialCropActivity activity = crop(R.id.btnOverlay, picture("wide.png", 120, 60));
        // Back from the crop screen restarts MainActivity as well as finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
