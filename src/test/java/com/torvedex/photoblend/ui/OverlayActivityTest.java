package com.torvedex.photoblend.ui;

import static com.torvedex.photoblend.ui.TestSupport.picture;
import static com.torvedex.photoblend.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvedex.photoblend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.IntPredicate;

import unnamed.AppConstants;
import unnamed.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {

    @Before
    public void reset() {
        MainActivity.previewBitmap = null;
        InitialCropActivity.imageList.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Crops a red|blue picture on the crop screen for editor gotoAct; returns the editor's intent. */
    private static Intent cropped(int gotoAct) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("gotoAct", gotoAct).commit();
        File file = picture("DCIM/p.png", 80, 60);
        Intent in = new Intent(app, InitialCropActivity.class).putExtra(AppConstants.EXTRA_IMAGE_PATH, file.getPath());
        InitialCropActivity crop = Robolectric.buildActivity(InitialCropActivity.class, in).setup().get();
        idle();
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        idle();
        return shadowOf(crop).getNextStartedActivity();
    }

    private static OverlayActivity open(Intent intent) {
        OverlayActivity a = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static OverlayActivity editor() throws Exception {
        return open(cropped(2));
    }

    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Dispatches x,y pairs as one gesture: down, moves, up. */
    private static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0, n = xy.length / 2; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, xy[2 * i], xy[2 * i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void pick(OverlayActivity a, int picker, int cell, int cells) {
        View v = a.findViewById(picker);
        float x = v.getWidth() * (cell + .5f) / cells;
        touch(v, x, 5, x, 5);
    }

    private static MaterialDialog dialog(OverlayActivity a, int button, String text) {
        a.findViewById(button).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        return d;
    }

    private static void setText(OverlayActivity a, int button, String text) {
        dialog(a, button, text).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Pixels of the sticker, drawn alone, that match p. */
    private static int count(TextSticker s, IntPredicate p) {
        Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += p.test(b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static View fontRow(OverlayActivity a, int id) {
        return ((RecyclerView) a.findViewById(R.id.font_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void opensOnCroppedPhotoAndOnBlendPicture() throws Exception {
        ImageView image = editor().findViewById(R.id.imageView);
        assertSame(MainActivity.previewBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, cropped(1)).setup().get();
        shadowOf(blend).clickMenuItem(R.id.menu_done);
        Intent next = shadowOf(blend).getNextStartedActivity();
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra(AppConstants.KEY_IMAGE_PATH));
        image = open(next).findViewById(R.id.imageView);
        assertTrue(saved.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void overlayThumbnailLoadsItsOverlayAndMovesHighlight() throws Exception {
        OverlayActivity a = editor();
        RecyclerView list = a.findViewById(R.id.recyclerView_overlay);
        ImageView over = a.findViewById(R.id.imageViewOverlay);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        waitFor(() -> over.getDrawable() != null);
        Bitmap flare = BitmapFactory.decodeResource(a.getResources(), R.drawable.flare_2);
        assertEquals(flare.getPixel(32, 32), shot(over).getPixel(over.getWidth() / 2, over.getHeight() / 2));
        for (int i = 0; i < 4; i++) {
            View border = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.border);
            assertEquals(i == 2 ? R.drawable.stroke_visible : R.drawable.stroke_invisible, shadowOf(border.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void filterTabFillsThumbnailsAndTapAppliesEffect() throws Exception {
        OverlayActivity a = editor();
        a.findViewById(R.id.btnFilter).performClick();
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.HL_Effact)).getChildAt(0);
        assertEquals(21, strip.getChildCount());
        for (int i = 0; i < 21; i++) {
            ImageView thumb = (ImageView) strip.getChildAt(i);
            assertSame(MainActivity.previewBitmap, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
            assertEquals(i > 0, thumb.getColorFilter() != null);
        }
        ImageView image = a.findViewById(R.id.imageView);
        int x = image.getWidth() / 3, y = image.getHeight() / 2;
        assertEquals(Color.RED, shot(image).getPixel(x, y));
        a.findViewById(R.id.ef3).performClick();
        assertEquals(Color.CYAN, shot(image).getPixel(x, y));
        a.findViewById(R.id.ef_original).performClick();
        assertEquals(Color.RED, shot(image).getPixel(x, y));
    }

    @Test
    public void addedTextTakesPickedColourShadowAndFont() throws Exception {
        OverlayActivity a = editor();
        a.findViewById(R.id.btnText).performClick();
        setText(a, R.id.fontAdd, "Hello");
        TextSticker t = a.selectedSticker;
        assertEquals("Hello", t.getText());
        pick(a, R.id.picker1, 12, 37);
        assertTrue(count(t, c -> c == Color.GREEN) > 0);
        pick(a, R.id.picker2, 74, 111);
        int blue = OverlayActivity.hsvToColor(240, .75f, 1);
        assertEquals(0, count(t, c -> c == Color.GREEN));
        assertTrue(count(t, c -> c == blue) > 0);
        assertEquals(0, count(t, c -> Color.red(c) > Color.blue(c)));

        a.findViewById(R.id.fontShadow).performClick();
        ((SeekBar) a.findViewById(R.id.radiusSeekbar)).setProgress(10);
        int bg = a.getResources().getColor(R.color.BG_Color);
        // The blurred shadow is translucent, so its pixels come back from premultiplied alpha rounded.
        assertTrue(count(t, c -> Color.alpha(c) > 0x20 && Math.abs(Color.red(c) - Color.red(bg)) < 8
                && Math.abs(Color.green(c) - Color.green(bg)) < 8 && Math.abs(Color.blue(c) - Color.blue(bg)) < 8) > 0);
        pick(a, R.id.picker3, 0, 111);
        assertTrue(count(t, c -> Color.red(c) > Color.blue(c)) > 0);
        int shaded = count(t, c -> Color.alpha(c) > 0);
        ((SeekBar) a.findViewById(R.id.radiusSeekbar)).setProgress(20);
        assertTrue(count(t, c -> Color.alpha(c) > 0) > shaded);

        a.findViewById(R.id.fontType).performClick();
        idle();
        int width = t.getWidth();
        assertEquals(View.INVISIBLE, fontRow(a, R.id.border).getVisibility());
        fontRow(a, R.id.textView).performClick();
        idle();
        assertNotEquals(width, t.getWidth());
        assertEquals(View.VISIBLE, fontRow(a, R.id.border).getVisibility());
    }

    @Test
    public void dragMovesStickerTapSelectsTextAndEditReplacesIt() throws Exception {
        OverlayActivity a = editor();
        setText(a, R.id.fontAdd, "One");
        TextSticker one = a.selectedSticker;
        setText(a, R.id.fontAdd, "Two");
        View layer = a.findViewById(R.id.sticker_view2);
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        touch(layer, x, y, x, y + 50, x, y + 100, x, y + 100);
        touch(layer, x, y, x, y);
        assertSame(one, a.selectedSticker);
        setText(a, R.id.fontEdit, "Three");
        assertEquals("Three", one.getText());
        touch(layer, x, y + 100, x, y + 100);
        assertEquals("Two", a.selectedSticker.getText());
    }

    @Test
    public void textDialogRefusesEmptyAndOneCharacterText() throws Exception {
        MaterialDialog d = dialog(editor(), R.id.fontAdd, "");
        View set = d.getActionButton(DialogAction.POSITIVE);
        assertFalse(set.isEnabled());
        d.getInputEditText().setText("A");
        assertFalse(set.isEnabled());
        d.getInputEditText().setText("Ab");
        assertTrue(set.isEnabled());
    }

    @Test
    public void textControlsWithoutSelectedTextOnlyAlert() throws Exception {
        OverlayActivity a = editor();
        a.findViewById(R.id.btnText).performClick();
        a.findViewById(R.id.fontEdit).performClick();
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.alert), ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        pick(a, R.id.picker1, 0, 37);
        pick(a, R.id.picker2, 0, 111);
        pick(a, R.id.picker3, 0, 111);
        ((SeekBar) a.findViewById(R.id.radiusSeekbar)).setProgress(20);
        a.findViewById(R.id.fontType).performClick();
        idle();
        fontRow(a, R.id.textView).performClick();
        idle();
        assertEquals(View.INVISIBLE, fontRow(a, R.id.border).getVisibility());
    }

    @Test
    public void stickerPickerAddsTappedStickerToOverlayLayer() throws Exception {
        OverlayActivity a = editor();
        waitFor(() -> InitialCropActivity.imageList.size() == 392);
        a.findViewById(R.id.btnSticker).performClick();
        Sticker picker = Robolectric.buildActivity(Sticker.class, shadowOf(a).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(392, grid.getCount());
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        idle();
        assertTrue(picker.isFinishing());
        View layer = a.findViewById(R.id.sticker_view2);
        Bitmap s5 = BitmapFactory.decodeResource(a.getResources(), R.drawable.s5);
        assertEquals(s5.getPixel(24, 24), shot(layer).getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
    }

    @Test
    public void doneLocksStickersSavesLayoutAndOpensFinalScreen() throws Exception {
        ActivityController<OverlayActivity> c = Robolectric.buildActivity(OverlayActivity.class, cropped(2)).setup();
        OverlayActivity a = c.get();
        setText(a, R.id.fontAdd, "One");
        View capture = a.findViewById(R.id.captureLayout);
        Bitmap editing = shot(capture);
        shadowOf(a).clickMenuItem(R.id.menu_done);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra(AppConstants.KEY_FILE_PATH));
        assertTrue(saved.sameAs(shot(capture)));
        assertFalse(saved.sameAs(editing)); // locked: no selection outline
        assertTrue(a.isFinishing());
        c.pause().resume();
        assertTrue(shot(capture).sameAs(editing));
    }

    @Test
    public void backAsksBeforeLeavingAndYesGoesHome() throws Exception {
        OverlayActivity a = editor();
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
