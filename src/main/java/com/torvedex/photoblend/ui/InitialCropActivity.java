/*
 * Shows one picked photo in a crop view held to a square rectangle and, when the done menu item is
 * pressed, passes the cropped bitmap on to the blend or overlay screen. The photo path arrives as
 * an intent extra from the home screen. The cropped bitmap leaves through the static
 * MainActivity.previewBitmap, not through the intent. The next screen is chosen from the "gotoAct"
 * entry in the "MainActivity" shared preferences, which the home screen writes before opening the
 * photo picker. setupToolbar must run before setupCropView, because the latter attaches listeners
 * to the buttons the former looks up.
 */
package com.torvedex.photoblend.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvedex.photoblend.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.StickerItem;

/**
 * Implements both crop-view listener types so that setupCropView can register this activity for
 * both callbacks, which arrive in the two a(...) overloads below.
 */
public class InitialCropActivity extends AppCompatActivity implements CropImageView.b, CropImageView.d {

    CropImageView cropView;
    String actionType;
    String imagePath;
    ImageView rotateLeftButton, rotateRightButton;
    Toolbar toolbar;

    public static ArrayList<StickerItem> imageList = new ArrayList<>();
    public static int mainImageindex = 0;

    @Override
    public void a(CropImageView view, CropImageView.a result) {
        // The flow goes on only when result.d() returns null. Any other value shows a toast and
        // leaves the user on this screen to try again.
        if (result.d() == null) {
            Intent intent = null;
            Bitmap bitmap = result.b();
            // The next activity has to read the bitmap from this static field, because nothing is
            // put into the intent. prefs is also reassigned here to the same "MainActivity" file
            // the home screen writes.
            MainActivity.previewBitmap = bitmap;
            MainActivity.prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
            // For example, after the overlay button stored 2, this opens OverlayActivity with
            // action type "2". A value of 1 opens BlendActivity with "1".
            int gotoAct = MainActivity.prefs.getInt("gotoAct", 0);

            if (gotoAct == 1) {
                intent = new Intent(getApplicationContext(), BlendActivity.class);
                intent.putExtra(AppConstants.EXTRA_ACTION_TYPE, "1");
            } else if (gotoAct == 2) {
                intent = new Intent(getApplicationContext(), OverlayActivity.class);
                intent.putExtra(AppConstants.EXTRA_ACTION_TYPE, "2");
            }

            startActivity(intent);
            // finish removes the crop screen, so going back from the editor does not return here.
            // The slide animation is set after both calls.
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            Toast.makeText(this, "Image crop failed.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void a(CropImageView view, Uri uri, Exception error) {
        // Only a non-null error does anything. The dialog can't be dismissed except by its single
        // button, which closes this screen, so a photo that fails to load ends the crop step.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_crop);

        setupToolbar();
        setupCropView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled starts true and is cleared only for unmatched items, so those are reported as
        // not handled.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_done:
                // Cropping runs asynchronously. The result comes back through the listener
                // registered in setupCropView, not as a return value here.
                cropView.getCroppedImageAsync();
                break;
            case android.R.id.home:
                // The toolbar's up arrow follows the same path as the back key.
                onBackPressed();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back starts a new home screen with the reverse slide and closes this one, instead of
        // relying on whatever was below it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        finish();
        super.onBackPressed();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarRotate);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above,
        // so these three calls depend on that order.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both buttons are found inside the toolbar view, not the whole layout.
        rotateLeftButton = (ImageView) toolbar.findViewById(R.id.leftRotate);
        rotateRightButton = (ImageView) toolbar.findViewById(R.id.rightRotate);
    }

    private void setupCropView() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);
        // A 1:1 ratio keeps the crop frame square whatever the photo's shape.
        cropView.setAspectRatio(1, 1);
        cropView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
        // The launching intent must carry extras with EXTRA_IMAGE_PATH.
        // MainActivity.onActivityResult supplies the first picked path, e.g. "/x/a.jpg", which
        // becomes a file Uri below.
        imagePath = getIntent().getExtras().getString(AppConstants.EXTRA_IMAGE_PATH);
        actionType = getIntent().getExtras().getString(AppConstants.EXTRA_ACTION_TYPE);
        // Loading is asynchronous, so the view may still be empty just after this call returns.
        cropView.setImageUriAsync(Uri.fromFile(new File(imagePath)));

        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes a fixed -90 to cropView.a. The right button does the same with
                // 90.
                cropView.a(-90);
            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.a(90);
            }
        });
    }
}
