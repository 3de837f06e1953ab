/*
 * Runs a photo editing screen that shows a loaded bitmap under a selectable overlay image, two
 * sticker layers, text stickers and filter thumbnails, then saves the composed layout to a file
 * for the next screen. onCreate binds the views and reads the source bitmap from the intent
 * extras. It also wires footer buttons that switch between the filter, overlay and text panels,
 * and starts a background task that fills the shared sticker name list. Text editing works through
 * one selectedSticker field, which the color pickers, shadow seek bar, font list and edit dialog
 * all read. This activity and the overlay sticker view are kept in static fields so the static
 * addOverlaySticker can reach them from outside an instance.
 */
package com.torvedex.photoblend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torvedex.photoblend.R;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.torvedex.photoblend.stickerview.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ColorChangeListener;
import unnamed.DrawableSticker;
import unnamed.EffectApplier;
import unnamed.EffectItem;
import unnamed.EffectRenderer;
import unnamed.FilterFactory;
import unnamed.FontProvider;
import com.bumptech.glide.Glide;
import unnamed.ImageUtils;
import unnamed.NativeAd;
import unnamed.NativeAdAdapter;
import unnamed.NativeAdEventListener;
import unnamed.Sticker;
import unnamed.StickerItem;
import unnamed.TextSticker;
import unnamed.AdManager;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Implements View.OnClickListener so that one onClick method handles taps on every effect
 * thumbnail bound in setupEffectViews.
 */
public class OverlayActivity extends AppCompatActivity implements View.OnClickListener
{
    Activity hostActivity;
    BackgroundAdapter backgroundAdapter;
    FontAdapter fontAdapter;
    Bitmap bitmap;
    ImageView imageView, overlayImageView;
    LinearLayout captureLayout;
    LinearLayout stickerButton, textButton, filterButton, overlayButton;
    RelativeLayout textLayout,overlayLayout;
    LinearLayout filterLayout, stickerCrossLayout, stickerCheckLayout, mainLayout, stickerFullLayout;
    LinearLayoutManager defaultLayoutManager, fontLayoutManager, overlayLayoutManager;
    RecyclerView overlayRecyclerView, fontRecyclerView;
    LinearLayout fontViewLayout, textColorView, textColorBackView, textFontView, textFontBackView, textShadowView, textShadowBackView;
    LinearLayout fontAddButton, fontColorButton, fontTypeButton, fontEditButton, fontShadowButton;
    RelativeLayout fontAddLayout, fontColorLayout, fontTypeLayout, fontEditLayout, fontShadowLayout;
    SeekBar radiusSeekBar;
    LineColorPicker hueColorPicker, shadeColorPicker, shadowColorPicker;
    /**
     * The initializer stores a color resource id, not a color value. onCreate replaces it with the
     * resolved color before setupListeners wires the picker and seek bar that pass it to
     * setShadow.
     */
    int shadowColor = R.color.BG_Color;
    /**
     * This is the shadow radius passed to setShadow together with shadowColor. The seek bar
     * progress replaces it.
     */
    int radius = 2;
    ArrayList<Integer> hueColors = new ArrayList<>();
    ArrayList<Integer> shadeColors = new ArrayList<>();
    FontProvider fontManager;
    TextView stickerCountView;
    Toolbar toolbar;
    /**
     * Position of the highlighted font, kept as a string. The empty string means no row is
     * highlighted; any other value is parsed with Integer.parseInt in bindFontHolder.
     */
    String selectedFontIndex = "";
    /**
     * Read from the KEY_SOURCE_TYPE extra in bindViews. "1" loads the bitmap from a file path and
     * "2" reuses MainActivity.previewBitmap.
     */
    String sourceType;
    float alphaValue = 0;
    ViewPager viewPager;
    SmartTabLayout tabLayout;
    /**
     * Set in onCreate and read by the static addOverlaySticker, which needs an activity both to
     * post work to the UI thread and to resolve drawables.
     */
    static Activity sharedActivity;
    /**
     * Full-size overlay images. BackgroundAdapter loads the entry at a given index into
     * overlayImageView when the thumbnail at that index is tapped, so this array and backgroundIds
     * must keep the same order and length (19 entries each).
     */
    int[] overlayIds = {R.drawable.flare_0, R.drawable.flare_1, R.drawable.flare_2, R.drawable.flare_3, R.drawable.flare_4,
            R.drawable.flare_5, R.drawable.flare_6, R.drawable.flare_7, R.drawable.flare_8, R.drawable.flare_9,
            R.drawable.flare_10, R.drawable.flare_11, R.drawable.flare_12, R.drawable.flare_13, R.drawable.flare_14,
            R.drawable.flare_15, R.drawable.flare_16, R.drawable.flare_17, R.drawable.flare_18};
    /**
     * Thumbnails shown in the overlay list. getItemCount returns this array's length, and the same
     * position is used to index overlayIds.
     */
    int[] backgroundIds = {R.drawable.so0, R.drawable.flare_01, R.drawable.flare_02, R.drawable.flare_03, R.drawable.flare_04,
            R.drawable.flare_05, R.drawable.flare_06, R.drawable.flare_07, R.drawable.flare_08, R.drawable.flare_09,
            R.drawable.flare_010, R.drawable.flare_11, R.drawable.flare_12, R.drawable.flare_13, R.drawable.flare_14,
            R.drawable.flare_15, R.drawable.flare_016, R.drawable.flare_017, R.drawable.flare_018};
    /**
     * Second sticker layer, public and static so that addOverlaySticker can add to it. It is
     * assigned at the end of onCreate and is locked together with stickerView before the layout is
     * saved.
     */
    public static StickerView overlayStickerView;
    StickerView stickerView;
    /**
     * Position of the highlighted overlay thumbnail, kept as a string. The empty string means
     * nothing is highlighted, so every row gets the invisible stroke.
     */
    String selectedOverlayIndex = "";
    /**
     * The text sticker that the color pickers, shadow controls, font list and edit dialog act on.
     * It stays null until a text sticker is added or tapped, and each of those handlers checks for
     * null before touching it.
     */
    TextSticker selectedSticker = null;
    TextSticker newTextSticker;

    //EFFECTs Image View
    ImageView effectOriginalImage;
    ImageView effect1Image;
    private ImageView effect2Image;
    ImageView effect3Image;
    ImageView effect4Image;
    ImageView effect5Image;
    ImageView effect6Image;
    ImageView effect7Image;
    ImageView effect8Image;
    ImageView effect9Image;

    ImageView effect12Image;
    ImageView effect13Image;
    ImageView effect14Image;
    ImageView effect15Image;
    ImageView effect16Image;
    ImageView effect17Image;
    ImageView effect18Image;
    ImageView effect19Image;
    ImageView effect20Image;
    ImageView effect21Image;
    ImageView effect22Image;

    static{
        // Runs once, when the class is initialized, so the native library is loaded before any
        // instance method of this activity runs.
        System.loadLibrary("NativeImageProcessor");
    }

    private StartAppNativeAd nativeAd;
    private NativeAdAdapter nativeAdAdapter;
    private HorizontalScrollView effectScrollView;
    /**
     * Receives the result of the native ad load started in onCreate.
     */
    private NativeAdEventListener nativeAdListener = new NativeAdEventListener() {

        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAd> ads = nativeAd.getNativeAds();    // get NativeAds list
            // An adapter is built only when the list holds at least one ad. With an empty list,
            // nativeAdAdapter stays as it was.
            if(ads.size()>0){
                nativeAdAdapter = new NativeAdAdapter(OverlayActivity.this, ads);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
        }
    };

    /**
     * Builds an opaque color from a hue in degrees plus saturation and value in 0..1, by passing
     * alpha 255 to Color.HSVToColor. For example, hsvToColor(120, 1, 1) gives fully opaque pure
     * green, 0xFF00FF00.
     */
    public static int hsvToColor(float h, float s, float v) {
        int a = 255;
        float[] hsv = new float[3];
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;

        return Color.HSVToColor(a, hsv);
    }

    // Adds a drawable sticker to the overlay sticker view on the UI thread
    public static void addOverlaySticker(final int drawableId)
    {
        // runOnUiThread lets this static method be called from any thread. It relies on
        // sharedActivity and overlayStickerView having been assigned in onCreate first.
        sharedActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The id is resolved through the shared activity's resources at run time, so
                // drawableId must be a drawable resource of this app.
                Drawable drawable = sharedActivity.getResources().getDrawable(drawableId);
                DrawableSticker sticker = new DrawableSticker(drawable);
                overlayStickerView.addSticker(sticker);
            }
        });
    }

    /**
     * Rebuilds InitialCropActivity.imageList: onPreExecute clears it on the UI thread and
     * doInBackground refills it. It is started from onCreate and again from resetStickerPanel.
     */
    public class StickerListLoader extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            return populateStickers(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handlePostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Clearing before each background fill keeps repeated runs from appending a second
            // copy of the names.
            InitialCropActivity.imageList.clear();
            super.onPreExecute();
        }

        // Fills the sticker list with the resource names s0..s391, all unselected
        protected Void populateStickers(String... params) {
            // The loop adds 392 entries in all (indexes 0 through 391). The confirm handler in
            // setupListeners walks exactly these indexes and expects this count.
            int i = 0;
            while (i <= 391) {
                try {
                    // Each name is later turned into a drawable id with getIdentifier, so every
                    // name built here must exist as a drawable resource.
                    InitialCropActivity.imageList.add(new StickerItem("s" + i, false));
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Only forwards to the base implementation; no UI work follows the fill.
         */
        protected void handlePostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Lists overlay thumbnails. On a tap it shows the matching full overlay over the photo and
     * rebinds the list so only the tapped row carries the visible border.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter
    {
        Context context;
        int[] imageIds;

        public BackgroundAdapter(Context c, int[] ids)
        {
            imageIds = ids;
            context = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createBackgroundHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindBackgroundHolder((BackgroundViewHolder)holder, position);
        }

        @Override
        public int getItemCount()
        {
            return imageIds.length;
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imageView;
            RelativeLayout borderLayout;

            public BackgroundViewHolder(View itemView)
            {
                super(itemView);
                imageView = (ImageView)itemView.findViewById(R.id.imageView);
                borderLayout = (RelativeLayout)itemView.findViewById(R.id.border);
            }
        }

        public BackgroundViewHolder createBackgroundHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adapter_background, parent, false);
            BackgroundViewHolder holder = new BackgroundViewHolder(view);
            return holder;
        }

        public void bindBackgroundHolder(BackgroundViewHolder holder, final int position)
        {
            // With no selection, every row gets the invisible stroke. Otherwise only the row whose
            // position equals the parsed index is outlined: after tapping row 3 the index is "3",
            // so only position 3 gets stroke_visible.
            if (selectedOverlayIndex.equals(""))
            {
                holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
            }
            else if (position == Integer.parseInt(selectedOverlayIndex))
            {
                holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
            }
            else
            {
                holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
            }

            // The thumbnail comes from imageIds (the backgroundIds passed in), while a tap loads
            // overlayIds at the same position.
            Glide.with(context).load(imageIds[position]).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // position is captured as final, so each listener loads the overlay for the
                    // row it was bound to. notifyDataSetChanged then rebinds every row, which
                    // clears the previously highlighted border.
                    Glide.with(getApplicationContext()).load(overlayIds[position]).into(overlayImageView);
                    selectedOverlayIndex = String.valueOf(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Each argument is a color resource id resolved with getResources().getColor. Callers pass
     * colorAccent for the active footer button and Footer_Color for the others.
     */
    private void setFooterColors(int filterColor, int stickerColor, int textColor, int overlayColor)
    {
        filterButton.setBackgroundColor(getResources().getColor(filterColor));
        stickerButton.setBackgroundColor(getResources().getColor(stickerColor));
        textButton.setBackgroundColor(getResources().getColor(textColor));
        overlayButton.setBackgroundColor(getResources().getColor(overlayColor));
    }

    /**
     * Must run after setContentView, because it finds the toolbar in the inflated layout. The
     * title view is looked up inside the toolbar rather than in the activity.
     */
    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getString(R.string.edit_img));
    }

    private void loadStickerEffects()
    {
        // A Handler created here binds to the calling thread's looper, which is the main thread
        // when called from onCreate. The rendering therefore runs on the UI thread, and only after
        // onCreate returns.
        new Handler().post(new Runnable()
                                       {

                                           public void run()
                                           {
                                               // Every item shares this one source bitmap, read
                                               // from the field; the local variable shadows the
                                               // field of the same name.
                                               Bitmap bitmap = OverlayActivity.this.bitmap;
                                               EffectItem ei0 = new EffectItem();
                                               EffectItem ei2 = new EffectItem();
                                               EffectItem ei3 = new EffectItem();
                                               EffectItem ei4 = new EffectItem();
                                               EffectItem ei5 = new EffectItem();
                                               EffectItem ei6 = new EffectItem();
                                               EffectItem ei7 = new EffectItem();
                                               EffectItem ei8 = new EffectItem();
                                               EffectItem ei9 = new EffectItem();
                                               EffectItem ei10 = new EffectItem();
                                               EffectItem ei11 = new EffectItem();
                                               EffectItem ei12 = new EffectItem();
                                               EffectItem ei13 = new EffectItem();
                                               EffectItem ei14 = new EffectItem();
                                               EffectItem ei15 = new EffectItem();
                                               EffectItem ei16 = new EffectItem();
                                               EffectItem ei17 = new EffectItem();
                                               EffectItem ei18 = new EffectItem();
                                               ei0.bitmap = bitmap;
                                               ei2.bitmap = bitmap;
                                               ei3.bitmap = bitmap;
                                               ei4.bitmap = bitmap;
                                               ei5.bitmap = bitmap;
                                               ei6.bitmap = bitmap;
                                               ei7.bitmap = bitmap;
                                               ei8.bitmap = bitmap;
                                               ei9.bitmap = bitmap;
                                               ei10.bitmap = bitmap;
                                               ei11.bitmap = bitmap;
                                               ei12.bitmap = bitmap;
                                               ei13.bitmap = bitmap;
                                               ei14.bitmap = bitmap;
                                               ei15.bitmap = bitmap;
                                               ei16.bitmap = bitmap;
                                               ei17.bitmap = bitmap;
                                               ei18.bitmap = bitmap;
                                               // reset is called before the first render. ei0
                                               // renders with no filter assigned, and ei2 to ei18
                                               // each get one of filters 1 to 17 before rendering,
                                               // which makes 18 renders in all.
                                               EffectRenderer.reset();
                                               EffectRenderer.render(ei0);
                                               ei2.filter = FilterFactory.getFilter1();
                                               EffectRenderer.render(ei2);
                                               ei3.filter = FilterFactory.getFilter2();
                                               EffectRenderer.render(ei3);
                                               ei4.filter = FilterFactory.getFilter3();
                                               EffectRenderer.render(ei4);
                                               ei5.filter = FilterFactory.getFilter4();
                                               EffectRenderer.render(ei5);
                                               ei6.filter = FilterFactory.getFilter5();
                                               EffectRenderer.render(ei6);
                                               ei7.filter = FilterFactory.getFilter6();
                                               EffectRenderer.render(ei7);
                                               ei8.filter = FilterFactory.getFilter7();
                                               EffectRenderer.render(ei8);
                                               ei9.filter = FilterFactory.getFilter8();
                                               EffectRenderer.render(ei9);
                                               ei10.filter = FilterFactory.getFilter9();
                                               EffectRenderer.render(ei10);
                                               ei11.filter = FilterFactory.getFilter10();
                                               EffectRenderer.render(ei11);
                                               ei12.filter = FilterFactory.getFilter11();
                                               EffectRenderer.render(ei12);
                                               ei13.filter = FilterFactory.getFilter12();
                                               EffectRenderer.render(ei13);
                                               ei14.filter = FilterFactory.getFilter13();
                                               EffectRenderer.render(ei14);
                                               ei15.filter = FilterFactory.getFilter14();
                                               EffectRenderer.render(ei15);
                                               ei16.filter = FilterFactory.getFilter15();
                                               EffectRenderer.render(ei16);
                                               ei17.filter = FilterFactory.getFilter16();
                                               EffectRenderer.render(ei17);
                                               ei18.filter = FilterFactory.getFilter17();
                                               EffectRenderer.render(ei18);
                                           }
                                       }
        );
    }

    /**
     * Must run after bindViews, because every picker, seek bar, button and layout it configures is
     * looked up there.
     */
    private void setupListeners()
    {
        int i, j;

        // The hue strip gets one fully saturated color per 10 degrees from 0 to 360 inclusive,
        // which is 37 colors. Hues 0 and 360 are both red, so the strip starts and ends with the
        // same color.
        for (j=0; j<=360; j+=10)
        {
            hueColors.add(hsvToColor(j, 1, 1));
        }
        // The boxed list is copied into an int array because setColors takes int[].
        int[] colors = new int[hueColors.size()];
        for (i=0; i<colors.length; i++)
        {
            colors[i] = hueColors.get(i).intValue();
        }
        hueColorPicker.setColors(colors);

        // Three saturations (0.25, 0.50, 0.75) per hue step give 37 × 3 = 111 lighter colors,
        // ordered by hue and then by saturation. The shadow picker reuses the same array.
        for (j=0; j<=360; j+=10)
        {
            shadeColors.add(hsvToColor(j, 0.25f, 1));
            shadeColors.add(hsvToColor(j, 0.50f, 1));
            shadeColors.add(hsvToColor(j, 0.75f, 1));
        }
        int[] colors2 = new int[shadeColors.size()];
        for (i=0; i<colors2.length; i++)
        {
            colors2[i] = shadeColors.get(i).intValue();
        }
        shadeColorPicker.setColors(colors2);
        shadowColorPicker.setColors(colors2);

        // The hue and shade pickers both set the text color of selectedSticker. A pick made while
        // nothing is selected is ignored.
        hueColorPicker.setOnColorChangedListener(new ColorChangeListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                if (selectedSticker != null)
                {
                    selectedSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });

        shadeColorPicker.setOnColorChangedListener(new ColorChangeListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                if (selectedSticker != null)
                {
                    selectedSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });

        // The third picker sets the shadow color. The shadow is redrawn with the current radius.
        shadowColorPicker.setOnColorChangedListener(new ColorChangeListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                if (selectedSticker != null)
                {
                    // shadowColor is overwritten only while a sticker is selected. Picks made
                    // with no selection are discarded.
                    shadowColor = color;
                    selectedSticker.setShadow(radius, shadowColor);
                    stickerView.invalidate();
                }
            }
        });

        // Progress becomes the shadow radius only while a sticker is selected. Moving the bar with
        // nothing selected leaves radius unchanged, so the next shadow color pick still uses the
        // previous radius.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (selectedSticker != null)
                {
                    radius = progress;
                    selectedSticker.setShadow(radius, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        stickerCheckLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Adds every selected sticker from the list to the sticker view
                for (int i=0; i<=391; i++)
                {
                    // Each selected entry's name is resolved to a drawable id in this package and
                    // added to stickerView as a new DrawableSticker.
                    if (InitialCropActivity.imageList.get(i).isSelected())
                    {
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(InitialCropActivity.imageList.get(i).getName(), "drawable", getPackageName()))));
                    }
                }
                // Resetting afterwards rebuilds the list, which clears every selection before the
                // panel is next opened.
                resetStickerPanel();
            }
        });

        stickerCrossLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                resetStickerPanel();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The overlay sticker layer is made visible before the sticker picker activity
                // opens. The class name is written in full because the simple name Sticker here
                // refers to the imported sticker type.
                overlayStickerView.setVisibility(View.VISIBLE);
                startActivity(new Intent(OverlayActivity.this, com.torvedex.photoblend.ui.Sticker.class));
            }
        });

        textButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Arguments follow the order filter, sticker, text, overlay for setFooterColors
                // and filter, overlay, text for setFooterVisibility. This call highlights the text
                // button and shows only the text panel.
                setFooterColors(R.color.Footer_Color, R.color.Footer_Color, R.color.colorAccent, R.color.Footer_Color);
                setFooterVisibility(View.GONE, View.GONE, View.VISIBLE);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setFooterColors(R.color.colorAccent, R.color.Footer_Color, R.color.Footer_Color, R.color.Footer_Color);
                setFooterVisibility(View.VISIBLE, View.GONE, View.GONE);

                // Thumbnails are looked up, reset to the photo and filtered again each time the
                // filter button is tapped, not just once.
                setupEffectViews();


            }
        });

        overlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setFooterColors(R.color.Footer_Color, R.color.Footer_Color, R.color.Footer_Color, R.color.colorAccent);
                setFooterVisibility(View.GONE, View.VISIBLE, View.GONE);
            }
        });

        // Each of the three back views hides its sub-panel and shows the font tool row again,
        // reversing showColorPanel, showShadowPanel or showFontPanel.
        textColorBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textColorView.setVisibility(View.INVISIBLE);
                fontViewLayout.setVisibility(View.VISIBLE);
            }
        });

        textShadowBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textShadowView.setVisibility(View.INVISIBLE);
                fontViewLayout.setVisibility(View.VISIBLE);

            }
        });

        textFontBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textFontView.setVisibility(View.INVISIBLE);
                fontViewLayout.setVisibility(View.VISIBLE);
            }
        });

        fontAddButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each font tool button performs its action and then shows only its own highlight
                // layout through setFontPanelVisibility, whose order is add, color, type, edit,
                // shadow.
                showNewTextDialog();
                setFontPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
            }
        });

        fontColorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showColorPanel();
                setFontPanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        });

        fontTypeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFontPanel();
                setFontPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            }
        });

        fontEditButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTextEditDialog();
                setFontPanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
        });

        fontShadowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showShadowPanel();
                setFontPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            }
        });
    }

    /**
     * Looks up every view, loads the source bitmap and sets the start state: main layout shown,
     * sticker panel hidden, overlay button active and no font highlight layout visible.
     */
    private void bindViews()
    {
        imageView = (ImageView) findViewById(R.id.imageView);
        overlayImageView = (ImageView) findViewById(R.id.imageViewOverlay);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        stickerButton = (LinearLayout) findViewById(R.id.btnSticker);
        textButton = (LinearLayout) findViewById(R.id.btnText);
        filterButton = (LinearLayout) findViewById(R.id.btnFilter);
        overlayButton = (LinearLayout) findViewById(R.id.btnOverlay);
        textLayout = (RelativeLayout) findViewById(R.id.rel_text);
        filterLayout = (LinearLayout) findViewById(R.id.lin_filter);
        overlayLayout = (RelativeLayout) findViewById(R.id.rel_overlay);
        stickerCrossLayout = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheckLayout = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCountView = (TextView) findViewById(R.id.stickerCount);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = (LinearLayout) findViewById(R.id.stickerFullLayout);
        // Starting with stickerFullLayout INVISIBLE matters because onBackPressed tests exactly
        // this state to choose between the exit prompt and closing the sticker panel.
        stickerFullLayout.setVisibility(View.INVISIBLE);
        defaultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        overlayRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_overlay);
        overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        stickerView = (StickerView)findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // getExtras must be non-null and must hold KEY_SOURCE_TYPE. A type other than "1" or "2"
        // leaves bitmap as null, and every view later given this bitmap receives null.
        sourceType = getIntent().getExtras().getString(AppConstants.KEY_SOURCE_TYPE);
        if (sourceType.equals("1"))
        {
            bitmap = ImageUtils.loadBitmap(getIntent().getExtras().getString(AppConstants.KEY_IMAGE_PATH));
        }
        else if (sourceType.equals("2"))
        {
            bitmap = MainActivity.previewBitmap;
        }
        imageView.setImageBitmap(bitmap);
        // The application context is passed in, so the Glide thumbnail loads in the adapter are
        // tied to the application rather than to this activity's lifecycle.
        backgroundAdapter = new BackgroundAdapter(getApplicationContext(), backgroundIds);
        overlayRecyclerView.setAdapter(backgroundAdapter);
        setFooterColors(R.color.Footer_Color, R.color.Footer_Color, R.color.Footer_Color, R.color.colorAccent);
        setFooterVisibility(View.GONE, View.VISIBLE, View.GONE);

        hueColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        shadeColorPicker = (LineColorPicker) findViewById(R.id.picker2);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.picker3);
        fontRecyclerView = (RecyclerView) findViewById(R.id.font_list);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        textFontBackView = (LinearLayout) findViewById(R.id.text_font_view_back);
        textFontView = (LinearLayout) findViewById(R.id.text_font_view);
        textColorBackView = (LinearLayout) findViewById(R.id.text_color_view_back);
        textColorView = (LinearLayout) findViewById(R.id.text_color_view);
        textShadowBackView = (LinearLayout) findViewById(R.id.text_shadow_view_back);
        textShadowView = (LinearLayout) findViewById(R.id.text_shadow_view);
        radiusSeekBar = (SeekBar) findViewById(R.id.radiusSeekbar);
        fontViewLayout = (LinearLayout) findViewById(R.id.linearFontView);
        fontAddButton = (LinearLayout) findViewById(R.id.fontAdd);
        fontColorButton = (LinearLayout) findViewById(R.id.fontColor);
        fontTypeButton = (LinearLayout) findViewById(R.id.fontType);
        fontEditButton = (LinearLayout) findViewById(R.id.fontEdit);
        fontShadowButton = (LinearLayout) findViewById(R.id.fontShadow);
        fontAddLayout = (RelativeLayout) findViewById(R.id.fontAddRel);
        fontColorLayout = (RelativeLayout) findViewById(R.id.fontColorRel);
        fontTypeLayout = (RelativeLayout) findViewById(R.id.fontTypeRel);
        fontEditLayout = (RelativeLayout) findViewById(R.id.fontEditRel);
        fontShadowLayout = (RelativeLayout) findViewById(R.id.fontShadowRel);

        fontManager = new FontProvider(getResources());
        // The font list shows one row per name returned by FontProvider, and each row is drawn in
        // its own typeface.
        fontAdapter = new FontAdapter(this, fontManager.getFontNames(), fontManager);
        fontRecyclerView.setAdapter(fontAdapter);
        setFontPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener()
        {
            @Override
            public void onStickerClicked(Sticker sticker)
            {
                // Only text stickers become selectedSticker. Tapping a drawable sticker leaves the
                // current text selection unchanged.
                if (sticker instanceof TextSticker)
                {
                    stickerView.selectSticker(sticker);
                    selectedSticker = (TextSticker)sticker;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker)
            {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerFlipped(Sticker sticker)
            {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker)
            {

            }
        });
    }

    private void setupTabs()
    {
        ViewGroup root = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The icon row layout is inflated into the tab container before the pager and tab layout
        // are looked up.
        root.addView(inflater.inflate(R.layout.demo_custom_tab_icons, root, false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);

        final LayoutInflater tabInflater = LayoutInflater.from(tabLayout.getContext());

        // Each pager position maps to a fixed icon drawable. A position with no matching case
        // reaches the default branch and throws IllegalStateException.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider()
        {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter)
            {
                ImageView icon = (ImageView) tabInflater.inflate(R.layout.custom_tab_icon, container, false);
                switch (position)
                {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 10:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid int_position: " + position);
                }
                return icon;
            }
        });
    }

    /**
     * Edits the text of selectedSticker; with none selected it only shows the alert snackbar. The
     * input is prefilled with the current text, must be 2 to 100 characters and may not be empty.
     * On Set, refresh runs after setText and before invalidate, the same order addTextSticker
     * uses.
     */
    private void showTextEditDialog()
    {
        if (selectedSticker == null)
        {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            new MaterialDialog.Builder(this)
                    .title("Set Text")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .inputRange(2, 100)
                    .onNegative(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .negativeText("Cancel")
                    .positiveText("Set")
                    .input("", selectedSticker.getText().toString(), false, new MaterialDialog.InputCallback()
                    {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input)
                        {
                            selectedSticker.setText(input.toString());
                            selectedSticker.refresh();
                            stickerView.invalidate();
                        }
                    })
                    .show();
        }
    }

    /**
     * Unlike the edit dialog, this one needs no selection. On Set, addTextSticker creates a new
     * text sticker and also makes it the selected one.
     */
    private void showNewTextDialog()
    {
        new MaterialDialog.Builder(this)
                .title("Set Text")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(2, 100)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        dialog.dismiss();
                    }
                })
                .negativeText("Cancel")
                .positiveText("Set")
                .input("", "", false, new MaterialDialog.InputCallback()
                {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input)
                    {
                        addTextSticker(input.toString());
                    }
                })
                .show();
    }

    /**
     * Binds 21 effect thumbnails (original, 1 to 9, and 12 to 22) and registers this activity as
     * their click listener. Each one shows the photo and is then passed to its EffectApplier
     * method. onClick handles the same ids by applying the matching effect to the main image.
     */
    private void setupEffectViews()
    {
        effectScrollView = (HorizontalScrollView)findViewById(R.id.HL_Effact);

        effectOriginalImage = (ImageView)findViewById(R.id.ef_original);
        effectOriginalImage.setOnClickListener(this);
        effect1Image = (ImageView)findViewById(R.id.ef1);
        effect1Image.setOnClickListener(this);
        effect2Image = (ImageView)findViewById(R.id.ef2);
        effect2Image.setOnClickListener(this);
        effect3Image = (ImageView)findViewById(R.id.ef3);
        effect3Image.setOnClickListener(this);
        effect4Image = (ImageView)findViewById(R.id.ef4);
        effect4Image.setOnClickListener(this);
        effect5Image = (ImageView)findViewById(R.id.ef5);
        effect5Image.setOnClickListener(this);
        effect6Image = (ImageView)findViewById(R.id.ef6);
        effect6Image.setOnClickListener(this);
        effect7Image = (ImageView)findViewById(R.id.ef7);
        effect7Image.setOnClickListener(this);
        effect8Image = (ImageView)findViewById(R.id.ef8);
        effect8Image.setOnClickListener(this);
        effect9Image = (ImageView)findViewById(R.id.ef9);
        effect9Image.setOnClickListener(this);


        effect12Image = (ImageView)findViewById(R.id.ef12);
        effect12Image.setOnClickListener(this);
        effect13Image = (ImageView)findViewById(R.id.ef13);
        effect13Image.setOnClickListener(this);
        effect14Image = (ImageView)findViewById(R.id.ef14);
        effect14Image.setOnClickListener(this);
        effect15Image = (ImageView)findViewById(R.id.ef15);
        effect15Image.setOnClickListener(this);
        effect16Image = (ImageView)findViewById(R.id.ef16);
        effect16Image.setOnClickListener(this);
        effect17Image = (ImageView)findViewById(R.id.ef17);
        effect17Image.setOnClickListener(this);
        effect18Image = (ImageView)findViewById(R.id.ef18);
        effect18Image.setOnClickListener(this);
        effect19Image = (ImageView)findViewById(R.id.ef19);
        effect19Image.setOnClickListener(this);
        effect20Image = (ImageView)findViewById(R.id.ef20);
        effect20Image.setOnClickListener(this);
        effect21Image = (ImageView)findViewById(R.id.ef21);
        effect21Image.setOnClickListener(this);
        effect22Image = (ImageView)findViewById(R.id.ef22);
        effect22Image.setOnClickListener(this);




        // Every thumbnail is given the source bitmap before any EffectApplier call runs on it.
        effectOriginalImage.setImageBitmap(bitmap);
        effect1Image.setImageBitmap(bitmap);
        effect2Image.setImageBitmap(bitmap);
        effect3Image.setImageBitmap(bitmap);
        effect4Image.setImageBitmap(bitmap);
        effect5Image.setImageBitmap(bitmap);
        effect6Image.setImageBitmap(bitmap);
        effect7Image.setImageBitmap(bitmap);
        effect8Image.setImageBitmap(bitmap);
        effect9Image.setImageBitmap(bitmap);


        effect12Image.setImageBitmap(bitmap);
        effect13Image.setImageBitmap(bitmap);
        effect14Image.setImageBitmap(bitmap);
        effect15Image.setImageBitmap(bitmap);
        effect16Image.setImageBitmap(bitmap);
        effect17Image.setImageBitmap(bitmap);
        effect18Image.setImageBitmap(bitmap);
        effect19Image.setImageBitmap(bitmap);
        effect20Image.setImageBitmap(bitmap);
        effect21Image.setImageBitmap(bitmap);
        effect22Image.setImageBitmap(bitmap);

        EffectApplier.applyOriginal(effectOriginalImage);
        EffectApplier.applyEffect1(effect1Image);
        EffectApplier.applyEffect2(effect2Image);
        EffectApplier.applyEffect3(effect3Image);
        EffectApplier.applyEffect4(effect4Image);
        EffectApplier.applyEffect5(effect5Image);
        EffectApplier.applyEffect6(effect6Image);
        EffectApplier.applyEffect7(effect7Image);
        EffectApplier.applyEffect8(effect8Image);
        EffectApplier.applyEffect9(effect9Image);


        EffectApplier.applyEffect12(effect12Image);
        EffectApplier.applyEffect13(effect13Image);
        EffectApplier.applyEffect14(effect14Image);
        EffectApplier.applyEffect15(effect15Image);
        EffectApplier.applyEffect16(effect16Image);
        EffectApplier.applyEffect17(effect17Image);
        EffectApplier.applyEffect18(effect18Image);
        EffectApplier.applyEffect19(effect19Image);
        EffectApplier.applyEffect20(effect20Image);
        EffectApplier.applyEffect21(effect21Image);
        EffectApplier.applyEffect22(effect22Image);


    }

    /**
     * Closing the sticker panel also resets the counter, sets InitialCropActivity.mainImageindex
     * to 0 and rebuilds the shared sticker list.
     */
    public void resetStickerPanel()
    {
        stickerFullLayout.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCountView.setText("0");
        InitialCropActivity.mainImageindex = 0;
        // A new task instance is created on each reset because an AsyncTask can be executed only
        // once.
        new StickerListLoader().execute();
    }

    /**
     * Sets the three footer panels to the View visibility constants passed in, in the order
     * filter, overlay, text. The button colors are set separately through setFooterColors.
     */
    public void setFooterVisibility(int filterVisibility, int overlayVisibility, int textVisibility)
    {
        filterLayout.setVisibility(filterVisibility);
        overlayLayout.setVisibility(overlayVisibility);
        textLayout.setVisibility(textVisibility);
    }

    /**
     * Lists the font names. Tapping a row applies that typeface to selectedSticker and moves the
     * highlight to that row.
     */
    public class FontAdapter extends RecyclerView.Adapter
    {
        LayoutInflater inflater;
        FontProvider fontProvider;
        Context context;
        List<String> fontNames;

        public FontAdapter(Context c, List<String> list, FontProvider f)
        {
            inflater = LayoutInflater.from(c);
            fontProvider = f;
            context = c;
            fontNames = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createFontHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindFontHolder((FontViewHolder) holder, position);
        }

        @Override
        public int getItemCount()
        {
            return fontNames.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder
        {
            TextView fontNameView;
            RelativeLayout borderLayout;

            public FontViewHolder(View itemView)
            {
                super(itemView);
                fontNameView = (TextView)itemView.findViewById(R.id.textView);
                borderLayout = (RelativeLayout)itemView.findViewById(R.id.border);
            }
        }

        public FontViewHolder createFontHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adapter_font, parent, false);
            FontViewHolder holder = new FontViewHolder(view);
            return holder;
        }

        public void bindFontHolder(FontViewHolder holder, final int position)
        {
            // Uses the same highlight rule as the overlay list: an empty index hides every border,
            // and otherwise only the row at the parsed index shows its border.
            if (selectedFontIndex.equals(""))
            {
                holder.borderLayout.setVisibility(View.INVISIBLE);
            }
            else if (position == Integer.parseInt(selectedFontIndex))
            {
                holder.borderLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.borderLayout.setVisibility(View.INVISIBLE);
            }

            holder.fontNameView.setTypeface( fontProvider.getTypeface( fontNames.get(position) ) );
            holder.fontNameView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without a selected text sticker, a tap only shows the alert, and the
                    // highlighted row stays as it was.
                    if (selectedSticker == null)
                    {
                        Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedFontIndex = String.valueOf(position);
                        selectedSticker.setTypeface(fontProvider.getTypeface(fontNames.get(position)));
                        stickerView.invalidate();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Takes visibility constants in the order add, color, type, edit, shadow. The callers in
     * setupListeners show one layout and hide the rest.
     */
    public void setFontPanelVisibility(int addVisibility, int colorVisibility, int typeVisibility, int editVisibility, int shadowVisibility)
    {
        fontAddLayout.setVisibility(addVisibility);
        fontColorLayout.setVisibility(colorVisibility);
        fontTypeLayout.setVisibility(typeVisibility);
        fontEditLayout.setVisibility(editVisibility);
        fontShadowLayout.setVisibility(shadowVisibility);
    }

    /**
     * Writes the sticker counter text; resetStickerPanel sets it back to "0".
     */
    public void setStickerCount(String s)
    {
        stickerCountView.setText(s);
    }

    /**
     * Swaps the font tool row for the color sub-panel; the handler on textColorBackView reverses
     * the swap.
     */
    public void showColorPanel()
    {
        textColorView.setVisibility(View.VISIBLE);
        fontViewLayout.setVisibility(View.INVISIBLE);
    }

    public void showShadowPanel()
    {
        textShadowView.setVisibility(View.VISIBLE);
        fontViewLayout.setVisibility(View.INVISIBLE);
    }

    public void showFontPanel()
    {
        textFontView.setVisibility(View.VISIBLE);
        fontViewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a text sticker on a transparent background, adds it to the main sticker view and
     * makes it selectedSticker, so the color, font and shadow controls act on it straight away.
     * newTextSticker keeps the most recently created one.
     */
    public void addTextSticker(String text)
    {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        newTextSticker = new TextSticker(getApplicationContext());
        newTextSticker.setBackgroundDrawable(drawable);
        newTextSticker.setText(text);
        newTextSticker.refresh();
        stickerView.addSticker(newTextSticker);
        selectedSticker = newTextSticker;
    }

    @Override
    public void onBackPressed()
    {
        // An INVISIBLE sticker panel means the user is in the main editor, so back asks for
        // confirmation before leaving for MainActivity. While the panel is showing, back only
        // closes the panel.
        if (stickerFullLayout.getVisibility() == View.INVISIBLE)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit without save?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    startActivity(new Intent(OverlayActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through Yes or No, not through the back
            // key or a tap outside it.
            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            resetStickerPanel();
        }
    }

    /**
     * Applies the effect that matches the tapped thumbnail to the main imageView. Ids with no
     * matching case do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ef_original:
                EffectApplier.applyOriginal(imageView);
                break;
            case R.id.ef1:
                EffectApplier.applyEffect1(imageView);
                break;
            case R.id.ef2:
                EffectApplier.applyEffect2(imageView);
                break;
            case R.id.ef3:
                EffectApplier.applyEffect3(imageView);
                break;
            case R.id.ef4:
                EffectApplier.applyEffect4(imageView);
                break;
            case R.id.ef5:
                EffectApplier.applyEffect5(imageView);
                break;
            case R.id.ef6:
                EffectApplier.applyEffect6(imageView);
                break;
            case R.id.ef7:
                EffectApplier.applyEffect7(imageView);
                break;
            case R.id.ef8:
                EffectApplier.applyEffect8(imageView);
                break;
            case R.id.ef9:
                EffectApplier.applyEffect9(imageView);
                break;

            case R.id.ef12:
                EffectApplier.applyEffect12(imageView);
                break;
            case R.id.ef13:
                EffectApplier.applyEffect13(imageView);
                break;
            case R.id.ef14:
                EffectApplier.applyEffect14(imageView);
                break;
            case R.id.ef15:
                EffectApplier.applyEffect15(imageView);
                break;
            case R.id.ef16:
                EffectApplier.applyEffect16(imageView);
                break;
            case R.id.ef17:
                EffectApplier.applyEffect17(imageView);
                break;
            case R.id.ef18:
                EffectApplier.applyEffect18(imageView);
                break;

            case R.id.ef19:
                EffectApplier.applyEffect19(imageView);
                break;
            case R.id.ef20:
                EffectApplier.applyEffect20(imageView);
                break;
            case R.id.ef21:
                EffectApplier.applyEffect21(imageView);
                break;
            case R.id.ef22:
                EffectApplier.applyEffect22(imageView);
                break;

            default:
                break;
        }

    }

    /**
     * Call order matters here. The layout must be set before any view is looked up, and bindViews
     * must load the bitmap before loadStickerEffects reads it. shadowColor is also resolved before
     * setupListeners hands it to the shadow controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        hostActivity = this;
        setupToolbar();
        bindViews();
        shadowColor = getResources().getColor(R.color.BG_Color);
        setupListeners();
        loadStickerEffects();
        setupTabs();
        // The sticker name list is filled in the background while the rest of onCreate finishes.
        new StickerListLoader().execute();

        // The static fields used by addOverlaySticker are assigned only here, after the rest of
        // setup.
        sharedActivity = this;
        overlayStickerView = (StickerView)findViewById(R.id.sticker_view2);
        overlayStickerView.setBackgroundColor(Color.WHITE);
        overlayStickerView.setLocked(false);
        overlayStickerView.setConstrained(true);


        AdManager.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd startAppAd = new StartAppAd(this);
        // Requests one native ad; nativeAdListener turns a non-empty result into nativeAdAdapter.
        nativeAd = new StartAppNativeAd(this);
        nativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)               // Number of ads to preload.
                        .setAutoBitmapDownload(true)   // Retrieve image bitmaps in the background.
                        .setPrimaryImageSize(2)
                , nativeAdListener);
        startAppAd.showAd(new AdDisplayListener() {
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates menu_done, whose done item triggers the save in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts as true and becomes false only for unmatched items, telling the framework whether
        // this method consumed the selection.
        boolean handled = true;
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in setupToolbar, takes the same path as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_done:
                // Both sticker layers are locked before captureLayout is saved to a file. The
                // file's absolute path goes to FinalImageSaveActivity under KEY_FILE_PATH, and
                // this activity then finishes.
                stickerView.setLocked(true);
                overlayStickerView.setLocked(true);
                File photo = ImageUtils.saveLayout(getApplicationContext(), captureLayout);
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(AppConstants.KEY_FILE_PATH, photo.getAbsolutePath());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    protected void onResume()
    {
        // Returning to this screen unlocks the main sticker view so its stickers can be edited
        // again; the overlay layer's lock state is not changed here.
        if (stickerView != null)
        {
            stickerView.setLocked(false);
        }
        super.onResume();
    }
}
