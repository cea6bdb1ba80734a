/*
 * Builds a styled text sticker and hands the saved image back to the calling screen. The text
 * comes from a separate edit activity started with request code 555 and returns through
 * onActivityResult, while font, colour, gradient, pattern, shadow, opacity, size and bold or
 * italic controls all act on the paint and properties of one preview TextView. The colour, shadow
 * and size fields are shared by the gallery, checkbox and seek bar listeners, so each change
 * redraws using the latest values of the others. Five option panels share one area, and each tab
 * calls hideAllViews and then showView so only the chosen panel stays up. Saving renders the
 * preview's frame to a PNG in internal storage and returns its path.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytebex.pathanturban.photochanger.R;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.ErrorLogger;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.Utu_progressview.ProgressView;
import com.cytebex.pathanturban.photochanger.adapter.BackgroundAdapter;
import com.cytebex.pathanturban.photochanger.a.ColorGalleryAdapter;
import com.cytebex.pathanturban.photochanger.a.FontAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class Pathan_Act_StickerText extends PermissionBaseActivity implements View.OnClickListener {
    LinearLayout addTextButton, fontButton, textColorButton, shadowColorButton, boldNormalButton, textColorTabButton;
    LinearLayout colorMultiLayout, fontLayout, textStyleLayout, boldNormalLayout, textColorLayout;
    ArrayList<String> textColors = new ArrayList<>();
    ImageView multiColorButton, singleColorButton;
    CheckBox colorCheckBox;
    TextView previewText;
    FrameLayout previewLayout;
    File outputFile;
    private Activity activity;
    private Typeface typeface;
    ArrayList<String> fontNames = new ArrayList<>();
    private RecyclerView fontRecycler, colorGalleryRecycler, shadowColorRecycler, patternRecycler;
    SeekBar textSizeSeekBar, opacitySeekBar, shadowXYSeekBar, shadowRadiusSeekBar;
    /**
     * Colour strings from the colorArray resource, passed to Color.parseColor each time they are
     * drawn; primary and secondary are the two gradient ends.
     */
    private String primaryColor, secondaryColor, shadowColor;
    /**
     * Used both as the preview's text size and as the offset of the gradient band, so it starts at
     * 30 until the size bar first moves.
     */
    private int textSize = 30;
    /**
     * Shadow offset and blur are kept so that changing either bar or the shadow colour reapplies
     * all three values together.
     */
    private int shadowXY = 0;
    private int shadowRadius = 0;
    /**
     * editingPrimaryColor picks which gradient end the colour gallery sets, and solidColorMode
     * true means the gallery paints one colour. editingPrimaryColor only becomes false while the
     * gradient checkbox is ticked, and unticking sets it back to true.
     */
    private boolean editingPrimaryColor = true, solidColorMode = true;
    private ImageView saveButton;
    TextView italicButton, boldItalicButton, normalButton, boldButton;
    ProgressView progressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_text);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity = this;

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.path_ttxtTitle);
        titleTextView.setText("ADD TEXT");

        saveButton = (ImageView) toolbar.findViewById(R.id.path_iimgSave);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        toolbar.setNavigationIcon(R.drawable.pathnback_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //view initializing
        previewLayout = (FrameLayout) findViewById(R.id.path_ttextviewLayout);
        previewText = (TextView) findViewById(R.id.path_ttextView);
        // Tapping the preview reopens the text editor with the current text, the same as
        // showEditDialog, and the result comes back to onActivityResult under request 555.
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideAllViews(null);
                    Intent intent = new Intent(getHostContext(), Pathan_Act_EditTextDialog.class);
                    intent.putExtra("edit_text", previewText.getText().toString());
                    startActivityForResult(intent, 555);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });


        //buttons
        addTextButton = (LinearLayout) findViewById(R.id.path_llAddText);
        fontButton = (LinearLayout) findViewById(R.id.path_llFont);
        textColorButton = (LinearLayout) findViewById(R.id.path_btn_textColor);
        shadowColorButton = (LinearLayout) findViewById(R.id.path_llShadowColor);
        textColorTabButton = (LinearLayout) findViewById(R.id.path_llTextColor);


        //layouts
        fontLayout = (LinearLayout) findViewById(R.id.path_lllFontLayout);
        colorMultiLayout = (LinearLayout) findViewById(R.id.path_llColorMultiLayout);
        textStyleLayout = (LinearLayout) findViewById(R.id.path_textStyleLayout);
        boldNormalLayout = (LinearLayout) findViewById(R.id.path_llNormalBoldLayout);
        textColorLayout = (LinearLayout) findViewById(R.id.path_lllTextColorLayout);
        boldNormalButton = (LinearLayout) findViewById(R.id.path_llTextBoldNormal);
        singleColorButton = (ImageView) findViewById(R.id.path_btn_singleColor);
        multiColorButton = (ImageView) findViewById(R.id.path_btn_multiColor);


        //click listeners
        addTextButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);
        textColorTabButton.setOnClickListener(this);
        boldNormalButton.setOnClickListener(this);
        singleColorButton.setOnClickListener(this);
        multiColorButton.setOnClickListener(this);


        //array population
        fontNames.clear();
        // Each FontFamily entry is used as an asset path by Typeface.createFromAsset in the font
        // click handler, and each colorArray entry must be a string Color.parseColor accepts.
        Collections.addAll(fontNames, getResources().getStringArray(R.array.FontFamily));
        textColors.clear();
        Collections.addAll(textColors, getResources().getStringArray(R.array.colorArray));


        //recycler
        fontRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewFont);
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this);
        fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontRecycler.setLayoutManager(fontLayoutManager);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        FontAdapter fontAdapter = new FontAdapter(activity, fontNames);
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(new FontAdapter.FontClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A font pick replaces the whole typeface, so any bold or italic set earlier
                // through the style buttons is dropped until one of them is tapped again.
                typeface = Typeface.createFromAsset(getHostContext().getAssets(), fontNames.get(position));
                previewText.setTypeface(typeface);
            }
        });


        colorGalleryRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewColorGallery);
        LinearLayoutManager colorGalleryLayoutManager = new LinearLayoutManager(this);
        colorGalleryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorGalleryRecycler.setLayoutManager(colorGalleryLayoutManager);
        colorGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        ColorGalleryAdapter colorGalleryAdapter = new ColorGalleryAdapter(activity, textColors);
        colorGalleryRecycler.setAdapter(colorGalleryAdapter);
        colorGalleryAdapter.setOnItemClickListener(new ColorGalleryAdapter.ColorGalleryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only one end changes per pick, and in solid mode editingPrimaryColor is always
                // true, so primaryColor is the one updated. Example: in gradient mode with the
                // multi-colour button selected, picking position 3 sets secondaryColor and redraws
                // from primaryColor to that colour.
                if (editingPrimaryColor) {
                    primaryColor = textColors.get(position);
                } else {
                    secondaryColor = textColors.get(position);
                }
                // Solid colour is drawn as a gradient whose two ends match.
                if (solidColorMode)
                    applyGradient(primaryColor, primaryColor);
                else
                    applyGradient(primaryColor, secondaryColor);

            }
        });

        // The defaults read fixed positions 11, 12 and 20, so colorArray needs at least 21 entries
        // or these lines throw.
        primaryColor = textColors.get(11);
        secondaryColor = textColors.get(12);


        shadowColorRecycler = (RecyclerView) findViewById(R.id.path_recyclerViewShadowcolorGallery);
        LinearLayoutManager shadowColorLayoutManager = new LinearLayoutManager(this);
        shadowColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shadowColorRecycler.setLayoutManager(shadowColorLayoutManager);
        shadowColorRecycler.setItemAnimator(new DefaultItemAnimator());
        // Uses the same textColors list as the text colour gallery.
        ColorGalleryAdapter shadowColorAdapter = new ColorGalleryAdapter(activity, textColors);
        shadowColorRecycler.setAdapter(shadowColorAdapter);
        shadowColorAdapter.setOnItemClickListener(new ColorGalleryAdapter.ColorGalleryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    shadowColor = textColors.get(position);
                    // Picking a shadow colour clears any gradient or pattern shader and falls back
                    // to a flat primaryColor, then reapplies the current offset and radius with
                    // the new colour.
                    previewText.getPaint().setShader(null);
                    previewText.setShadowLayer(
                            shadowRadius,
                            shadowXY,
                            shadowXY,
                            Color.parseColor(shadowColor)
                    );
                    previewText.setTextColor(Color.parseColor(primaryColor));
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shadowColor = textColors.get(20);

        // This recycler gets its adapter only after the pattern assets are listed in
        // loadBackgroundPaths.
        patternRecycler = (RecyclerView) findViewById(R.id.path_rrecyclerViewTexturnPattern);
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(this);
        patternLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        patternRecycler.setLayoutManager(patternLayoutManager);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());


        //seek bar
        textSizeSeekBar = (SeekBar) findViewById(R.id.path_sseekBarTextSize);
        // All four bars share one listener that tells them apart by view id.
        textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeekBar = (SeekBar) findViewById(R.id.path_textOpacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        shadowXYSeekBar = (SeekBar) findViewById(R.id.path_shadwoXYSeekBar);
        shadowXYSeekBar.setOnSeekBarChangeListener(seekBarListener);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.path_shadowRadiosSeekBar);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
        colorCheckBox = (CheckBox) findViewById(R.id.path_colorCheckBox);
        colorCheckBox.setOnClickListener(colorCheckListener);


        // Opens the editor as soon as the screen is created; it must run after the option layouts
        // and previewText are looked up above, since hideAllViews reads their visibility and the
        // intent reads the preview text.
        showEditDialog();


        normalButton = (TextView) findViewById(R.id.path_ttvNormal);
        normalButton.setOnClickListener(this);
        boldButton = (TextView) findViewById(R.id.path_ttvBold);
        boldButton.setOnClickListener(this);
        italicButton = (TextView) findViewById(R.id.path_ttvItalic);
        italicButton.setOnClickListener(this);
        boldItalicButton = (TextView) findViewById(R.id.path_ttvBItalic);
        boldItalicButton.setOnClickListener(this);
    }

    /**
     * Ticked means a two-colour gradient from the current primary and secondary; unticked returns
     * to solid mode, resets the swatch buttons to the primary one and repaints with primaryColor
     * at both ends.
     */
    View.OnClickListener colorCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (((CheckBox) v).isChecked()) {
                //gradient
                solidColorMode = false;
                applyGradient(primaryColor, secondaryColor);
            } else {
                //single color
                editingPrimaryColor = true;
                singleColorButton.setImageResource(R.drawable.pathnbuttn_color1_hover);
                multiColorButton.setImageResource(R.drawable.pathnbuttn_color2);
                solidColorMode = true;
                applyGradient(primaryColor, primaryColor);
            }
        }
    };



    @Override
    public void onClick(View view) {


        // without storage permission, only ask for it and ignore the click
        boolean missingPermission = !hasStoragePermission();
        // Every button routed to this onClick goes through the check, including the panel tabs and
        // style buttons, not just save.
        if (missingPermission) {
            requestStoragePermission(RequestCodes.STORAGE_PERMISSION);
        }
        if (!missingPermission) {
            switch (view.getId()) {
                case R.id.path_iimgSave:
                    // outputFile must be set before saveTextImage runs, since that method writes
                    // to and returns this path; each save overwrites the same file name.
                    outputFile = new File(getFilesDir(), "Text_1.png");
                    Intent intent = new Intent();
                    intent.putExtra("text_path", saveTextImage());
                    // The caller reads the file path from "text_path".
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.path_llAddText:
                    showEditDialog();
                    break;
                case R.id.path_llFont:
                    hideAllViews(fontLayout);
                    showView(fontLayout);
                    break;
                case R.id.path_btn_textColor:
                    hideAllViews(colorMultiLayout);
                    showView(colorMultiLayout);
                    break;
                case R.id.path_llTextColor:
                    try {
                        // The pattern list is loaded once: the flag is set right after the
                        // background task starts, not when it ends, so a second tap during loading
                        // does not start another task.
                        if (!textColorLoaded) {
                            loadBackgroundPaths();
                            textColorLoaded = true;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    hideAllViews(textColorLayout);
                    showView(textColorLayout);
                    break;
                case R.id.path_llShadowColor:
                    hideAllViews(textStyleLayout);
                    showView(textStyleLayout);
                    break;
                case R.id.path_llTextBoldNormal:
                    hideAllViews(boldNormalLayout);
                    showView(boldNormalLayout);
                    break;
                case R.id.path_ttvBItalic:
                    // Passing a style asks for that face of the current typeface, and Android
                    // falls back to synthetic bold or skew when the font has no such face.
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD_ITALIC);
                    previewText.invalidate();
                    break;
                case R.id.path_ttvBold:
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD);
                    previewText.invalidate();
                    break;
                case R.id.path_ttvItalic:
                    previewText.setTypeface(previewText.getTypeface(), Typeface.ITALIC);
                    previewText.invalidate();
                    break;
                case R.id.path_ttvNormal:
                    // setTypeface(tf, NORMAL) would keep tf's own bold or italic, so the normal
                    // face of the current typeface is set instead.
                    previewText.setTypeface(Typeface.create(previewText.getTypeface(), Typeface.NORMAL));
                    previewText.invalidate();
                    break;
                case R.id.path_btn_singleColor:
                    // The two swatch buttons only switch which gradient end the gallery edits, and
                    // only while the gradient checkbox is ticked; in solid mode their taps change
                    // nothing.
                    if (colorCheckBox.isChecked()) {
                        editingPrimaryColor = true;
                        singleColorButton.setImageResource(R.drawable.pathnbuttn_color1_hover);
                        multiColorButton.setImageResource(R.drawable.pathnbuttn_color2);
                    }
                    break;
                case R.id.path_btn_multiColor:

                    if (colorCheckBox.isChecked()) {
                        editingPrimaryColor = false;
                        singleColorButton.setImageResource(R.drawable.pathnbuttn_color1);
                        multiColorButton.setImageResource(R.drawable.bpathnuttn_colr2_hover);
                    }

                    break;
            }
        }
    }


    /**
     * Hiding every panel first leaves just the preview showing when the user returns from the
     * editor.
     */
    public void showEditDialog() {
        hideAllViews(null);
        Intent intent = new Intent(getHostContext(), Pathan_Act_EditTextDialog.class);
        intent.putExtra("edit_text", previewText.getText().toString());
        startActivityForResult(intent, 555);
    }

    /**
     * One ProgressView is created on first use and reused; hiding before one exists does nothing.
     */
    private void showProgress(boolean show) {
        if (show) {

            try {
                if (progressView == null)
                    progressView = new ProgressView(getHostContext());
                progressView.setColor(Color.parseColor("#D32F2F"));
                progressView.run();
            } catch (Exception e) {
                try {
                    ErrorLogger.logException(e);
                } catch (Exception e1) {
                    ErrorLogger.logException(e1);

                }
            }
        } else {
            try {
                if (progressView != null)
                    progressView.dismiss();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }


    /**
     * Set once the first pattern load has been started, guarding loadBackgroundPaths against
     * repeat runs.
     */
    private boolean textColorLoaded = false;
    /**
     * Asset-relative paths such as "Pk_bgtext/x.png", filled on a background thread and then read
     * by the adapter and its click handler.
     */
    private ArrayList<String> backgroundPaths = new ArrayList<>();



    /**
     * Lists the pattern assets on a background thread, then builds the pattern adapter on the main
     * thread, with the progress view shown before the work and hidden after it.
     */
    private void loadBackgroundPaths() {

        AsyncTask<Void, Void, Void> fetchTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    // AssetManager.list returns bare names without the folder, so the folder
                    // prefix is added back below.
                    String[] fileNames = getAssets().list("Pk_bgtext");

                    // If listing throws, the exception is logged, the task still finishes and the
                    // adapter is built over an empty list.
                    backgroundPaths.clear();

                    for (String fileName : fileNames) {
                        backgroundPaths.add("Pk_bgtext/" + fileName);
                    }

                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the RecyclerView can be given its
                // adapter here.
                showBackgroundPaths();
                showProgress(false);
            }
        };
        fetchTask.execute();
    }

    private void showBackgroundPaths() {
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(activity, backgroundPaths);
        patternRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnBackgroundClickListener(new BackgroundAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Glide.with(getApplicationContext())
                        .load(Uri.parse("file:///android_asset/" + backgroundPaths.get(pos)))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                applyBitmapShader(bitmap);
                            }
                        });

            }
        });
    }


    /**
     * A null bitmap is ignored and the current shader is kept.
     */
    private void applyBitmapShader(Bitmap bitmap) {
        if (bitmap != null) {
            try {

                // REPEAT in both directions tiles the image across the glyphs, replacing any
                // gradient set before.
                previewText.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                previewText.invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void applyGradient(String colorOne, String colorTwo) {

        try {
            // The gradient runs vertically from y = textSize to y = 2 * textSize. With the default
            // 30 that is 30 to 60. CLAMP keeps colorOne above and colorTwo below that band. The
            // band only moves when this method is called again.
            previewText.getPaint().setShader(new LinearGradient(0, textSize, 0, textSize * 2,
                    new int[]{Color.parseColor(colorOne), Color.parseColor(colorTwo)},
                    new float[]{0, 1}, Shader.TileMode.CLAMP));
            // The stroke width only shows when the paint style draws strokes.
            previewText.getPaint().setStrokeWidth(5);
            previewText.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The caller gets no path when the user backs out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    /**
     * Every change is applied to the preview immediately while dragging; the start and stop
     * tracking callbacks do nothing.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.path_sseekBarTextSize:
                    // Progress goes straight into setTextSize, which reads it as sp, so progress 0
                    // gives zero-size text.
                    textSize = progress;
                    previewText.setTextSize(textSize);

                    break;
                case R.id.path_textOpacitySeekBar:
                    try {

                        // Maps progress to view alpha, for example 50 gives 0.5, and the alpha
                        // covers the whole TextView, shadow included.
                        float alpha = progress / 100f;
                        previewText.setAlpha(alpha);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    break;

                // Integer division steps the offset every five units: progress 0 gives -10, 7
                // gives -9, 50 gives 0 and 100 gives 10. The same value is used for x and y, so
                // the shadow moves diagonally.
                case R.id.path_shadwoXYSeekBar:
                    // maps the progress to an offset centred around zero
                    shadowXY = (progress / 5) - 10;
                    previewText.setShadowLayer(shadowRadius, shadowXY, shadowXY, Color.parseColor(shadowColor));
                    previewText.invalidate();

                    break;
                case R.id.path_shadowRadiosSeekBar:
                    // Blur radius in steps of five, so progress 23 gives 4; the current offset and
                    // shadowColor are reapplied with it.
                    shadowRadius = progress / 5;
                    previewText.setShadowLayer(shadowRadius, shadowXY, shadowXY, Color.parseColor(shadowColor));
                    previewText.invalidate();
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any result, whatever the request, first dismisses the progress view and the message
            // helper.
            showProgress(false);
            MessageHelper.dismiss();
        } catch (Exception e1) {
            ErrorLogger.logError(e1);
        }
        // Only the editor's request 555 with RESULT_OK and an "edttext_path" extra is used; that
        // extra holds the edited text, not a file path.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("edttext_path")) {

            String text = data.getStringExtra("edttext_path");
            // Null or empty text is ignored, so the preview keeps its previous text.
            if (text != null && text.length() != 0) {
                try {
                    previewText.setText(text);

                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

            }

        }


    }


    private String saveTextImage() {
        // The frame is laid out at its measured size and drawn through the drawing cache, so the
        // PNG covers the whole frame, not just the text.
        previewLayout.setDrawingCacheEnabled(true);
        previewLayout.layout(0, 0, previewLayout.getMeasuredWidth(), previewLayout.getMeasuredHeight());
        // Try-with-resources closes the stream on both paths. PNG is lossless, so the quality of
        // 100 has no effect. An IOException is only logged, and the path below is still scanned
        // and returned.
        try (FileOutputStream out = new FileOutputStream(outputFile)) {

            previewLayout.getDrawingCache(true)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);


        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        AppUtils.scanFile(getHostContext(), outputFile);


        System.out.println("Jordantext_path:" + outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }

    /**
     * Fades out each visible panel except exclude, and with null every visible panel is hidden.
     * Panels that are not visible are skipped, so no hide animation restarts on them.
     */
    public void hideAllViews(final View exclude) {

        if (exclude != null) {


            if (exclude != colorMultiLayout && colorMultiLayout.getVisibility() == View.VISIBLE) {
                hideView(colorMultiLayout);
            }
            if (exclude != fontLayout && fontLayout.getVisibility() == View.VISIBLE) {
                hideView(fontLayout);
            }
            if (exclude != textStyleLayout && textStyleLayout.getVisibility() == View.VISIBLE) {
                hideView(textStyleLayout);
            }
            if (exclude != boldNormalLayout && boldNormalLayout.getVisibility() == View.VISIBLE) {
                hideView(boldNormalLayout);
            }
            if (exclude != textColorLayout && textColorLayout.getVisibility() == View.VISIBLE) {
                hideView(textColorLayout);
            }


        } else {


            if (colorMultiLayout.getVisibility() == View.VISIBLE) {
                hideView(colorMultiLayout);
            }
            if (fontLayout.getVisibility() == View.VISIBLE) {
                hideView(fontLayout);
            }
            if (textStyleLayout.getVisibility() == View.VISIBLE) {
                hideView(textStyleLayout);
            }
            if (boldNormalLayout.getVisibility() == View.VISIBLE) {
                hideView(boldNormalLayout);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                hideView(textColorLayout);
            }
        }
    }

    /**
     * On API 16 and above the view fades to alpha 0 over 100 ms and is set GONE only when the
     * animation ends; older versions hide it at once without touching alpha.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            view.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.GONE);
                        }
                    });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE is set only when the 100 ms alpha animation ends, so a panel that was GONE shows up
     * at full alpha after that delay. Older versions only set VISIBLE, which works because
     * hideView never lowers alpha there.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(1f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            view.setVisibility(View.VISIBLE);

        }
    }
}
