/*
 * Checks MainActivity's home screen: the asset font on its labels, the launch flag and install
 * status kept in private shared preferences, and the install report sent to the server. It also
 * covers the rate and share intents, the exit confirmation dialog, and how the three buttons
 * depend on the storage permission. The install report is watched through TestSupport's server
 * counters. Because it completes asynchronously, tests either poll with waitFor or sleep before
 * comparing counts.
 */
package com.torvedex.photoblend.ui;

import static com.torvedex.photoblend.ui.TestSupport.installCount;
import static com.torvedex.photoblend.ui.TestSupport.serverApps;
import static com.torvedex.photoblend.ui.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.torvedex.photoblend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SharedPreferences prefs(Context context) {
        // Every flag these tests read comes from the private preferences file named by
        // AppConstants.PREFS_NAME.
        return context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Also the start command's run: it leaves a screenshot of the home screen in target/. */
    @Test
    public void startShowsHomeScreenInAssetFontAndSavesLaunchedFlag() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Typeface font = ((TextView) activity.findViewById(R.id.txt_blend)).getTypeface();
        // One label must use a non-default typeface, and the album label must share that exact
        // Typeface instance.
        assertNotEquals(Typeface.DEFAULT, font);
        assertSame(font, ((TextView) activity.findViewById(R.id.txt_album)).getTypeface());
        // The stored launch value is the key string itself.
        assertEquals(AppConstants.KEY_LAUNCHED, prefs(activity).getString(AppConstants.KEY_LAUNCHED, null));

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream does not create directories, so target/ must already exist when this
        // runs.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void installIsReportedOnceWhileOnline() throws Exception {
        // The server's install count persists across tests, so it is compared relative to the
        // value before this start.
        int before = installCount();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits until the preferences record the installed status, which marks the report as done,
        // before reading the server.
        waitFor(() -> AppConstants.VALUE_INSTALLED.equals(prefs(activity).getString(AppConstants.KEY_INSTALL_STATUS, "")));
        String apps = serverApps();
        assertEquals(before + 1, installCount());
        // The server's list must end with this app's entry under its display name.
        assertTrue(apps, apps.endsWith("{\"app_package\":\"com.torvedex.photoblend\",\"app_name\":\"Photo Blend\"}]"));

        // A second start with the status already saved must not report again; the half-second
        // sleep gives a stray report time to arrive.
        Robolectric.setupActivity(MainActivity.class);
        Thread.sleep(500);
        assertEquals(before + 1, installCount());
    }

    @Test
    public void offlineStartSendsNoReport() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = installCount();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Thread.sleep(500);
        assertEquals(before, installCount());
        // Offline, the install status stays unset, so a later online start can still report.
        assertEquals("", prefs(activity).getString(AppConstants.KEY_INSTALL_STATUS, ""));
    }

    @Test
    public void rateUsAndShareAppFireTheirIntents() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String link = "https://play.google.com/store/apps/details?id=com.torvedex.photoblend";
        activity.findViewById(R.id.llRateUs).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the store link with a language parameter appended.
        assertEquals(link + "&hl=en", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog, so the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second back press, answered with the positive button, finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoragePermissionButtonsAskAndDenialToasts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnBlend).performClick();
        // One started intent is drained and ignored, and any second one fails the test; the picker
        // itself must not open.
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Feeding a denial back through the permission callback must produce the denial toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
    }

    /** The screen a button opened. */
    private static Intent opened(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Drains every intent the click started and keeps the last one that names a component,
        // skipping implicit ones; the result is null if none named a component.
        Intent intent, screen = null;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            screen = intent.getComponent() != null ? intent : screen;
        }
        return screen;
    }

    @Test
    public void withStoragePermissionButtonsOpenPickerAndAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent blend = opened(activity, R.id.btnBlend);
        assertEquals(AlbumSelectActivity.class.getName(), blend.getComponent().getClassName());
        // The picker's limit extra is 1 for blend and 2 for overlay, while the album button opens
        // MyCreation.
        assertEquals(1, blend.getIntExtra("limit", 0));

        assertEquals(2, opened(activity, R.id.btnOverlay).getIntExtra("limit", 0));
        assertEquals(MyCreation.class.getName(), opened(activity, R.id.btnAlbum).getComponent().getClassName());
    }
}
