/*
 * Covers the last screens of the app: the final save and share screen reached from the overlay
 * editor's Done, the My Creation gallery that saving opens, and the list of other apps that the
 * final screen fetches. finalScreen() seeds MainActivity.previewBitmap with a 40x20 red-and-blue
 * picture, runs OverlayActivity, clicks Done and builds FinalImageSaveActivity from the started
 * intent. savedAndOpened() adds a Save click and opens MyCreation from the intent Save started.
 * The static lists of both activities are shared between tests. The app-list test registers
 * packages on the server at AppConstants.BASE_URL.
 */
package com.torvedex.photoblend.ui;

import static com.torvedex.photoblend.ui.TestSupport.picture;
import static com.torvedex.photoblend.ui.TestSupport.serverApps;
import static com.torvedex.photoblend.ui.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvedex.photoblend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.GalleryItem;
import unnamed.StorageConstants;

@RunWith(RobolectricTestRunner.class)
public class FinalAndGalleryTest {

    @Before
    public void reset() {
        // Both lists are static and filled by the activities themselves; an entry left by an
        // earlier test would change the counts and equality checks below.
        MyCreation.imagePaths.clear();
        FinalImageSaveActivity.galleryItems.clear();
    }

    /** The final screen as the overlay editor's done opens it, on a red|blue photo. */
    private static FinalImageSaveActivity finalScreen() throws Exception {
        // Decoding a real file gives previewBitmap a red left half and a blue right half, which
        // the saved picture is later checked against.
        MainActivity.previewBitmap = BitmapFactory.decodeFile(picture("photo.png", 40, 20).getPath());
        // The overlay editor is built directly with only the source-type extra, so no picker or
        // crop screen runs.
        Intent source = new Intent().putExtra(AppConstants.KEY_SOURCE_TYPE, "2");
        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, source).setup().get();
        // The shadow dispatches Done as a menu click, and the intent that Done started then opens
        // the final screen.
        shadowOf(overlay).clickMenuItem(R.id.menu_done);
        return Robolectric.buildActivity(FinalImageSaveActivity.class, shadowOf(overlay).getNextStartedActivity()).setup().get();
    }

    /** Saves on the final screen and opens My Creation with the intent Save started. */
    private static MyCreation savedAndOpened() throws Exception {
        FinalImageSaveActivity screen = finalScreen();
        screen.findViewById(R.id.btnSave).performClick();
        // Save must both write the file and start MyCreation; the test fails if the next started
        // activity is anything else.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCreation.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyCreation.class, next).setup().get();
    }

    @Test
    public void saveWritesPictureToAppFolderScansAndMyCreationListsIt() throws Exception {
        MyCreation gallery = savedAndOpened();
        // Saved pictures go into a folder named after the app_name string under external storage,
        // and exactly one file is expected there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), gallery.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        // A name must survive a parse-and-format round trip, so any extra, missing or differently
        // padded character fails. It must also lie within ten seconds of now.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH_mm_ss'.png'");
        assertEquals(name, format.format(format.parse(name)));
        assertTrue(name, Math.abs(System.currentTimeMillis() - format.parse(name).getTime()) < 10000);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Samples the middle row at a quarter and at three quarters of the width. The loose 200
        // and 60 thresholds accept near-red and near-blue rather than exact colours.
        int left = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2);
        int right = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The first broadcast sent must be the media-scanner request carrying the saved file's
        // URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // MyCreation rebuilt its path list from the folder and holds exactly this one path.
        assertEquals(Collections.singletonList(saved[0].getPath()), MyCreation.imagePaths);
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /**
     * Each shared image must arrive in EXTRA_STREAM with a content scheme; a file URI fails here.
     */
    private static Uri stream(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return uri;
    }

    @Test
    public void shareInstagramAndWhatsAppSendTheImage() throws Exception {
        FinalImageSaveActivity screen = finalScreen();
        screen.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser whose wrapped EXTRA_INTENT carries the image and the share link
        // as its text.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        stream(share);
        assertEquals(AppConstants.SHARE_APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        // With no activity registered for the queried package, the button only toasts and starts
        // nothing.
        screen.findViewById(R.id.btnFacebook).performClick();
        assertEquals("Instagram App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.Handler";
        Intent query = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.instagram.android");
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(query, instagram);
        screen.findViewById(R.id.btnFacebook).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.instagram.share.Handler", sent.getComponent().getClassName());
        stream(sent);

        // This button targets a package directly with setPackage rather than through a chooser,
        // and puts a fixed sentence in front of the share link.
        screen.findViewById(R.id.btnWhatsApp).performClick();
        Intent direct = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals("Download and Share app with friends " + AppConstants.SHARE_APP_LINK, direct.getStringExtra(Intent.EXTRA_TEXT));
        stream(direct);
        // Each click above started exactly one activity, so nothing is left queued.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anUnloadedImageIsNotSharedAndFailedSavesAreToldAndNotScanned() throws Exception {
        // Started without an intent, the final screen has no image loaded, so none of the four
        // buttons may start an activity.
        FinalImageSaveActivity unloaded = Robolectric.setupActivity(FinalImageSaveActivity.class);
        for (int button : new int[]{R.id.btnShare, R.id.btnWhatsApp, R.id.btnFacebook, R.id.btnSave}) {
            unloaded.findViewById(button).performClick();
        }
        assertNull(shadowOf(unloaded).getNextStartedActivity());

        FinalImageSaveActivity screen = finalScreen();
        // A one-byte file placed where the app folder should be blocks the folder from being used,
        // so the save fails.
        Files.write(new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)).toPath(), new byte[1]);
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the next check cannot pass on the earlier failure toast.
        ShadowToast.reset();
        // Unmounted external storage is the second failure path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Neither failed save may send a media-scanner broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    private static void install(String appPackage) throws Exception {
        // Enabling output makes HttpURLConnection send a POST. The body is form-encoded
        // app_package and app_name, and the server must answer 200.
        HttpURLConnection post = (HttpURLConnection) new URL(AppConstants.BASE_URL + "install").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("app_package=" + appPackage + "&app_name=App").getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void otherAppsAreFetchedWithoutThisOne() throws Exception {
        install("com.example.other");
        // Registers this app's own package as well, so the test can show that the fetch leaves it
        // out.
        install("com.torvedex.photoblend");
        List<String> others = new ArrayList<>();
        // Pulls every app_package value from the server's list in server order and drops this
        // app's package, giving the expected list.
        Matcher m = Pattern.compile("\"app_package\":\"([^\"]*)\"").matcher(serverApps());
        while (m.find()) {
            if (!m.group(1).equals("com.torvedex.photoblend")) {
                others.add(m.group(1));
            }
        }
        // Opening the final screen starts the fetch. waitFor polls until the fetched count
        // matches, and the list comparison then checks content and order.
        finalScreen();
        waitFor(() -> FinalImageSaveActivity.galleryItems.size() == others.size());
        List<String> fetched = new ArrayList<>();
        for (GalleryItem item : FinalImageSaveActivity.galleryItems) {
            fetched.add(item.getAppPackage());
        }
        assertEquals(others, fetched);
    }

    @Test
    public void myCreationTapShowsPictureFullScreenAndBackGoesHome() throws Exception {
        MyCreation gallery = savedAndOpened();
        GridView grid = gallery.findViewById(R.id.gridview);
        // Tapping the first cell opens a dialog whose image has the saved file's full pixel width
        // and height.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Drawable shown = ((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable();
        Bitmap saved = BitmapFactory.decodeFile(MyCreation.imagePaths.get(0));
        assertEquals(saved.getWidth(), shown.getIntrinsicWidth());
        assertEquals(saved.getHeight(), shown.getIntrinsicHeight());

        // Both the system back and the on-screen back control must start MainActivity with
        // CLEAR_TASK set. The loop reads the two started intents in the order they were queued.
        gallery.onBackPressed();
        gallery.findViewById(R.id.fback).performClick();
        for (int i = 0; i < 2; i++) {
            Intent home = shadowOf(gallery).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void galleryListsOnlyLargeEnoughPicturesOfTheAppFolder() throws Exception {
        // A stale entry shows that MyCreation clears the list on creation rather than appending to
        // it.
        MyCreation.imagePaths.add("stale");
        Robolectric.setupActivity(MyCreation.class);
        assertTrue(MyCreation.imagePaths.isEmpty());

        File folder = new File(Environment.getExternalStorageDirectory(), StorageConstants.APP_FOLDER_NAME);
        folder.mkdirs();
        // The jpg, jpeg and png files of 1025 bytes are listed. The gif and txt files are skipped
        // for their extension despite 4096 bytes, and the png of 1024 bytes and jpg of 10 bytes
        // are skipped for size. So a file must exceed 1024 bytes to appear.
        String[] names = {"a.jpg", "b.jpeg", "c.png", "d.gif", "e.txt", "f.png", "g.jpg"};
        int[] sizes = {1025, 1025, 1025, 4096, 4096, 1024, 10};
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(folder, names[i]).toPath(), new byte[sizes[i]]);
        }
        MyCreation gallery = Robolectric.setupActivity(MyCreation.class);
        List<String> listed = new ArrayList<>();
        for (String path : MyCreation.imagePaths) {
            listed.add(new File(path).getName());
        }
        // Sorted because the folder listing order is not fixed.
        Collections.sort(listed);
        assertArrayEquals(new String[]{"a.jpg", "b.jpeg", "c.png"}, listed.toArray());
        assertEquals(3, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
