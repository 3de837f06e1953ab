/*
 * Runs the home screen: blend, overlay and saved-pictures buttons, rate and share links, a grid of
 * native ads, and a one-time install report to a remote API. Blend and overlay first check
 * read-storage permission. They then store the mode (1 or 2) under "gotoAct" and open a
 * multi-image picker with request code 2000. onActivityResult forwards the first picked path to
 * InitialCropActivity. The static fields are shared with other screens; for example,
 * InitialCropActivity writes previewBitmap and reads prefs. onCreate calls findViews before
 * setupClickListeners because the listeners are attached to the views it looks up.
 */
package com.torvedex.photoblend.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.torvedex.photoblend.R;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AlbumItem;
import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.ImageItem;
import unnamed.InstallApi;
import unnamed.InstallResponse;
import unnamed.NativeAd;
import unnamed.NativeAdAdapter;
import unnamed.NativeAdEventListener;
import unnamed.NetworkChecker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    public static Activity currentActivity;
    /**
     * Reassigned by several handlers here and in InitialCropActivity. Each time it points at the
     * "MainActivity" preferences file that holds "gotoAct".
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Holds the latest cropped bitmap written by InitialCropActivity. Because it is static, it
     * lives with the process rather than with this activity.
     */
    public static Bitmap previewBitmap;
    public static ArrayList<AlbumItem> albumList = new ArrayList<>();
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public int PERMISSION_REQUEST_CODE = 23;
    public StartAppNativeAd nativeAd;

    ImageView blendButton, overlayButton, albumButton;
    GridView adGridView;
    private NativeAdAdapter nativeAdAdapter;
    private LinearLayout rateUsLayout,
            shareLayout;


    /**
     * A separate handle on the AppConstants.PREFS_NAME file, used for the launch flag and install
     * status but not for gotoAct.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * When ads arrive, fills adGridView with them. An empty list leaves the grid without an
     * adapter.
     */
    private NativeAdEventListener nativeAdListener = new NativeAdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAd> nativeAdsList = nativeAd.getNativeAds();
            if (nativeAdsList.size() > 0) {
                nativeAdAdapter = new NativeAdAdapter(MainActivity.this, nativeAdsList);
                adGridView.setAdapter(nativeAdAdapter);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

        }
    };

    private void setupClickListeners() {
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store listing address from this app's package name and lets the
                // system pick a viewer for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same listing address as plain text through a chooser, with an extra
                // language parameter appended.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                startActivity(Intent.createChooser(intent, "Share using"));
            }
        });

        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission nothing is stored. After granting, the user has to tap again,
                // because onRequestPermissionsResult does not resume the action.
                if (hasStoragePermission()) {
                    prefsEditor = getSharedPreferences("MainActivity", MODE_PRIVATE).edit();
                    // 1 marks blend mode. apply writes in the background but updates the in-memory
                    // value at once, so the read two lines down already sees 1.
                    prefsEditor.putInt("gotoAct", 1);
                    prefsEditor.apply();
                    Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
                    prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
                    // The mode number also serves as the picker's limit: 1 for blend, 2 for
                    // overlay.
                    intent.putExtra("limit", prefs.getInt("gotoAct", 0));
                    // onActivityResult matches on 2000 to know the reply comes from this picker.
                    startActivityForResult(intent, 2000);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    requestStoragePermission();
                }
            }
        });

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission()) {
                    prefsEditor = getSharedPreferences("MainActivity", MODE_PRIVATE).edit();
                    // Same flow as blend but with mode 2, so the picker gets a limit of 2 and
                    // InitialCropActivity later opens OverlayActivity.
                    prefsEditor.putInt("gotoAct", 2);
                    prefsEditor.apply();
                    Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
                    prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
                    intent.putExtra("limit", prefs.getInt("gotoAct", 0));
                    startActivityForResult(intent, 2000);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    requestStoragePermission();
                }
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission()) {
                    // The gallery needs the same read permission because it lists files on
                    // external storage.
                    startActivity(new Intent(getApplicationContext(), MyCreation.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    requestStoragePermission();
                }
            }
        });
    }

    private void registerInstall(String appPackage, String appName) {

        // Sends the package and app name asynchronously. Only an HTTP 200 whose body status is 1
        // stores VALUE_INSTALLED. Any other reply or a failure leaves the status unset, so
        // onCreate tries again on a later online launch.
        ApiClient.getClient().create(InstallApi.class).install(appPackage, appName).enqueue(new Callback<InstallResponse>() {
            @Override
            public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                try {
                    if (response.code() == 200) {
                        if ((response.body() != null) && (response.body().getStatus() == 1)) {
                            Log.d("Response", "App Install : " + response.body().getStatus() + " : " + response.body().getMessage());
                            preferences = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
                            editor = preferences.edit();
                            editor.putString(AppConstants.KEY_INSTALL_STATUS, AppConstants.VALUE_INSTALLED);
                            // commit writes synchronously, so the status is on disk before the
                            // callback returns.
                            editor.commit();
                        }
                    }
                } catch (Exception e) {

                    // Any exception raised while reading the reply is printed and dropped, so a
                    // malformed body does not end the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<InstallResponse> call, Throwable t) {

            }
        });
    }


    private void findViews() {
        blendButton = (ImageView) findViewById(R.id.btnBlend);
        overlayButton = (ImageView) findViewById(R.id.btnOverlay);
        albumButton = (ImageView) findViewById(R.id.btnAlbum);
        rateUsLayout = (LinearLayout) findViewById(R.id.llRateUs);
        shareLayout = (LinearLayout) findViewById(R.id.share);
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted. Each button asks this again on
     * every tap.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches request READ_EXTERNAL_STORAGE with PERMISSION_REQUEST_CODE. The answer comes
     * back in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, for example from a cancelled request, counts as denied. A
            // grant shows nothing.
            if (!((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
                Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker reply with data continues. A cancelled pick leaves the home
        // screen as it was.
        if ((requestCode == 2000) && (resultCode == RESULT_OK) && (data != null)) {

            // Get a list of picked images
            ArrayList<ImageItem> imageList = data.getParcelableArrayListExtra("images");
            // The crop screen opens one picture, so only the first picked path is passed on, e.g.
            // "/x/a.jpg", even when overlay mode let the picker take two.
            StringBuffer pathBuffer = new StringBuffer();
            // min(size, 1) runs the loop once, or not at all for an empty list, which leaves the
            // path empty.
            for (int i = 0, l = Math.min(imageList.size(), 1); i < l; i++) {
                pathBuffer.append(imageList.get(i).path);
            }
            Intent intent = new Intent(getApplicationContext(), InitialCropActivity.class);
            intent.putExtra(AppConstants.EXTRA_SOURCE_TYPE, "1");
            prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
            int gotoAct = prefs.getInt("gotoAct", 0);
            // The mode is stored here as an int extra, read fresh from preferences.
            intent.putExtra(AppConstants.EXTRA_ACTION_TYPE, gotoAct);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, pathBuffer.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            // The home screen closes after starting the crop screen. InitialCropActivity's back
            // handler starts a new one to return to.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. The dialog can't be cancelled, so the user must choose Yes
        // (finish) or No (dismiss).
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adGridView = (GridView) findViewById(R.id.adGrid);
        AdManager.init(this, "YOUR_STARTAPP_APP_ID", true);

        StartAppAd startappAd = new StartAppAd(this);
        nativeAd = new StartAppNativeAd(MainActivity.this);
        // Requests up to 100 native ads with their images downloaded. nativeAdListener fills the
        // grid when they arrive.
        nativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(100)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2), nativeAdListener
        );


        // Shows a full-screen ad at start-up. All four listener callbacks are empty.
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


        preferences = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Marks that the app has launched, using the key itself as the stored value. commit writes
        // synchronously.
        editor.putString(AppConstants.KEY_LAUNCHED, AppConstants.KEY_LAUNCHED);
        editor.commit();
        // Report the install once, while online
        String installStatus = preferences.getString(AppConstants.KEY_INSTALL_STATUS, "");
        // Offline launches skip the report. The status stays unset until a successful reply, so a
        // later online launch retries.
        if (installStatus.equals("")) {
            NetworkChecker networkChecker = new NetworkChecker(this);
            if (networkChecker.isConnected()) {
                registerInstall(getApplicationContext().getPackageName(), this.getResources().getString(R.string.app_name));
            }
        }

        findViews();
        setupClickListeners();

        TextView tvBlend = (TextView) findViewById(R.id.txt_blend);
        TextView tvOverlay = (TextView) findViewById(R.id.txt_overlay);
        TextView tvAlbum = (TextView) findViewById(R.id.txt_album);

        // Loads the font from the app's assets by this exact file name. A missing asset throws at
        // this call.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Snell Roundhand Bold Script.ttf");

        tvBlend.setTypeface(tf);
        tvOverlay.setTypeface(tf);
        tvAlbum.setTypeface(tf);
    }
}
