/*
 * Builds a layered photo edit and saves it as one image. The photo path comes from the "image_uri"
 * extra, and the decoded photo is copied to two files in internal storage. Universal Image Loader
 * loads those copies into a back ImageView, which shows the image through BlurProcessor at the
 * seek bar's level, and a front ImageView, which can show a GPUImage lookup-filtered copy. A
 * border can be drawn as the canvas frame's foreground, stickers are StickerView children of
 * stickerEditLayout, a DragSnapView holds one text item, and child activities return text, paint,
 * crop, filter and gallery results through onActivityResult. Tool panels fade in and out, and
 * hideAllViews closes all but the one a caller wants to toggle. Saving captures canvasFrame in
 * SaveImageTask, hasUnsavedChanges decides whether leaving asks first, and many actions set
 * interstitialReady and rebuild the interstitial through setupInterstitialAd.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cytebex.pathanturban.photochanger.R;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.BitmapLoader;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.ErrorLogger;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.FilePathResolver;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.SpacingItemDecoration;
import com.cytebex.pathanturban.photochanger.Pathan_MagicBursh.BrushResources;
import com.cytebex.pathanturban.photochanger.Pathan_MagicBursh.Pathan_BrushView_Overlay;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.Utu_progressview.ProgressView;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.gesture.GestureController;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.gesture.GestureTouchListener;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.sticker.StickerItem;
import com.cytebex.pathanturban.photochanger.Pathan_dragSnapView.DragSnapView;
import com.cytebex.pathanturban.photochanger.adapter.BackgroundAdapter;
import com.cytebex.pathanturban.photochanger.adapter.EmojiAdapter;
import com.cytebex.pathanturban.photochanger.blur.BlurProcessor;
import com.cytebex.pathanturban.photochanger.stickerview.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Buttons registered with this reach the id switch in onClick at the end of the class. The other
 * buttons use the listener fields below, which compare the clicked view against the button fields,
 * so those fields must be assigned in initViews before any click arrives.
 */
public class Pathan_Act_PhotoEditor extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * Both names are files in getFilesDir(). Every load of a new photo deletes and rewrites them,
     * so the path strings stay the same across loads, which is why the loaders clear Universal
     * Image Loader's caches for the path first.
     */
    public String backgroundFileName = "background.jpg";
    public String foregroundFileName = "forground.jpg";
    LinearLayout brushEffectsPanel;
    /**
     * Which sticker pack the dialog's tapped positions index, from 1 to 5. showStickerDialog
     * resets it to 1, and each pack tab sets its own number.
     */
    int selectedStickerPack = 1;
    Uri stickerUri;
    File selectedFile;
    private Dialog emojiDialog;
    ProgressView progressDialog;
    FrameLayout canvasFrame;
    private GPUImageLookupFilter lookupFilter;
    private ImageView backImageView, frontImageView;
    private GPUImage gpuImage;
    /**
     * saveFileName gets a fresh timestamped name in SaveImageTask whenever the capture returns a
     * bitmap, so the value set here is only used if a capture is null.
     */
    private String backgroundPath, saveFileName = "Turban Photo Editor_" + System.currentTimeMillis(), imagePath;
    /**
     * sourceBitmap is the unblurred back image and blurredBitmap its blurred copy. frontBitmap is
     * the unfiltered front image and filteredBitmap the last filter result. Blurs and filters
     * always start from the unprocessed bitmap, so effects replace each other instead of stacking.
     */
    private Bitmap sourceBitmap, filteredBitmap, frontBitmap, blurredBitmap;
    private SeekBar blurSeekBar;
    private LinearLayout stickerButton, gpuEffectButton, textButton, outlineButton, flipButton, addImageButton, tagPicButton;
    private View outlinePanel, backgroundPanel, colorPanel, gpuEffectPanel;
    private LinearLayout magicBrushButton, deleteBrushButton, brushUndoButton, brushDoneButton;
    private LinearLayout outlineDoneButton, patternDoneButton, colorDoneButton;
    private BrushResources brushResources;
    private Pathan_BrushView_Overlay brushOverlay;
    private RecyclerView patternRecycler, borderRecycler, lookupRecycler, brushRecycler;
    private RecyclerView backgroundRecycler;
    private Activity activityContext;
    private final String logTag = Pathan_Act_PhotoEditor.class.getSimpleName();
    private ArrayList<String> backgroundPaths = new ArrayList<>();
    private boolean backgroundLoaded = false;
    private ArrayList<String> lookupFilterPaths = new ArrayList<>();
    private ArrayList<String> lookupThumbPaths = new ArrayList<>();
    private AlertDialog alertDialog;
    private ImageView saveButton;
    /**
     * Set when a sticker is added or selected or a new overlay image is shown. It is cleared only
     * after a save returns a non-empty path. While it is true, back and the toolbar arrow offer
     * the save dialog instead of leaving.
     */
    boolean hasUnsavedChanges = false;
    /**
     * Closes the background or colour panel from its own done button. hideView is called only
     * while that panel still reports VISIBLE.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == patternDoneButton) {
                if (backgroundPanel.getVisibility() == View.VISIBLE) hideView(backgroundPanel);
            } else if (v == colorDoneButton) {
                if (colorPanel.getVisibility() == View.VISIBLE) hideView(colorPanel);
            }
        }
    };
    /**
     * Handles the four magic brush buttons. The panel button toggles the brush panel, while
     * delete, undo and done act on brushOverlay directly.
     */
    View.OnClickListener brushToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == magicBrushButton) {
                // Removing the touch listener stops the front image from being dragged while the
                // brush panel is in use. onBackPressed installs a new GestureTouchListener again.
                frontImageView.setOnTouchListener(null);
                clearStickerSelection();
                hideAllViews(brushEffectsPanel);
                // The brush thumbnail list is built once per activity. The flag is set as soon as
                // the task starts, so a second tap before the task finishes does not start another
                // one.
                try {if (brushesLoaded == false) {loadBrushThumbs();brushesLoaded = true;
                    }} catch (Exception e) {ErrorLogger.logException(e);}
                // hideAllViews has already closed every other panel, so this only toggles the
                // brush panel itself.
                if (brushEffectsPanel.getVisibility() == View.VISIBLE) {hideView(brushEffectsPanel);
                } else {showView(brushEffectsPanel);
                }} else if (v == deleteBrushButton) {brushOverlay.clearStrokes();
            } else if (v == brushUndoButton) {brushOverlay.undoStroke();
            } else if (v == brushDoneButton) {brushOverlay.finishStroke();
                // Done commits the stroke and sets the overlay's static drawingEnabled flag back
                // to true, while choosing a brush in setupBrushAdapter sets it to false. The flag
                // is static, so every overlay instance shares it.
                Pathan_BrushView_Overlay.drawingEnabled = true;
                if (brushEffectsPanel.getVisibility() == View.VISIBLE)hideView(brushEffectsPanel);
            }
        }
    };
    private boolean brushesLoaded = false;
    private ArrayList<String> brushThumbPaths = new ArrayList<>();
    /**
     * Opens the outline or background panel after closing the others and deselecting the sticker,
     * and closes the outline panel from its done button.
     */
    View.OnClickListener outlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == outlineButton) {
                clearStickerSelection();
                hideAllViews(outlinePanel);
                showView(outlinePanel);
            } else if (v.getId() == R.id.path_lllBackgroundButton) {
                clearStickerSelection();
                hideAllViews(backgroundPanel);
                showView(backgroundPanel);
            } else if (v == outlineDoneButton) {
                if (outlinePanel.getVisibility() == View.VISIBLE)
                    hideView(outlinePanel);
            }
        }
    };
    /**
     * Save starts an interstitial load and then captures the canvas. SaveImageTask(true, false)
     * opens the saved-image screen when the write succeeds.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == saveButton) {
                interstitialReady = true;
                setupInterstitialAd();
                try {
                    clearStickerSelection();
                    hideAllViews(null);
                    new SaveImageTask(true, false).execute(canvasFrame);
                } catch (Exception exception) {
                    ErrorLogger.logException(exception);
                }
            }
        }
    };
    /**
     * While the thumb moves, only the bar's colour changes. The blur is recomputed once, when the
     * user lets go, so dragging does not run a blur on each step.
     */
    SeekBar.OnSeekBarChangeListener blurSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 and 1 both give level 1, so the level passed to BlurProcessor is never
            // below 1.
            if (progress > 1) {
                blurLevel = progress;
            } else {
                blurLevel = 1;
            }
            if (blurLevel <= 50) {
                // For levels 1 to 50, red rises by 4 per step. Level 1 gives rgb(59, 255, 0)
                // and level 50 gives rgb(255, 255, 0).
                int red = 255 - (100 - (blurLevel * 2)) * 2;
                setSeekBarColor(blurSeekBar, Color.rgb(red, 255, 0));
            } else {
                // Above level 50, green falls by 4 per step. Level 75 gives rgb(255, 155, 0)
                // and level 100 gives rgb(255, 55, 0).
                int green = 255 - (blurLevel - 50) * 2 * 2;
                setSeekBarColor(blurSeekBar, Color.rgb(255, green, 0));
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // The blur always starts from sourceBitmap, not from the last blurredBitmap, so
                // moving from level 80 back to 10 gives a level-10 blur rather than a further blur
                // of the level-80 result. If the blur throws, the previous image stays in the view
                // and a toast appears.
                blurredBitmap = BlurProcessor.applyBlur(getHostContext(), sourceBitmap, blurLevel);
                backImageView.setImageBitmap(blurredBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getHostContext(), R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }}};

    /**
     * Destroys the current interstitial and replaces the field with a new one on each call, and
     * onDestroy destroys the last. The ad is shown as soon as it loads while interstitialReady is
     * true, which is why callers set that flag first.
     */
    private void setupInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            // On an error the listener requests another load on the same ad object.
            @Override public void onError(Ad ad, AdError adError) {interstitialAd.loadAd();
            }
            // A loaded ad is shown only while interstitialReady is true at that moment.
            @Override public void onAdLoaded(Ad ad) {if (interstitialReady) {interstitialAd.show();
                }}
            @Override public void onAdClicked(Ad ad) {}
            @Override public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After a dismissal the flag stays false for 40000 ms (40 s), so an ad that loads
                // in that window is not shown. Any caller that sets interstitialReady to true
                // before calling setupInterstitialAd ends that pause early.
                interstitialReady = false;
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        interstitialReady = true;
                    }
                };
                handler.postDelayed(runnable, 40000);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        interstitialAd.loadAd();
    }

    private ArrayList<String> borderFilePaths = new ArrayList<>();
    private AdView bannerAdView;
    private int blurLevel = 1;
    /**
     * Callbacks from the snap text view. Delete asks for confirmation, and edit reopens the text
     * screen with the current text under request code 555, the same code the tag button uses, so
     * both results update dragSnapView in onActivityResult.
     */
    DragSnapView.SnapListener snapListener = new DragSnapView.SnapListener() {
        @Override
        public void onDelete() {
            showDeleteStickerDialog(getHostContext());
        }

        @Override
        public void onEdit(TextView lastTextView) {
            try {
                Intent intent = new Intent(getHostContext(), Pathan_Act_EditTextDialog.class);
                intent.putExtra("edit_text", dragSnapView.getSnapText());
                startActivityForResult(intent,555);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * Filled by loadStickerAssets on a background thread, one StickerItem per asset file, and read
     * by the sticker dialog when a position is tapped.
     */
    ArrayList<StickerItem> stickerPackOne = new ArrayList<>();
    ArrayList<StickerItem> stickerPackTwo = new ArrayList<>();
    ArrayList<StickerItem> stickerPackThree = new ArrayList<>();
    ArrayList<StickerItem> stickerPackFour = new ArrayList<>();
    ArrayList<StickerItem> stickerPackFive = new ArrayList<>();
    ArrayList<StickerItem> emojiPack = new ArrayList<>();
    ImageLoader imageLoader;
    /**
     * extraStickerPack lists the same Pk_sticker1 folder as stickerPackOne, in the same order, and
     * the dialog shows it first.
     */
    ArrayList<StickerItem> extraStickerPack = new ArrayList<>();
    private String saveFormat = "jpg";
    private int saveQuality = 100;
    /**
     * The sticker currently in edit mode, null until the first sticker is added.
     * clearStickerSelection turns edit mode off but keeps this reference.
     */
    private StickerView activeStickerView;
    RelativeLayout stickerEditLayout;
    /**
     * Mirrors the StickerView children of stickerEditLayout. addStickerView adds to both, and
     * onRemoved removes from both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * When true, the next interstitial that finishes loading is shown. Callers set it before
     * setupInterstitialAd, and a dismissal clears it for 40 s.
     */
    public boolean interstitialReady;

    private InterstitialAd interstitialAd;

    DragSnapView dragSnapView;

    /**
     * One empty GestureController subclass is shared by every GestureTouchListener this activity
     * installs on the front image.
     */
    GestureController gestureController = new GestureController() {
    };

    @Override
    public void onDestroy() {
        // Both ad objects are destroyed before super.onDestroy. setupInterstitialAd destroys
        // earlier interstitials itself, so only the current one is left here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_wildlief_photoeditor);
        this.activityContext = this;
        AudienceNetworkAds.initialize(this);
        // The banner is created in code with the 50-dp height size and added to banner_container
        // before its load starts.
        bannerAdView = new AdView(this,getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        // Defining Bar Title
        setTitle("");
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.path_ttxtTitle);
        titleTextView.setText(getResources().getString(R.string.app_name));
        saveButton = (ImageView) toolbar.findViewById(R.id.path_iimgSave);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(saveClickListener);
        toolbar.setNavigationIcon(R.drawable.pathnback_btn);
        // The toolbar arrow closes one open panel per tap, in this order: brush, background,
        // colour, outline, effect. With no panel open, it asks to save if there are unsaved
        // changes and otherwise finishes. Leaving the brush panel this way also commits the
        // current stroke.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brushEffectsPanel.getVisibility() == View.VISIBLE) {
                    hideView(brushEffectsPanel);
                    brushOverlay.finishStroke();
                    Pathan_BrushView_Overlay.drawingEnabled = true;
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    hideView(backgroundPanel);
                } else if (colorPanel.getVisibility() == View.VISIBLE) {
                    hideView(colorPanel);
                } else if (outlinePanel.getVisibility() == View.VISIBLE) {
                    hideView(outlinePanel);
                } else if (gpuEffectPanel.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectPanel);
                } else if (hasUnsavedChanges){
                    clearStickerSelection();
                    showSaveChangesDialog();
                }else {
                    finish();
                }
            }
        });
        // Without an "image_uri" extra there is nothing to edit. The return is needed because
        // finish() does not stop onCreate, and every later step reads imagePath.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("image_uri")) {
            finish();
            return;
        }
        imagePath = getIntent().getExtras().getString("image_uri");
        // initImageLoader must run before initViews, because initViews already calls
        // loadOverlayFromPath and loadSourceFromPath, and both use imageLoader.
        initImageLoader();
        initViews();
        // The filter objects must exist before setupGpuEffects. Its image load ends in
        // setFrontBitmap, which enables filter taps that run ApplyFilterTask with lookupFilter and
        // gpuImage.
        lookupFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getHostContext());
        // Two loads now target the front view: the internal copy started in initViews goes through
        // setOverlayBitmap, and the original imagePath here goes through setFrontBitmap. Both set
        // frontBitmap, and whichever finishes last is what the view and later filters use.
        setupGpuEffects();
        loadStickerAssets();
        // Fills lookupFilterPaths even before the front image finishes loading, so a filter result
        // from request code 999 can find its lookup file.
        loadFilterNames();
    }

    /**
     * Wires the effect panel's OK button to onClick, sets up the horizontal lookup list and loads
     * the original photo into the front view. The list's adapter is set later, by
     * setupLookupAdapter, once the image has loaded.
     */
    private void setupGpuEffects() {
        findViewById(R.id.path_lllGpuEffectOK).setOnClickListener(this);
        lookupRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewGpuEffect);
        LinearLayoutManager lookupLayoutManager = new LinearLayoutManager(this);
        lookupLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lookupRecycler.setLayoutManager(lookupLayoutManager);
        lookupRecycler.setItemAnimator(new DefaultItemAnimator());
        try {
            // The absolute path from the intent is turned into a file URI for Universal Image
            // Loader. A failure is only logged and leaves the front view without this image.
            loadFrontFromPath("file:///" + imagePath);
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }

    /**
     * ImageLoader is a shared instance set up with the library's default configuration. Any
     * exception is only logged.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
    /**
     * Looks up and wires the panels, buttons and layers, and starts the colour, background, effect
     * and brush panels GONE so the visibility checks in the click handlers begin from a closed
     * state. It ends by copying the photo into the two internal files and loading them into the
     * front and back layers.
     */
    private void initViews() {
        colorPanel = findViewById(R.id.path_vviewColorList);
        colorPanel.setVisibility(View.GONE);

        backgroundPanel = findViewById(R.id.path_vviewBackgroundList);
        backgroundPanel.setVisibility(View.GONE);
        gpuEffectPanel = findViewById(R.id.path_vviewGpuEffect);
        gpuEffectPanel.setVisibility(View.GONE);
        colorDoneButton = (LinearLayout) findViewById(R.id.path_llycolordone);
        colorDoneButton.setOnClickListener(doneClickListener);
        patternDoneButton = (LinearLayout) findViewById(R.id.path_llypatterndone);
        patternDoneButton.setOnClickListener(doneClickListener);
        patternRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewBackgroundPattern);
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(this);
        patternLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        patternRecycler.setLayoutManager(patternLayoutManager);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        // The background list is built on a background thread that reads backgroundPath there.
        // backgroundPath is assigned further down in this method, so whether the photo appears as
        // entry 0 depends on which of the two happens first.
        loadBackgroundAssets();
        backgroundRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewBackground);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this);
        backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundRecycler.setLayoutManager(backgroundLayoutManager);
        backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        magicBrushButton = (LinearLayout) findViewById(R.id.path_lllMagicBurshButton);
        magicBrushButton.setOnClickListener(brushToolClickListener);
        deleteBrushButton = (LinearLayout) findViewById(R.id.path_llayMagicBrushDelete);
        deleteBrushButton.setOnClickListener(brushToolClickListener);
        brushUndoButton = (LinearLayout) findViewById(R.id.path_llayMagicBrushUndo);
        brushUndoButton.setOnClickListener(brushToolClickListener);
        brushDoneButton = (LinearLayout) findViewById(R.id.path_llayMagicBrushDone);
        brushDoneButton.setOnClickListener(brushToolClickListener);
        brushEffectsPanel = (LinearLayout) findViewById(R.id.path_bbrush_effects_hor);
        brushEffectsPanel.setVisibility(View.GONE);
        brushRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewMagicBursh);
        LinearLayoutManager brushLayoutManager = new LinearLayoutManager(this);
        brushLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushRecycler.setLayoutManager(brushLayoutManager);
        brushRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerButton = (LinearLayout) findViewById(R.id.path_lllStickerButton);
        stickerButton.setOnClickListener(this);
        textButton = (LinearLayout) findViewById(R.id.path_lllTextButton);
        textButton.setOnClickListener(this);
        outlineButton = (LinearLayout) findViewById(R.id.lllOutlineButton);
        outlineButton.setOnClickListener(outlineClickListener);
        findViewById(R.id.path_lllBackgroundButton).setOnClickListener(outlineClickListener);
        outlineDoneButton = (LinearLayout) findViewById(R.id.path_llyoutlinedone);
        outlineDoneButton.setOnClickListener(outlineClickListener);
        outlinePanel = findViewById(R.id.path_ttextOutlineLayout);
        borderRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewOutline);
        LinearLayoutManager borderLayoutManager = new LinearLayoutManager(this);
        borderLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        borderRecycler.setLayoutManager(borderLayoutManager);
        borderRecycler.setItemAnimator(new DefaultItemAnimator());
        // Builds borderPaths and borderThumbPaths from the Pk_mborder asset folder off the main
        // thread, then attaches the outline adapter.
        loadBorderAssets();
        stickerEditLayout = (RelativeLayout) findViewById(R.id.path_iimg_sticker_edit);
        // The sticker layer starts empty, and stickerViews is cleared with it so the two stay in
        // step.
        stickerEditLayout.removeAllViews();
        stickerViews.clear();
        canvasFrame = (FrameLayout) findViewById(R.id.path_fframelayoutCanvasSticker);
        backImageView = (ImageView) findViewById(R.id.path_iimgBackView);
        frontImageView = (ImageView) findViewById(R.id.path_iimgFontView);
        // A tap on the front image ends sticker editing.
        frontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
            }
        });
        // BrushResources is obtained as a shared instance and later supplies the brush bitmap for
        // each thumbnail position.
        brushResources = BrushResources.getInstance(getHostContext());
        brushOverlay = (Pathan_BrushView_Overlay) findViewById(R.id.path_mmagicburshOverlay);
        blurSeekBar = (SeekBar) findViewById(R.id.path_bblurseekbar);
        blurSeekBar.setOnSeekBarChangeListener(blurSeekBarListener);
        gpuEffectButton = (LinearLayout) findViewById(R.id.path_lllGpuEffectButton);
        gpuEffectButton.setOnClickListener(this);
        // Tints the done icons with the icons colour. A missing view is caught and logged, so the
        // rest of setup still runs.
        try {
            ImageView outlinedoneimage = (ImageView) findViewById(R.id.path_iimgoutlinedone);
            ImageView patterndoneimage = (ImageView) findViewById(R.id.path_iimgpatterndone);
            ImageView colordoneimage = (ImageView) findViewById(R.id.path_iimgcolordone);
            colordoneimage.setColorFilter(AppUtils.resolveColor(getHostContext(),R.color.icons));
            patterndoneimage.setColorFilter(AppUtils.resolveColor(getHostContext(), R.color.icons));
        } catch (Exception e) {
                    ErrorLogger.logException(e);}
        // The same decoded bitmap is written to both files. The foreground copy goes to the front
        // layer through setOverlayBitmap, and the background copy goes to the back layer through
        // setSourceBitmap, which blurs it. Each file is deleted before it is rewritten, and a null
        // bitmap skips both loads.
        try {deleteInternalFile(foregroundFileName);
            Bitmap bitmap1 = BitmapLoader.getInstance().loadBitmap(getHostContext(), imagePath);
            if (bitmap1 != null) {
                String saved_path = saveBitmapToFile(bitmap1, foregroundFileName);
                loadOverlayFromPath("file:///" + saved_path);
            }
            deleteInternalFile(backgroundFileName);
            if (bitmap1 != null) {
                String saved_path = saveBitmapToFile(bitmap1, backgroundFileName);
                // backgroundPath keeps the file URI of the background copy, so the background list
                // can offer the photo itself.
                backgroundPath = "file:///" + saved_path;
                backgroundLoaded = false;
                loadSourceFromPath(backgroundPath);
                System.out.println("background_path.............................." + backgroundPath);
            }} catch (Exception e) {
            e.printStackTrace();}
        flipButton = (LinearLayout) findViewById(R.id.path_lllFlip);
        flipButton.setOnClickListener(this);
        tagPicButton = (LinearLayout) findViewById(R.id.path_lllTagPic);
        tagPicButton.setOnClickListener(this);
        dragSnapView = (DragSnapView)findViewById(R.id.path_ddrag_snap_view);
        // The snap text view starts with empty text and stays hidden until a 555 result supplies
        // text.
        dragSnapView.settextandaddview("");
        dragSnapView.setVisibility(View.GONE);
        dragSnapView.setSnapListener(snapListener);
        addImageButton = (LinearLayout)findViewById(R.id.path_lllAddImage);
        addImageButton.setOnClickListener(this);
    }

    /**
     * One ProgressView is created lazily and reused by every later call. Showing sets a fixed
     * colour parsed from a hex string and runs it, and hiding is skipped while no view has been
     * created. Errors are logged, never thrown.
     */
    private void showProgress(boolean visible) {
        if (visible) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressView(getHostContext());
                }
                progressDialog.setColor(Color.parseColor("#D32F2F"));
                progressDialog.run();
            } catch (Exception e) {
                try {
                    ErrorLogger.logException(e);
                } catch (Exception e2) {
                    ErrorLogger.logException(e2);
                }
            }
        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
            } catch (Exception e3) {
                ErrorLogger.logException(e3);
            }
        }
    }

    /**
     * Lists the Pk_mborder asset folder twice on the background thread and fills two lists from
     * it, then sets the outline adapter on the main thread in onPostExecute.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadBorderAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String[] imageFileNames = getAssets().list("Pk_mborder");
                    borderPaths.clear();
                    for (String imageFileName : imageFileNames) {
                        // Drops fborder_00.png from the list of full-size borders that a tap
                        // loads. Both lists come from the same folder and each drops one file, so
                        // they have equal length when both files exist, and a thumbnail position
                        // indexes borderPaths directly. With a listing of fborder_00, fborder_01,
                        // fborder_02, borderPaths is [01, 02] and borderThumbPaths is [00, 02], so
                        // tapping thumbnail 0 loads fborder_01.
                        if (!imageFileName.equalsIgnoreCase("fborder_00.png")) {
                            borderPaths.add("Pk_mborder/" + imageFileName);
                        }else if(imageFileName.equalsIgnoreCase("fborder_00.png")) {
                            System.out.println("");
                        }
                    }
                    String[] imageFileNames1 = getAssets().list("Pk_mborder");
                    borderThumbPaths.clear();
                    for (String imageFileName1 : imageFileNames1) {
                        if (!imageFileName1.equalsIgnoreCase("fborder_01.png")) {
                            borderThumbPaths.add("Pk_mborder/" + imageFileName1);
                        } else {
                            imageFileName1.equalsIgnoreCase("fborder_01.png");
                        }
                    }
                } catch (Exception e) {
                    // A failed listing is only printed, and the lists stay as far as they were
                    // filled. The adapter is still attached afterwards.
                    System.out.println(e.toString() + "");
                }
                return null;

            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupBorderAdapter();
            }
        }.execute();
    }

    private ArrayList<String> borderPaths = new ArrayList<>();
    private ArrayList<String> borderThumbPaths = new ArrayList<>();

    /**
     * Shows borderThumbPaths as thumbnails but resolves a tap against borderPaths. The two lists
     * must stay in step, as described in loadBorderAssets.
     */
    private void setupBorderAdapter() {
        BackgroundAdapter borderAdapter = new BackgroundAdapter(activityContext, borderThumbPaths);
        borderRecycler.setAdapter(borderAdapter);
        borderAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(View callerView, int position) {

                // Glide loads the full border from assets, and setForegroundBitmap makes it the
                // canvas frame's foreground.
                Glide.with(getApplicationContext())
                        .load(Uri.parse("file:///android_asset/" + borderPaths.get(position))).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> loadedBitmapTransition) {
                                setForegroundBitmap(bitmap);
                            }
                        });
            }
        });
    }

    /**
     * Builds the background list off the main thread and shows the progress view meanwhile. The
     * photo's background copy comes first when backgroundPath is set, followed by every file in
     * the backgroud asset folder.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadBackgroundAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String[] imageFileNames = getAssets().list("backgroud");
                    backgroundPaths.clear();
                    if (backgroundPath != null && backgroundPath.length() != 0)backgroundPaths.add(backgroundPath);
                    for (String imageFileName : imageFileNames) {
                        // Asset entries are stored without a scheme. setupBackgroundAdapter adds
                        // the android_asset prefix to any path that does not start with "file:".
                        backgroundPaths.add("backgroud/" + imageFileName);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupBackgroundAdapter();
                showProgress(false);
            }
        }.execute();
    }

    /**
     * The background list goes into patternRecycler, and a tap loads the chosen image with Glide.
     */
    private void setupBackgroundAdapter() {
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(activityContext, backgroundPaths);
        patternRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(View callerView, int position) {
                // The chosen background replaces the back layer through setSourceBitmap, so it is
                // blurred with the current blur level. Entry 0 may be the photo's own file URI,
                // which is loaded as it is.
                String path = backgroundPaths.get(position);
                Glide.with(getApplicationContext()).load(Uri.parse(path.startsWith("file:") ? path : "file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> loadedBitmapTransition) {
                        setSourceBitmap(bitmap);
                    }
                });

            }
        });

    }

    /**
     * Builds a fixed list of ten brush thumbnails, gthbr1 to gthbr10, then attaches the brush
     * adapter. No folder is listed, so the list's length does not depend on the asset contents.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadBrushThumbs() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    brushThumbPaths.clear();
                    brushThumbPaths.add("Pk_thumbroshes/gthbr1.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr2.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr3.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr4.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr5.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr6.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr7.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr8.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr9.png");
                    brushThumbPaths.add("Pk_thumbroshes/gthbr10.png");

                } catch (Exception exception) {
                    try {
                        ErrorLogger.logException(exception);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupBrushAdapter();
                showProgress(false);
            }

        }.execute();
    }

    /**
     * The thumbnail at position p shows gthbr{p+1}. For example, the first thumbnail shows gthbr1
     * and picks brush 0.
     */
    private void setupBrushAdapter() {
        BackgroundAdapter brushAdapter = new BackgroundAdapter(activityContext, brushThumbPaths);
        brushRecycler.setAdapter(brushAdapter);
        brushAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(View callerView, int position) {
                // The brush index equals the tapped position, so thumbnail n picks brush n.
                final int brushIndex = position;
                // The brush change runs 500 ms after the tap through a Handler. It commits any
                // stroke in progress and sets drawingEnabled to false until done, back, the
                // toolbar arrow or hideAllViews sets it to true again.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        brushOverlay.setBrushBitmap(brushResources.getBrushBitmap(brushIndex));
                        brushOverlay.finishStroke();
                        Pathan_BrushView_Overlay.drawingEnabled = false;
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });
    }

    /**
     * Null bitmaps are ignored. FrameLayout draws its foreground over its children, so the border
     * covers every layer in the canvas frame.
     */
    private void setForegroundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                canvasFrame.setForeground(new BitmapDrawable(getResources(), bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assumes the bar's progress drawable is a LayerDrawable with a layer whose id is
     * progressshape. SRC_IN tints that layer's painted pixels with the given colour.
     */
    public void setSeekBarColor(SeekBar seekBar, int color) {
        ((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(R.id.progressshape).setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The save-changes and delete dialogs share this one alertDialog field, so each dismisses the
     * previous dialog before showing its own. Errors are only logged.
     */
    private void dismissAlertDialog() {
        try {
            if (this.alertDialog != null) {
                if (this.alertDialog.isShowing()) {
                    this.alertDialog.dismiss();
                }
                this.alertDialog.cancel();
                this.alertDialog = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Only the storage request code is handled. If permission was granted the picker opens, and a
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestCodes.STORAGE_PERMISSION && hasStoragePermission()) {
            openImagePicker();
        }
    }

    /**
     * Save runs SaveImageTask(true, true). Because finishAfterSave is checked first, it shows a
     * toast and finishes rather than opening the saved screen. Discard finishes without saving.
     */
    public void showSaveChangesDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                            return;
                        }
                    }
                    new SaveImageTask(true, true).execute(canvasFrame);
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                            return;
                        }
                    }
                    getHostContext().finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            int colorPrimary = Color.parseColor(AppUtils.getPreference(getHostContext(), "APP_COLOR_THEME", "#D32F2F"));
            // The colours are set after show(), because an AlertDialog creates its buttons when it
            // is shown. The theme colour falls back to "#D32F2F".
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorPrimary);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorPrimary);
        } catch (Exception e2) {
            ErrorLogger.logException(e2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBackPressed() {
        // Every back press first reinstalls the drag listener on the front image, undoing the
        // removal made when the brush panel opened.
        frontImageView.setOnTouchListener(new GestureTouchListener(gestureController));
        // One panel closes per press, in the same order as the toolbar arrow. Unlike the arrow,
        // closing the brush panel here does not call finishStroke.
        if (brushEffectsPanel.getVisibility() == View.VISIBLE) {
            hideView(brushEffectsPanel);
            Pathan_BrushView_Overlay.drawingEnabled = true;
        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
            hideView(backgroundPanel);
        } else if (colorPanel.getVisibility() == View.VISIBLE) {
            hideView(colorPanel);
        } else if (outlinePanel.getVisibility() == View.VISIBLE) {
            hideView(outlinePanel);
        } else if (gpuEffectPanel.getVisibility() == View.VISIBLE) {
            hideView(gpuEffectPanel);
        } else if (this.hasUnsavedChanges) {
            clearStickerSelection();
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The excluded view, if any, is left untouched for the caller to toggle, and every other panel
     * that is VISIBLE starts its fade-out. Both paths reset drawingEnabled to true.
     */
    public void hideAllViews(View excludeView) {
        if (excludeView != null) {
            Pathan_BrushView_Overlay.drawingEnabled = true;
            if (excludeView != colorPanel && colorPanel.getVisibility() == View.VISIBLE) hideView(colorPanel);
            if (excludeView != backgroundPanel && backgroundPanel.getVisibility() == View.VISIBLE) hideView(backgroundPanel);
            if (excludeView != brushEffectsPanel && brushEffectsPanel.getVisibility() == View.VISIBLE) hideView(brushEffectsPanel);
            if (excludeView != outlinePanel && outlinePanel.getVisibility() == View.VISIBLE) hideView(outlinePanel);
            if (excludeView != gpuEffectPanel && gpuEffectPanel.getVisibility() == View.VISIBLE) hideView(gpuEffectPanel);
            return;
        }
        Pathan_BrushView_Overlay.drawingEnabled = true;
        if (colorPanel.getVisibility() == View.VISIBLE) hideView(colorPanel);
        if (backgroundPanel.getVisibility() == View.VISIBLE) hideView(backgroundPanel);
        if (gpuEffectPanel.getVisibility() == View.VISIBLE) hideView(gpuEffectPanel);
        if (brushEffectsPanel.getVisibility() == View.VISIBLE) hideView(brushEffectsPanel);
        if (outlinePanel.getVisibility() == View.VISIBLE) hideView(outlinePanel);
    }

    /**
     * Captures the canvas frame on a background thread and writes it with AppUtils.saveBitmap as
     * jpg at quality 100. The two flags decide what happens after a successful write.
     */
    private class SaveImageTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean finishAfterSave;
        final boolean openSavedScreen;

        /**
         * The first argument sets openSavedScreen and the second sets finishAfterSave. The save
         * button passes (true, false) and the save-changes dialog passes (true, true).
         */
        public SaveImageTask(boolean openShareScreen, boolean finishActivity) {
            this.openSavedScreen = openShareScreen;
            this.finishAfterSave = finishActivity;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        protected String doInBackground(FrameLayout... views) {
            try {
                // Only views[0] is used, and both callers pass canvasFrame.
                Bitmap screenshot = AppUtils.captureLayout(views[0]);
                if (screenshot != null) {
                    // A new name from System.currentTimeMillis() is taken for each successful
                    // capture, so repeated saves write separate files.
                    saveFileName =  "Turban Photo Editor_"+System.currentTimeMillis();
                }
                return AppUtils.saveBitmap(getHostContext(), screenshot, saveFileName, saveQuality, saveFormat);
            } catch (Exception e) {
                // Any exception returns null, which onPostExecute treats like an empty path.
                ErrorLogger.logError(getHostContext(), "SaveFilesTask", e);
                return null;
            }
        }

        /**
         * With a non-empty path the changes count as saved. finishAfterSave shows a toast and
         * closes the activity; otherwise openSavedScreen opens the saved screen; otherwise only a
         * toast appears. A null or empty path just hides the progress view.
         */
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                showProgress(false);
                if (path != null && path.length() != 0) {
                    hasUnsavedChanges = false;
                    if (this.finishAfterSave) {
                        Toast.makeText(getHostContext(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                        getHostContext().finish();
                    } else if (this.openSavedScreen) {
                        openSavedActivity(getHostContext(), path);
                    }else{
                        Toast.makeText(getHostContext(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getHostContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                ErrorLogger.logException(e);
            }
        }
    }

    private void dismissSecondaryDialog() {
        try {
            if (this.secondaryDialog != null) {
                if (this.secondaryDialog.isShowing()) {
                    this.secondaryDialog.dismiss();
                }
                this.secondaryDialog.cancel();
                this.secondaryDialog = null;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
    private AlertDialog secondaryDialog;
    public void openSavedActivity(Activity activity, String imagePath){
        dismissSecondaryDialog();

            Intent savedImageIntent = new Intent(activity, Pathan_Act_Saved.class);
            savedImageIntent.putExtra("URI","file://" + imagePath);
            startActivity(savedImageIntent);

    }

    /**
     * Wraps the bitmap in a new StickerView that fills stickerEditLayout, records it in
     * stickerViews and makes it the active sticker. A null bitmap is ignored, and failures are
     * logged.
     */
    public void addStickerView(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                hasUnsavedChanges = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onRemoved() {
                            // Removal keeps stickerViews and the layout in step, then starts an
                            // interstitial load.
                            stickerViews.remove(stickerView);
                            stickerEditLayout.removeView(stickerView);
                              interstitialReady = true;
                              setupInterstitialAd();
                    }

                    @Override
                    public void onSelected(StickerView stickerView) {
                        // The previous sticker leaves edit mode before the selected one enters it,
                        // so only one sticker is in edit mode at a time.
                        activeStickerView.setInEdit(false);
                        activeStickerView = stickerView;
                        hasUnsavedChanges = true;
                        activeStickerView.setInEdit(true);
                    }


                });
                // Each sticker view matches its parent's size and is centred, so every sticker
                // layer covers the whole edit area.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


                stickerEditLayout.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            } catch (Exception exception) {
                ErrorLogger.logException(exception);
            }
        }
    }

    /**
     * Turns edit mode off on the old sticker, if there is one, before switching, so only one
     * sticker is ever in edit mode.
     */
    private void setActiveSticker(StickerView stickerView) {
        try {
            if (this.activeStickerView != null) {
                this.activeStickerView.setInEdit(false);
            }
            this.activeStickerView = stickerView;
            this.activeStickerView.setInEdit(true);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Only edit mode is turned off, and activeStickerView keeps its reference. It is called before
     * panels, dialogs and saves, so no sticker stays in edit mode while another tool is used.
     */
    public void clearStickerSelection() {
        if (this.activeStickerView != null) {
            this.activeStickerView.setInEdit(false);
        }
    }




    /**
     * All six folder listings are made before any list is cleared, so an IOException during
     * listing leaves every pack as it was. onPostExecute does nothing else, and the sticker dialog
     * reads the lists when it opens.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadStickerAssets() {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void doInBackground(Void... voids) {
                try {
                    String[] imageFileNames = getAssets().list("Pk_sticker1");
                    String[] imageFileNames2 = getAssets().list("Pk_sticker2");
                    String[] imageFileNames3 = getAssets().list("Pk_sticker3");
                    String[] imageFileNames4 = getAssets().list("Pk_sticker4");
                    String[] imageFileNames5 = getAssets().list("Pk_sticker5");
                    String[] imageFileNamesEmojie = getAssets().list("Pk_sticker1");
                    stickerPackOne.clear();
                    for (String imageFileName : imageFileNames) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker1/" + imageFileName;
                        stickerPackOne.add(item);
                    }
                    stickerPackTwo.clear();
                    for (String imageFileName : imageFileNames2) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker2/" + imageFileName;
                        stickerPackTwo.add(item);
                    }
                    stickerPackThree.clear();
                    for (String imageFileName : imageFileNames3) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker3/" + imageFileName;
                        stickerPackThree.add(item);
                    }
                    stickerPackFour.clear();
                    for (String imageFileName : imageFileNames4) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker4/" + imageFileName;
                        stickerPackFour.add(item);
                    }
                    stickerPackFive.clear();
                    for (String imageFileName : imageFileNames5) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker5/" + imageFileName;
                        stickerPackFive.add(item);
                    }
                    extraStickerPack.clear();
                    for (String imageFileName : imageFileNamesEmojie) {
                        StickerItem item = new StickerItem();
                        item.assetPath = "Pk_sticker1/" + imageFileName;
                        extraStickerPack.add(item);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);}
        }.execute();
    }

    /**
     * Replaces any open sticker dialog with a new full-screen one. The grid starts on
     * extraStickerPack, which lists the same Pk_sticker1 files as stickerPackOne, and sets
     * selectedStickerPack to 1 so a tapped position lines up with pack one.
     */
    public void showStickerDialog(Context context) {
        // Any earlier dialog is dismissed first, so only one sticker dialog exists at a time.
        if (this.emojiDialog != null) {
            this.emojiDialog.dismiss();
            this.emojiDialog = null;
        }
        this.emojiDialog = new Dialog(context, R.style.dilog);
        Window window = this.emojiDialog.getWindow();
        this.emojiDialog.setContentView(R.layout.pathan_sticker_dialog);
        // The window is set to fill the screen after the content view is set, and taps outside it
        // do not close it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.emojiDialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.path_rrecyclerViewEmojie);
        // Stickers appear in a four-column grid, with half the inline padding on each side of the
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(activityContext, 4));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        selectedStickerPack = 1;
        final EmojiAdapter emojiAdapter = new EmojiAdapter(activityContext, extraStickerPack);
        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnEmojiClickListener(new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onItemClick(View callerView, int position) {
                // selectedStickerPack decides which pack a tapped position indexes. It must match the
                // list last passed to setItems, since the adapter reports only positions.
                if (selectedStickerPack == 1) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickerPackOne.get(position).assetPath);
                } else if (selectedStickerPack == 2) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickerPackTwo.get(position).assetPath);
                } else if (selectedStickerPack == 3) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickerPackThree.get(position).assetPath);
                } else if (selectedStickerPack == 4) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickerPackFour.get(position).assetPath);
                } else if (selectedStickerPack == 5) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickerPackFive.get(position).assetPath);
                }
                // If selectedStickerPack holds a value outside 1 to 5, stickerUri keeps its
                // previous value. Glide loads asynchronously, and the sticker is added and the
                // dialog closed only when the bitmap arrives.
                Glide.with(getApplicationContext()).load(stickerUri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> loadedBitmapTransition) {
                        addStickerView(bitmap);
                        emojiDialog.dismiss();
                    }
                });

            }
        });
        ImageView backImage = (ImageView) window.findViewById(R.id.path_iimgBack);
        backImage.setImageResource(R.drawable.pathnback_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiDialog.dismiss();
            }
        });
        LinearLayout packOneTab = (LinearLayout) window.findViewById(R.id.path_lllEmoji11);
        LinearLayout packTwoTab = (LinearLayout) window.findViewById(R.id.path_lllEmoji12);
        LinearLayout packThreeTab = (LinearLayout) window.findViewById(R.id.path_lllEmoji13);
        LinearLayout packFourTab = (LinearLayout) window.findViewById(R.id.path_lllEmoji14);
        LinearLayout packFiveTab = (LinearLayout) window.findViewById(R.id.path_lllEmoji15);
        // The tab background drawable is applied only on API 21 and above, and older versions keep
        // the layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            packOneTab.setBackgroundResource(R.drawable.pathnzrripple_bg);
            packTwoTab.setBackgroundResource(R.drawable.pathnzrripple_bg);
            packThreeTab.setBackgroundResource(R.drawable.pathnzrripple_bg);
            packFourTab.setBackgroundResource(R.drawable.pathnzrripple_bg);
            packFiveTab.setBackgroundResource(R.drawable.pathnzrripple_bg);
        }

        // Each tab swaps the adapter's items and records the pack number, so the tap handler
        // indexes the same list. The pack two and pack four tabs also start an interstitial load.
        packOneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiAdapter.setItems(stickerPackOne);
                selectedStickerPack = 1;
            }
        });
        packTwoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialReady = true;
                setupInterstitialAd();

                selectedStickerPack = 2;
                emojiAdapter.setItems(stickerPackTwo);
            }
        });
        packThreeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerPack = 3;
                emojiAdapter.setItems(stickerPackThree);
            }
        });
        packFourTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerPack = 4;
                emojiAdapter.setItems(stickerPackFour);
                interstitialReady = true;
                setupInterstitialAd();

            }
        });
        packFiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerPack = 5;
                emojiAdapter.setItems(stickerPackFive);
            }
        });

        this.emojiDialog.show();
    }

    /**
     * The three load*FromPath methods share this shape and differ only in where the bitmap goes.
     * This one sends it to setOverlayBitmap (front view, gestures on, marks unsaved).
     * loadFrontFromPath sends it to setFrontBitmap (front view, rebuilds the filter
     * list). loadSourceFromPath sends it to setSourceBitmap (back view, blurred).
     */
    private void loadOverlayFromPath(String filePath) {
        System.out.println("Aronfile_path:" + filePath);

        // The same file path is reused on every load, so its memory and disk cache entries are
        // removed first. Without this, the library could return the previous image for that path.
        MemoryCacheUtils.removeFromCache(filePath,imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(filePath, imageLoader.getDiskCache());
        // The load is asynchronous. The progress view is shown at start and hidden on failure,
        // cancel or completion, and only completion reaches setOverlayBitmap.
        imageLoader.loadImage(filePath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("ArononLoadingStarted");
                showProgress(true);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("ArononLoadingFailed");
                showProgress(false);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                System.out.println("AronImage Loaded");
                showProgress(false);
                setOverlayBitmap(bitmap);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("ArononLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * Same cache clearing and callbacks as loadOverlayFromPath, but a completed load goes to
     * setFrontBitmap, which also rebuilds the filter list.
     */
    private void loadFrontFromPath(String filePath) {
        System.out.println("Aronfile_path:" + filePath);

        MemoryCacheUtils.removeFromCache(filePath,imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(filePath, imageLoader.getDiskCache());
        imageLoader.loadImage(filePath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("ArononLoadingStarted");
                showProgress(true);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("ArononLoadingFailed");
                showProgress(false);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                System.out.println("AronImage Loaded");
                showProgress(false);
                setFrontBitmap(bitmap);
            }@Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("ArononLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * The unfiltered bitmap and the current result start out equal, so filter index 0 and the view
     * show the same image until a filter is applied. Each call rebuilds the lookup thumbnails and
     * their adapter.
     */
    private void setFrontBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            frontBitmap = bitmap;
            filteredBitmap = frontBitmap;
            frontImageView.setImageBitmap(filteredBitmap);
            loadLookupAssets();
        }
    }

    /**
     * Builds 21 pairs of paths, thumbnail fthumb_a and lookup ffilter a for a from 0 to 20, so
     * entry a of one list matches entry a of the other. It then attaches the lookup adapter.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadLookupAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                        lookupThumbPaths.clear();
                        lookupFilterPaths.clear();
                        for (int a = 0; a < 21; a++) {
                            lookupThumbPaths.add("Pk_lookupThumb/fthumb_" + a + ".png");
                            lookupFilterPaths.add("Pk_Filterlookup/ffilter" + a + ".png");
                        }
                    } catch (Exception exception) {
                    try {
                        ErrorLogger.logException(exception);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupLookupAdapter();
                showProgress(false);
            }
        }.execute();
    }

    private void setupLookupAdapter() {
        BackgroundAdapter lookupAdapter = new BackgroundAdapter(activityContext, lookupThumbPaths);
        lookupRecycler.setAdapter(lookupAdapter);
        lookupAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(View callerView, int position) {
                // Filter index n uses lookupFilterPaths entry n - 1, so position p applies
                // ffilter{p}, the pair of the thumbnail fthumb_{p} it shows.
                new ApplyFilterTask(position + 1).execute();

            }
        });
    }

    /**
     * Same cache clearing and callbacks as loadOverlayFromPath, but a completed load goes to
     * setSourceBitmap for the back layer.
     */
    private void loadSourceFromPath(String filePath) {
        System.out.println("Aronfile_path:" + filePath);

        MemoryCacheUtils.removeFromCache(filePath,imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(filePath, imageLoader.getDiskCache());
        imageLoader.loadImage(filePath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("ArononLoadingStarted");
                showProgress(true);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("ArononLoadingFailed");
                showProgress(false);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                System.out.println("AronImage Loaded");
                showProgress(false);
                setSourceBitmap(bitmap);
            }@Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("ArononLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * The unblurred bitmap is shown first and then replaced with the blur at the current
     * blurLevel. If the blur throws, the unblurred image stays and a toast appears. Null bitmaps
     * are ignored.
     */
    private void setSourceBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            sourceBitmap = bitmap;
            backImageView.setImageBitmap(sourceBitmap);
            try {
                blurredBitmap = BlurProcessor.applyBlur(getHostContext(), sourceBitmap, blurLevel);
                backImageView.setImageBitmap(blurredBitmap);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getHostContext(), R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same front-view update as setFrontBitmap, but it also marks the edit as unsaved and
     * turns on drag gestures for the front image. The filter list is not rebuilt.
     */
    private void setOverlayBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            hasUnsavedChanges = true;
            frontBitmap = bitmap;
            filteredBitmap = frontBitmap;
            frontImageView.setImageBitmap(filteredBitmap);
            frontImageView.setOnTouchListener(new GestureTouchListener(gestureController));
        }
    }

    /**
     * From API 16 the view fades to alpha 0 over 100 ms and only then becomes GONE, so it still
     * reports VISIBLE during the fade. Older versions hide it at once.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * The fade-in runs while the view may still be GONE, and VISIBLE is set only when the 100 ms
     * animation ends. The panel therefore appears at full alpha at that point, and visibility
     * checks made before then still see GONE.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress view is hidden on any result, including cancellations and unknown codes.
        showProgress(false);
        // Codes handled here: 444 text sticker, 555 snap text, 777 painted sticker, 999 filter
        // position, 292 gallery pick, 393 crop. Each branch needs RESULT_OK and its extra to be
        // present.
        if (requestCode == 444) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if(data.getExtras().containsKey("text_path")){
                        String  textPath = data.getStringExtra("text_path");
                        if (textPath != null && textPath.length() != 0) {
                            try {
                                // The text screen returns a file path, and the decoded image
                                // becomes a new sticker. A path that cannot be decoded gives null
                                // and adds nothing.
                                Bitmap bitmap = BitmapFactory.decodeFile(textPath);
                                if (bitmap != null) {
                                    System.out.println("AronDecodeFile getHeight is ".replace("AronD", "Arond") + bitmap.getHeight());
                                    System.out.println("ArondecodeFile getHeight is " + bitmap.getWidth());
                                    addStickerView(bitmap);
                                }
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                    }

                }
            }
        } else if (requestCode == 555) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if(data.getExtras().containsKey("edttext_path")){
                        // The returned text replaces the snap view's text and makes the view
                        // visible again, also after a delete has set it INVISIBLE.
                        dragSnapView.settextandaddview(data.getStringExtra("edttext_path"));
                        dragSnapView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if(data.getExtras().containsKey("paint_path")){
                        String paintPath = data.getStringExtra("paint_path");
                        if (paintPath != null && paintPath.length() != 0) {
                            try {
                                // Painted results are handled like text results: the image is
                                // decoded from the returned path and added as a sticker.
                                Bitmap bitmap = BitmapFactory.decodeFile(paintPath);
                                if (bitmap != null) {
                                    System.out.println("ArondecodeFile getHeight is " + bitmap.getHeight());
                                    System.out.println("ArondecodeFile getHeight is " + bitmap.getWidth());
                                    addStickerView(bitmap);
                                }
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                    }

                }
            }
        }else if(requestCode == 999){
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if(data.getExtras().containsKey("effect_position")){
                        // The returned value goes to ApplyFilterTask unchanged, while list taps
                        // add 1 to the position. A missing value defaults to 0.
                        int position = data.getIntExtra("effect_position", 0);
                        try {
                            System.out.println("Aroneffect_position is " + position);
                            new ApplyFilterTask(position).execute();

                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }

                }
            }
        }  else if (requestCode == 292) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // selectedFile is replaced only when the picker returns a URI that
                    // FilePathResolver turns into a non-empty path. loadPickedImage runs on every
                    // RESULT_OK, so without a new path it reuses the previous file, or shows a
                    // message when there is none.
                    if (data.getData() != null) {
                        Uri sdCardSourceUri = data.getData();
                        System.out.println("Turban PhotoEditortmp_fileUri : " + sdCardSourceUri.getPath());
                        String selectedImagePath = FilePathResolver.getPath(getHostContext(), sdCardSourceUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            System.out.println("Turban PhotoEditorselectedImagePath : " + selectedImagePath);
                            selectedFile = new File(selectedImagePath);
                            System.out.println("Turban PhotoEditorfileUri : " + selectedFile.getAbsolutePath());
                        }
                    }
                }
                loadPickedImage();
            }
        }else if(requestCode == 393){
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // The cropped image goes through the same two-file steps as the initial photo
                    // and becomes both the front overlay and the blurred background.
                    if(data.getExtras().containsKey("cropp_path")){
                        String croppPath = data.getStringExtra("cropp_path");
                        if (croppPath != null && croppPath.length() != 0) {
                            System.out.println("Aroncropp_path::" + croppPath);
                            try {
                                deleteInternalFile(foregroundFileName);
                                Bitmap bitmap1 = BitmapLoader.getInstance().loadBitmap(getHostContext(), croppPath);
                                if (bitmap1 != null) {
                                    String saved_path = saveBitmapToFile(bitmap1, foregroundFileName);
                                    loadOverlayFromPath("file:///" + saved_path);
                                }
                                deleteInternalFile(backgroundFileName);
                                if (bitmap1 != null){
                                    String saved_path = saveBitmapToFile(bitmap1, backgroundFileName);
                                    backgroundPath = "file:///" + saved_path;
                                    System.out.println("background_path.............................." + backgroundPath);
                                    backgroundLoaded = false;
                                    loadSourceFromPath(backgroundPath);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Updates imagePath to the picked file and repeats the two-file steps of initViews. The front
     * layer is replaced through setOverlayBitmap, so the lookup list is not rebuilt. If the file
     * is null or missing, only a message is shown.
     */
    public void loadPickedImage(){
        if (selectedFile != null && selectedFile.exists()) {
            imagePath = selectedFile.getAbsolutePath();
            System.out.println("Turban PhotoEditorfile_path::" + imagePath);
            try {
                deleteInternalFile(foregroundFileName);
                Bitmap bitmap1 = BitmapLoader.getInstance().loadBitmap(getHostContext(), imagePath);
                if (bitmap1 != null) {
                    String saved_path = saveBitmapToFile(bitmap1, foregroundFileName);
                    loadOverlayFromPath("file:///" + saved_path);
                }
                deleteInternalFile(backgroundFileName);
                if (bitmap1 != null){
                    String saved_path = saveBitmapToFile(bitmap1, backgroundFileName);
                    backgroundPath = "file:///" + saved_path;
                    backgroundLoaded = false;
                    loadSourceFromPath(backgroundPath);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            MessageHelper.show(getHostContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Fills lookupFilterPaths with the same 21 lookup paths as loadLookupAssets, without
     * thumbnails or an adapter, and shows the progress view meanwhile.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void loadFilterNames(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    lookupFilterPaths.clear();
                    for (int a = 0; a < 21; a++) {
                        lookupFilterPaths.add("Pk_Filterlookup/ffilter" + a + ".png");
                    }
                } catch (Exception exception) {
                    try {
                        ErrorLogger.logException(exception);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Filters frontBitmap with one lookup image off the main thread and shows the result in
     * the front view. The bitmap, the filter and gpuImage are shared fields. AsyncTask.execute
     * queues tasks on one serial executor, which keeps runs from overlapping.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The constructor replaces this default on every construction.
         */
        int filterIndex = 1;

        public ApplyFilterTask(int index) {
            this.filterIndex = index;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        protected Bitmap doInBackground(Void... voids) {
            try {
                // Index 0 means no filter, and frontBitmap is shown unchanged. An index n
                // above 0 uses lookupFilterPaths entry n − 1, so index 1 uses ffilter0.png and
                // index 21 uses ffilter20.png. Anything above 21 falls outside the 21-entry list
                // and lands in the catch below.
                if (this.filterIndex == 0) {
                    filteredBitmap = frontBitmap;
                } else {
                    // The lookup image is decoded from assets on each run. The front image and the
                    // filter are set on the shared GPUImage before the filtered bitmap is taken
                    // from it.
                    lookupFilter.setBitmap(AppUtils.decodeBitmap(getHostContext(), lookupFilterPaths.get(this.filterIndex - 1)));
                    gpuImage.setImage(frontBitmap);
                    gpuImage.setFilter(lookupFilter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            // After an exception filteredBitmap still holds the previous result, so that image is
            // returned and shown again.
            return filteredBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showProgress(false);
            // A null result leaves the view unchanged.
            if (bitmap != null) {
                frontImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Files live in getFilesDir(). The return value of delete is ignored, and errors are only
     * printed.
     */
    private void deleteInternalFile(String fileName) {
        try {
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes JPEG at quality 100 whatever the name's extension, asks AppUtils to scan the file and
     * returns its absolute path. An IOException is printed, and the path is still returned.
     */
    private String saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        } catch (IOException e) {
            e.printStackTrace();
        }

        AppUtils.scanFile(getHostContext(), file);

        System.out.println("Aronsave_path:" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
    /**
     * Handles the buttons registered with this activity, matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.path_lllAddImage:
                try {
                    clearStickerSelection();
                    hideAllViews(null);
                    // The picker opens at once when storage permission is held. Otherwise the
                    // request result arrives in onRequestPermissionsResult.
                    requestPickPermission();
                } catch (Exception e) {
                    System.out.println(e.toString() + "");
                }
                break;
            case R.id.path_lllFlip:
                interstitialReady = true;
                setupInterstitialAd();
                hideAllViews(null);
                // Both layers are flipped together so they stay aligned, and so are the bitmaps
                // that later blurs and filters start from. Each cast expects the view to hold a
                // BitmapDrawable at this point.
                backImageView.setImageBitmap(flipBitmap(((BitmapDrawable) backImageView.getDrawable()).getBitmap(),2 ));
                frontImageView.setImageBitmap(flipBitmap(((BitmapDrawable) frontImageView.getDrawable()).getBitmap(),2 ));
                sourceBitmap = flipBitmap(sourceBitmap, 2);
                frontBitmap = flipBitmap(frontBitmap, 2);
                break;
            case R.id.path_lllGpuEffectButton:
                interstitialReady = true;
                setupInterstitialAd();
                clearStickerSelection();
                // The effect panel is excluded from hideAllViews, so the check below can toggle
                // it.
                hideAllViews(gpuEffectPanel);
                if (gpuEffectPanel.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectPanel);
                } else {
                    showView(gpuEffectPanel);
                }
                break;
            case R.id.path_lllGpuEffectOK:
                if (gpuEffectPanel.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectPanel);
                }
                break;
            case R.id.path_lllStickerButton:
                try {
                    interstitialReady = true;
                    setupInterstitialAd();
                    clearStickerSelection();
                    hideAllViews(null);
                    showStickerDialog(getHostContext());
                } catch (Exception e) {
                    System.out.println(e.toString() + "");
                    clearStickerSelection();
                    hideAllViews(null);
                    showStickerDialog(getHostContext());
                }
                break;
            // Opens the same text screen as the snap view's edit callback, with the current snap
            // text, under request code 555.
            case R.id.path_lllTagPic:
                clearStickerSelection();
                hideAllViews(null);
                try {
                    Intent intent = new Intent(getHostContext(), Pathan_Act_EditTextDialog.class);
                    intent.putExtra("edit_text", dragSnapView.getSnapText());
                    startActivityForResult(intent, 555);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.path_lllTextButton:
                clearStickerSelection();
                hideAllViews(null);
                // The text screen returns an image path under request code 444, and that image
                // becomes a sticker.
                Intent intent = new Intent(getHostContext(), Pathan_Act_StickerText.class);
                startActivityForResult(intent, 444);
                break;
        }
    }

    /**
     * Type 1 mirrors top to bottom and type 2 left to right, using a negative scale in the matrix,
     * and any other type returns null. For a 100-pixel-wide bitmap, type 2 moves the pixel at x =
     * 0 to x = 99. Bitmap.createBitmap returns a new bitmap with filtering on.
     */
    public Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Confirms removal of the snap text, and the dialog cannot be cancelled by back or an outside
     * tap. Delete removes all child views of dragSnapView and sets it INVISIBLE, while cancel only
     * closes the dialog.
     */
    public void showDeleteStickerDialog(final Activity activity) {
        try {
            dismissAlertDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(activity));
            builder.setMessage("Are you sure you want to delete Snap Text?");
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            System.out.println(e.toString() + "");
                            return;
                        }
                    }
                    Toast.makeText(getHostContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    dragSnapView.removeAllViews();
                    dragSnapView.invalidate();
                    if(dragSnapView.getVisibility() == View.VISIBLE){
                        dragSnapView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            System.out.println(e.toString() + "");
                        }
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            System.out.println(e.toString() + "");
        }

    }

    private void requestPickPermission() {
        if (hasStoragePermission()) {
            openImagePicker();
        } else {
            requestStoragePermission(RequestCodes.STORAGE_PERMISSION);
        }
    }

    public void openImagePicker(){
        try {
            //Create an Intent with action as ACTION_PICK
            Intent intent = new Intent();
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // Keeps the picker out of the recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
              startActivityForResult(intent, 292);
        } catch (Exception e) {
            System.out.println(e.toString() + "");
        }
    }
}
