/*
 * Lists the pictures saved in the app's folder on external storage as a grid and opens a tapped
 * one in a full-screen translucent dialog. loadImagesFromFolder fills the static imagePaths list.
 * The grid adapter reads that list, and the click handler indexes it by position, so it has to be
 * filled before the grid is shown. Both the back key and the back icon restart the home screen on
 * a cleared task. On creation the screen also requests one native ad and shows a full-screen ad.
 */
package com.torvedex.photoblend.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvedex.photoblend.R;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.ImageAdapter;
import unnamed.NativeAd;
import unnamed.NativeAdAdapter;
import unnamed.NativeAdEventListener;
import unnamed.StorageConstants;

public class MyCreation extends AppCompatActivity {
    /**
     * Static, so it outlives this screen. onCreate clears it before each reload so reopening the
     * screen does not duplicate entries.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * The position of the last tapped cell, used to pick the path to preview.
     */
    public static int selectedPosition;
    private GridView gridView;
    private ImageAdapter imageAdapter;
    private ImageView backButton;
    public StartAppNativeAd nativeAd;
    private NativeAdAdapter nativeAdAdapter;

    private NativeAdEventListener nativeAdListener = new NativeAdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAd> nativeAdsList = nativeAd.getNativeAds();
            if (nativeAdsList.size() > 0) {
                nativeAdAdapter = new NativeAdAdapter(MyCreation.this, nativeAdsList);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

        }
    };

    /**
     * Walks the folder's entries from last to first in listFiles order, keeping only image files
     * larger than 1024 bytes. listFiles returns null when the folder is missing or unreadable,
     * which leaves the list empty.
     */
    private void loadImagesFromFolder(File folder) {
        File[] files = folder.listFiles();

        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String filePath = files[i].toString();
                File file = new File(filePath);
                Log.d("" + file.length(), "" + file.length());
                // Example: a 900-byte a.jpg is only logged and not added, while a 50 KB b.png goes
                // on to the extension check.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // The check matches the substring anywhere in the path, not only at its end.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        imagePaths.add(filePath);
                    }
                }
                System.out.println(filePath);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so home starts
        // fresh and back from there cannot return here.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        AdManager.init(this, "YOUR_STARTAPP_APP_ID", true );

        StartAppAd startappAd = new StartAppAd(this);
        nativeAd = new StartAppNativeAd(MyCreation.this);
        // Requests a single native ad. The listener builds an adapter when it arrives.
        nativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2)
                , nativeAdListener);

        startappAd.showAd(new AdDisplayListener() {
            @Override
            public void a(Ad ad) {

            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {

            }

        });

        gridView = (GridView) findViewById(R.id.gridview);
        backButton = (ImageView) findViewById(R.id.fback);
        imageAdapter = new ImageAdapter(this, imagePaths);
        // Clearing comes before loading, so the list holds only what is in the folder now.
        imagePaths.clear();
        // The folder is the external storage root plus APP_FOLDER_NAME, with a trailing separator.
        loadImagesFromFolder(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + StorageConstants.APP_FOLDER_NAME + File.separator));
        gridView.setAdapter(imageAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Stored statically, then used just below to look up the path to preview.
                selectedPosition = position;
                Dialog resultDialog = new Dialog(MyCreation.this, android.R.style.Theme_Translucent);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                double densityRatioVertical = 1.00;
                double densityRatioHorizontal = 1.00;
                // Both factors are 1.00, so the dialog takes the full display size; for example, a
                // 1080x1920 display gives a 1080x1920 window.
                int height = (int) (outMetrics.heightPixels * densityRatioVertical);
                int width = (int) (outMetrics.widthPixels * densityRatioHorizontal);

                // The Android framework requires window features to be requested before
                // setContentView, so this call has to stay first.
                resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                resultDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                resultDialog.setContentView(R.layout.activity_full_screen_view);
                resultDialog.getWindow().setLayout(width, height);
                // Tapping outside the image closes the preview.
                resultDialog.setCanceledOnTouchOutside(true);
                resultDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                ImageView previewImageView = (ImageView) resultDialog.findViewById(R.id.iv_image);
                // Reads the same list the adapter shows, so the position maps to the tapped cell.
                previewImageView.setImageURI(Uri.parse(imagePaths.get(selectedPosition)));
                resultDialog.show();
            }
        });
    }
}
