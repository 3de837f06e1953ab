package com.torvedex.photoblend.ui;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Crop step for a picture picked inside the blend editor. It reads its path like
 * InitialCropActivity and hands the crop back to BlendActivity through MainActivity.previewBitmap.
 */
public class CropActivity extends InitialCropActivity {

    @Override
    public void a(CropImageView view, CropImageView.a result) {
        if (result.d() == null) {
            MainActivity.previewBitmap = result.b();
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Returns to the editor without a result.
        finish();
    }
}
