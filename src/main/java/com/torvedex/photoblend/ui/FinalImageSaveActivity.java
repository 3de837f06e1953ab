/*
 * Shows the final composed image from the path in its intent and lets the user save it to external
 * storage, share it through the system chooser, or share it to two specific packages. onCreate
 * decodes the file into a mutable bitmap that every button handler reads; when decoding fails that
 * bitmap stays null and onClick stops with a message. Sharing goes through insertImageUri, which
 * adds the image to MediaStore and puts its content URI in the intent. When online, onCreate also
 * fetches a remote app list into the static galleryItems, and it loads native ads into the grid as
 * they arrive.
 */
package com.torvedex.photoblend.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.torvedex.photoblend.R;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.AdManager;
import retrofit2.Call;
import retrofit2.Callback;
import unnamed.GalleryItem;
import unnamed.InstallApi;
import unnamed.NativeAd;
import unnamed.NativeAdAdapter;
import unnamed.NativeAdEventListener;
import unnamed.NetworkChecker;
import retrofit2.Response;

public class FinalImageSaveActivity extends AppCompatActivity implements View.OnClickListener {
    public static String TAG_NAME = FinalImageSaveActivity.class.getSimpleName();
    /**
     * Static list shared across the process and replaced by each successful API response; it keeps
     * its old contents when a request fails or the device is offline.
     */
    public static ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    private static String exampleLabel = "EXAMPLE";
    Button instagramButton;
    Button saveButton;
    Button shareButton;
    Button whatsAppButton;
    /**
     * Stays null until onCreate decodes imagePath, and remains null if that fails.
     */
    Bitmap bitmap = null;
    String imagePath;
    GridView adGrid;
    private StartAppNativeAd nativeAd;
    private NativeAdAdapter nativeAdAdapter;
    /**
     * Fills adGrid once at least one ad arrives; on a failure the grid gets no adapter.
     */
    private NativeAdEventListener nativeAdListener = new NativeAdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAd> allAds = nativeAd.getNativeAds();
            if (allAds.size() > 0) {
                nativeAdAdapter = new NativeAdAdapter(FinalImageSaveActivity.this, allAds);
                adGrid.setAdapter(nativeAdAdapter);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

        }
    };

    /**
     * Writes a full-quality PNG into a folder named after the app at the root of external storage,
     * creating the folder when needed. File names come from the current time to the second, so
     * they are unique only per second. On success the media scanner is told about the file so
     * gallery apps list it.
     */
    private void saveToGallery(Bitmap bitmap) {
        File pictureFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            pictureFile = new File(mediaStorageDir.getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date())+".png");
        }
        try {
            // Without mounted storage there is no file to write.
            if (pictureFile == null) {
                throw new IOException("external storage is not mounted");
            }
            // Any IOException here returns before the success toast and the media scan broadcast.
            FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_LONG).show();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
    }

    /**
     * Inserts the bitmap into the shared MediaStore images and returns the resulting content URI.
     * Each call adds a new entry, so every press of a share button stores another copy. A failed
     * insert gives null.
     */
    public Uri insertImageUri(Context inContext, Bitmap inImage) {
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());
        String url = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // insertImage gives the new row's URI as a string, or null when the insert fails.
        return url == null ? null : Uri.parse(url);
    }

    /**
     * Goes to MyCreation rather than the previous screen, with a slide animation, and closes this
     * one.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MyCreation.class));
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        // Without a loaded image there is nothing to share or save.
        if (bitmap == null) {
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_LONG).show();
            return;
        }
        // btnFacebook is bound to a share aimed at the package set below: the image URI is
        // attached, a matching activity is looked up, and a message appears if none is installed.
        if (v.getId() == R.id.btnFacebook) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, insertImageUri(this, bitmap));
            share.setPackage("com.instagram.android");
            boolean found = false;
            // Pins the intent to the first resolved activity whose package name starts with that
            // package.
            for (ResolveInfo info : getPackageManager().queryIntentActivities(share, 0)) {
                if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }
            if (found) {
                startActivity(share);
            } else {
                Toast.makeText(this, "Instagram App is not installed", Toast.LENGTH_LONG).show();
            }
        }
        // This share depends on startActivity throwing ActivityNotFoundException when the package
        // is absent, rather than checking first; the text extra adds the app's share link.
        if (v.getId() == R.id.btnWhatsApp) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_TEXT, "Download and Share app with friends " + AppConstants.SHARE_APP_LINK);
            share.putExtra(Intent.EXTRA_STREAM, insertImageUri(this, bitmap));
            try {
                startActivity(share);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        }
        // General share: no package is set, so the system chooser lists every app that accepts an
        // image.
        if (v.getId() == R.id.btnShare) {
            Uri uri = insertImageUri(getApplicationContext(),bitmap);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_APP_LINK);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
        // Opens MyCreation after saving whatever the outcome, since saveToGallery reports a
        // failure only through a toast.
        if (v.getId() == R.id.btnSave) {
            saveToGallery(bitmap);
            startActivity(new Intent(this, MyCreation.class));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor takes effect only with the draws-system-bar-backgrounds flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_imagesave_final);
        adGrid = (GridView) findViewById(R.id.adGrid2);
        saveButton = (Button) findViewById(R.id.btnSave);
        shareButton = (Button) findViewById(R.id.btnShare);
        instagramButton = (Button) findViewById(R.id.btnFacebook);
        whatsAppButton = (Button) findViewById(R.id.btnWhatsApp);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        // A missing extra makes new File throw, which the catch below absorbs, leaving bitmap
        // null.
        imagePath = getIntent().getStringExtra(AppConstants.KEY_FINAL_IMAGE_PATH);
        try {
            File file = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 10;
            options.inMutable = true;
            FileInputStream in = new FileInputStream(file);
            // If decodeStream returns null, the copy call below throws, and the catch leaves
            // bitmap null, which onClick checks for.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Copies into a mutable ARGB_8888 bitmap.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app list is requested only when online; the call runs asynchronously and its
        // callbacks arrive after onCreate returns.
        if (new NetworkChecker(this).isConnected()) {
            ApiClient.getClient().create(InstallApi.class).getApps().enqueue(new Callback<List<GalleryItem>>() {
                @Override
                public void onResponse(Call<List<GalleryItem>> call, Response<List<GalleryItem>> response) {
                    try {
                        // Only a 200 response with a body replaces the list; clearing it first
                        // keeps entries from repeating across responses.
                        if (response.code() == 200 && response.body() != null) {
                            galleryItems.clear();
                            for (int i = 0; i < response.body().size(); i++) {
                                GalleryItem galleryItem = response.body().get(i);
                                // skip the entry for this app itself
                                if (!galleryItem.getAppPackage().contains(getPackageName())) {
                                    galleryItems.add(galleryItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception partway through the loop, such as a null package, leaves
                        // the list holding only the entries added before it.
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so the list keeps whatever it held before.
                @Override
                public void onFailure(Call<List<GalleryItem>> call, Throwable e) {
                }
            });
        }
        // Requests up to 100 native ads for adGrid and shows a StartApp ad right away.
        AdManager.init(FinalImageSaveActivity.this, "YOUR_APP_ID", true);
        StartAppAd startAppAd = new StartAppAd(this);
        nativeAd = new StartAppNativeAd(this);
        nativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(100)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2), nativeAdListener);
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void d(Ad arg0) {
            }

            @Override
            public void c(Ad arg0) {
            }

            @Override
            public void b(Ad arg0) {
            }

            @Override
            public void a(Ad arg0) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The up arrow leads to MyCreation, like the back key; other items return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }
}
