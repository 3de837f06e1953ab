/*
 * Lets the user place a blended copy of a cropped photo over a chosen background, then passes the
 * composed result to the next screen. The photo and the background each go through the system
 * image picker and then CropActivity, which leaves its output in MainActivity.previewBitmap.
 * onActivityResult sends that bitmap either to applyBlendBitmap, which stacks a new layer in
 * relSave, or into frameImage as the background. Three footer tabs switch between the background
 * thumbnail strip and the seek bar panel. The seek bars redraw or fade the newest blended layer
 * through the static blendPreview, and the done action saves captureLayout to a file and opens
 * OverlayActivity with its path.
 */
package com.torvedex.photoblend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedex.photoblend.R;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AppConstants;
import com.bumptech.glide.Glide;
import unnamed.ImageTouchListener;
import unnamed.ImageUtils;
import unnamed.NativeAd;
import unnamed.NativeAdAdapter;
import unnamed.NativeAdEventListener;

public class BlendActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so these outlive any single activity instance and can be reached from any code in
     * the process; each initViews call reassigns them.
     */
    public static SeekBar alphaSeekbar, borderSeekbar, opacitySeekbar;
    /**
     * Bitmap that onProgressChanged re-blends from when the opacity bar moves.
     */
    public static Bitmap sourceBitmap;
    /**
     * Points at the blended ImageView of the most recently added layer, so the seek bars act only
     * on that newest layer; null until applyBlendBitmap first runs.
     */
    public static ImageView blendPreview = null;
    public StartAppNativeAd nativeAd;
    Toolbar toolbar;
    TextView toolbarTitle;
    LinearLayout photoLayout, backgroundLayout, blendLayout, seekbarDisplay, backgroundDisplay, captureLayout;
    ImageView frameImage;
    RelativeLayout relSave;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    BackgroundAdapter backgroundAdapter;
    /**
     * Adapter position of the highlighted thumbnail, kept as a string; the initial "1" matches
     * backgroundIds[1], which initViews loads into frameImage, and an empty string means no
     * highlight.
     */
    String selectedBackground = "1";
    /**
     * Full-size backgrounds indexed in parallel with sampleBackgroundIds: a thumbnail at position
     * n loads backgroundIds[n], so both arrays must keep the same length and order. Index 0 is the
     * photo button entry, which opens the picker instead of loading a drawable.
     */
    int[] backgroundIds = {R.drawable.photos_btn_small, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
            R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg16,
            R.drawable.bg17, R.drawable.bg18, R.drawable.bg19, R.drawable.bg20, R.drawable.bg21, R.drawable.bg22,
            R.drawable.bg23, R.drawable.bg24};
    /**
     * Thumbnails shown in the strip; BackgroundAdapter takes its item count from this array's
     * length.
     */
    int[] sampleBackgroundIds = {R.drawable.photos_btn_small, R.drawable.sbg1, R.drawable.sbg2, R.drawable.sbg3,
            R.drawable.sbg4, R.drawable.sbg5, R.drawable.sbg6, R.drawable.sbg7, R.drawable.sbg8, R.drawable.sbg9,
            R.drawable.sbg10, R.drawable.sbg11, R.drawable.sbg12, R.drawable.sbg13, R.drawable.sbg14, R.drawable.sbg16,
            R.drawable.sbg17, R.drawable.sbg18, R.drawable.sbg19, R.drawable.sbg20, R.drawable.sbg21, R.drawable.sbg22,
            R.drawable.sbg23, R.drawable.sbg24};
    String capturedImagePath;
    /**
     * currentProgress holds the blend amount last applied to blendPreview; the screen size caps
     * the bitmap passed to ImageUtils.resizeBitmap.
     */
    int currentProgress, screenWidth, screenHeight;
    private NativeAdAdapter nativeAdAdapter;
    /**
     * Builds an adapter once at least one native ad arrives; an empty result or a failure leaves
     * nativeAdAdapter unchanged.
     */
    private NativeAdEventListener nativeAdListener = new NativeAdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAd> allAds = nativeAd.getNativeAds();
            if (allAds.size() > 0) {
                nativeAdAdapter = new NativeAdAdapter(BlendActivity.this, allAds);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

        }
    };

    /**
     * Each footer tab performs its own action and then recolors all three tabs so only the tapped
     * one shows the accent color. Photo opens the picker with request code 1, background shows the
     * thumbnail strip, and blend shows the seek bars.
     */
    private void setupClickListeners() {
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
                setFooterColors(R.color.colorAccent, R.color.Footer_Color, R.color.Footer_Color);
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisibility(View.VISIBLE, View.GONE);
                setFooterColors(R.color.Footer_Color, R.color.colorAccent, R.color.Footer_Color);
            }
        });

        blendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisibility(View.GONE, View.VISIBLE);
                setFooterColors(R.color.Footer_Color, R.color.Footer_Color, R.color.colorAccent);
            }
        });
    }

    /**
     * The two panels share one area; every caller passes opposite values, so one is shown while
     * the other is gone.
     */
    private void setPanelVisibility(int backgroundVisibility, int seekbarVisibility) {
        backgroundDisplay.setVisibility(backgroundVisibility);
        seekbarDisplay.setVisibility(seekbarVisibility);
    }

    /**
     * Takes color resource ids, not color values, and resolves each one through getResources().
     */
    private void setFooterColors(int photoColor, int backgroundColor, int blendColor) {
        photoLayout.setBackgroundColor(getResources().getColor(photoColor));
        backgroundLayout.setBackgroundColor(getResources().getColor(backgroundColor));
        blendLayout.setBackgroundColor(getResources().getColor(blendColor));
    }

    /**
     * Must run after setContentView, since it looks up every view, and before setupClickListeners,
     * which uses the footer layouts found here. The alpha bar gets no listener here; only the
     * border and opacity bars report to onProgressChanged.
     */
    private void initViews() {
        borderSeekbar = (SeekBar) findViewById(R.id.borderSeekbar);
        opacitySeekbar = (SeekBar) findViewById(R.id.opacitySeekbar);
        alphaSeekbar = (SeekBar) findViewById(R.id.alphaSeekbar);
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        blendLayout = (LinearLayout) findViewById(R.id.blendLayout);
        seekbarDisplay = (LinearLayout) findViewById(R.id.seekbarDisplay);
        backgroundDisplay = (LinearLayout) findViewById(R.id.backgroundDisplay);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts on the background tab, matching the thumbnail highlighted at position 1.
        setPanelVisibility(View.VISIBLE, View.GONE);
        setFooterColors(R.color.Footer_Color, R.color.colorAccent, R.color.Footer_Color);

        // The screen size must be known before applyBlendBitmap below, which scales the bitmap to
        // it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // A bitmap left by an earlier crop is blended in right away, so the screen opens with a
        // layer already placed.
        if (MainActivity.previewBitmap != null) {
            applyBlendBitmap(MainActivity.previewBitmap);
        }
        backgroundAdapter = new BackgroundAdapter(getApplicationContext(), sampleBackgroundIds);
        recyclerView.setAdapter(backgroundAdapter);
        // Shows the first real background at startup, the same one selectedBackground highlights.
        Glide.with(getApplicationContext())
                .load(backgroundIds[1])
                .into(frameImage);
    }

    /**
     * Request code 1 leads to a crop of the photo to blend, while pickBackgroundImage uses 6 to
     * crop a background.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1);
    }

    private void pickBackgroundImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 6);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.blend_image));
    }

    /**
     * Each call adds one new layer to relSave that holds a hidden plain copy and a
     * semi-transparent blended copy, then points blendPreview at the blended one; earlier layers
     * stay in place. The alpha bar's range becomes a third of the shorter side, and it starts at
     * the midpoint of that range.
     */
    public void applyBlendBitmap(final Bitmap bitmap) {
        Bitmap resized = ImageUtils.resizeBitmap(bitmap, screenWidth, screenHeight);
        RelativeLayout layer = new RelativeLayout(getApplicationContext());
        final ImageView plainImage = new ImageView(getApplicationContext());
        plainImage.setImageBitmap(resized);
        plainImage.setVisibility(View.GONE);
        layer.addView(plainImage);

        final ImageView blendImage = new ImageView(getApplicationContext());
        // Clearing the listener keeps the setProgress calls below from reaching onProgressChanged.
        alphaSeekbar.setOnSeekBarChangeListener(null);
        int width = resized.getWidth();
        int height = resized.getHeight();

        // Example: a 900 by 600 result has a height below its width, so max is 200 and both
        // progress and currentProgress start at 100. A square image takes the last branch, which
        // gives the same result as the width branch.
        if (height < width) {
            alphaSeekbar.setMax(height / 3);
            alphaSeekbar.setProgress((height / 3) / 2);
            currentProgress = (height / 3) / 2;
        } else if (width < height) {
            alphaSeekbar.setMax(width / 3);
            alphaSeekbar.setProgress((width / 3) / 2);
            currentProgress = (width / 3) / 2;
        } else {
            alphaSeekbar.setMax(width / 3);
            alphaSeekbar.setProgress((width / 3) / 2);
            currentProgress = (width / 3) / 2;
        }

        // The blend amount is also written into the content description as text.
        blendImage.setImageBitmap(ImageUtils.createBlendBitmap(resized, currentProgress));
        blendImage.setContentDescription("" + currentProgress);
        // Both setAlpha(int) and setImageAlpha take 0 to 255, so 125 leaves the layer a little
        // under half opaque on either path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            blendImage.setAlpha(125);
        } else {
            blendImage.setImageAlpha(125);
        }

        layer.addView(blendImage);
        layer.setOnTouchListener(new ImageTouchListener());
        relSave.addView(layer);
        blendPreview = blendImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are dropped without any
        // change.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                // Picked photo: its file path goes to CropActivity, whose result comes back as
                // code 3.
                case 1:
                    intent = new Intent(BlendActivity.this, CropActivity.class);
                    Uri imageUri = data.getData();
                    intent.putExtra(AppConstants.KEY_CROP_IMAGE_PATH, ImageUtils.getPathFromUri(imageUri, getApplicationContext()));
                    startActivityForResult(intent, 3);
                    break;

                // without a cropped bitmap, cases 3 and 5 change nothing
                case 3:
                    // The cropped photo becomes a new blended layer on top of any earlier ones.
                    if (resultCode == RESULT_OK && MainActivity.previewBitmap != null) {
                        applyBlendBitmap(MainActivity.previewBitmap);
                        break;
                    }
                    break;

                case 5:
                    if (resultCode == RESULT_OK && MainActivity.previewBitmap != null) {
                        frameImage.setBackgroundResource(0);
                        frameImage.setImageBitmap(MainActivity.previewBitmap);
                        // relSave is resized to frameImage's on-screen size at this moment.
                        relSave.setLayoutParams(new LinearLayout.LayoutParams(frameImage.getWidth(), frameImage.getHeight()));
                        break;
                    }
                    break;

                // Picked background: it is cropped under code 5 and then shown in frameImage.
                case 6:
                    intent = new Intent(BlendActivity.this, CropActivity.class);
                    intent.putExtra(AppConstants.KEY_CROP_IMAGE_PATH, ImageUtils.getPathFromUri(data.getData(), getApplicationContext()));
                    startActivityForResult(intent, 5);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled, so neither the back key nor an outside tap closes it;
        // only Yes or No does.
        AlertDialog.Builder builder = new AlertDialog.Builder(BlendActivity.this);
        builder.setMessage("You have unsaved changes, do you want to exit and return to the previous screen?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes opens MainActivity with a slide animation and finishes this screen,
                // discarding the work done here.
                startActivity(new Intent(BlendActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before views are looked up, and initViews must run
        // before setupClickListeners uses its footer layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);
        setupToolbar();
        initViews();
        setupClickListeners();
        // Ads start only after the UI is built: one native ad is requested, and StartAppAd.showAd
        // displays an ad as soon as the screen is created.
        AdManager.init(BlendActivity.this, "YOUR_APP_ID", true);
        StartAppAd startAppAd = new StartAppAd(this);
        nativeAd = new StartAppNativeAd(this);
        nativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Saves captureLayout to a file and sends its path to OverlayActivity with source
                // type "1". This screen is not finished, so back returns here.
                capturedImagePath = String.valueOf(ImageUtils.saveLayout(getApplicationContext(), captureLayout));
                Intent i = new Intent(getApplicationContext(), OverlayActivity.class);
                i.putExtra(AppConstants.KEY_SOURCE_TYPE, "1");
                i.putExtra(AppConstants.KEY_BLEND_IMAGE_PATH, capturedImagePath);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return true;

            // The toolbar's up arrow asks the same exit question as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            // Returning false leaves other items to the default handling.
            default:
                return false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 0 is forced to 1, so the blend amount never reaches 0. Until sourceBitmap
        // has been set, the bar disables itself.
        switch (seekBar.getId()) {
            // Redraws blendPreview from sourceBitmap at the new amount; for example, progress 40
            // re-blends at 40 and stores 40 in currentProgress and in the content description.
            case R.id.opacitySeekbar:
                if (progress == 0 && sourceBitmap != null) {
                    blendPreview.setImageBitmap(ImageUtils.createBlendBitmap(sourceBitmap, 1));
                    blendPreview.setContentDescription("1");
                    currentProgress = 1;
                } else if (sourceBitmap != null) {
                    opacitySeekbar.setEnabled(true);
                    blendPreview.setImageBitmap(ImageUtils.createBlendBitmap(sourceBitmap, progress));
                    blendPreview.setContentDescription("" + progress);
                    currentProgress = progress;
                } else {
                    opacitySeekbar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.borderSeekbar:
                // The fade runs opposite to the bar: opacity is max minus progress, so with a max
                // of 255 a progress of 55 gives 200, and a full bar makes the layer invisible.
                int opacity = borderSeekbar.getMax() - progress;
                // Before any layer exists there is nothing to fade.
                if (blendPreview == null) {
                    break;
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    blendPreview.setAlpha(opacity);
                } else {
                    blendPreview.setImageAlpha(opacity);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Drives the thumbnail strip: each bind draws a border around the item whose position equals
     * selectedBackground. A tap either opens the background picker at position 0 or loads the
     * matching full-size drawable into frameImage. As an inner class it reads the activity's
     * selectedBackground and backgroundIds directly.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        Context context;
        int[] ids;

        public BackgroundAdapter(Context context, int[] ids) {
            this.ids = ids;
            this.context = context;
        }

        @Override
        public BackgroundAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_background, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BackgroundAdapter.BackgroundViewHolder holder, final int position) {
            // An empty selection shows no border; otherwise selectedBackground must parse as an
            // int, which holds because only "1" and String.valueOf(position) are ever stored.
            if (selectedBackground.equals("")) {
                holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
            } else {
                if (position == Integer.parseInt(selectedBackground)) {
                    holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
                } else {
                    holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                }
            }
            holder.thumbnail.setImageResource(ids[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 goes to the picker, whose crop result lands in frameImage under
                    // code 5; the highlight moves to it even before a picture is chosen.
                    if (position == 0) {
                        pickBackgroundImage();
                    } else {
                        Glide.with(getApplicationContext())
                                .load(backgroundIds[position])
                                .into(frameImage);
                    }
                    selectedBackground = String.valueOf(position);
                    // Rebinds every item so the old border is cleared and the new one is drawn.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Length of the thumbnail array, not of backgroundIds; a tap at position n reads
            // backgroundIds[n].
            return ids.length;
        }


        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout borderLayout;

            /**
             * Finds the thumbnail and its border container in the adapter_background item layout.
             */
            public BackgroundViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
                borderLayout = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }


}
