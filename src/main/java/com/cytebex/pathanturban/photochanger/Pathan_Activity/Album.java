/*
 * Lists the device images returned by AppUtils.getImagePaths in a three-column grid and opens a
 * fullscreen dialog per image with share, set-as-wallpaper and delete actions. An interstitial ad
 * is requested in onCreate and shown as soon as it loads. imagePaths is the state everything
 * shares: loadImages refills it, the grid and the fullscreen pager are built from it, the dialog
 * buttons index into it through the pager's current page, and a confirmed delete removes from it.
 * onCreate must find the grid and the no-data view before calling loadImages, because the posted
 * task switches their visibility.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.ErrorLogger;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.Utu_progressview.ProgressView;
import com.cytebex.pathanturban.photochanger.Pathan_dialogs.helpers.DialogHelper;
import com.cytebex.pathanturban.photochanger.R;
import com.cytebex.pathanturban.photochanger.adapters.ImageAdapter;
import com.cytebex.pathanturban.photochanger.adapters.FullscreenPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Album extends PermissionBaseActivity {
    /**
     * Simple class name, used as the tag for the log calls and the ErrorLogger calls in this
     * activity.
     */
    private String tag = getClass().getSimpleName();
    private Activity activity;
    /**
     * Created on the first showProgress(true) and reused after that; it stays null until then,
     * which showProgress(false) checks.
     */
    ProgressView progressDialog;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private TextView noDataView;
    private AdView adView;
    private DialogHelper dialogHelper = new DialogHelper();
    /**
     * The one list that the grid, the fullscreen pager and the dialog buttons all index into;
     * positions from the grid and the pager are indexes into it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private InterstitialAd interstitialAd;

    /**
     * Releases the interstitial, and the banner only if one was created.
     */
    @Override
    public void onDestroy() {
        interstitialAd.destroy();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_album);
        activity = Album.this;
        // Loading starts at once and onAdLoaded shows the ad as soon as it arrives, so the
        // interstitial can appear over the album at any point after creation; load errors are only
        // logged.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(tag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(tag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(tag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(tag, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.path_ttxtTitle);
        titleTextView.setText("My Album");
        toolbar.setNavigationIcon(R.drawable.pathnback_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both views must be found before loadImages runs, since its posted task and populateGrid
        // switch their visibility.
        noDataView = (TextView) findViewById(R.id.ttvNodataFound);
        recyclerView = (RecyclerView) findViewById(R.id.path_rrecyclerViewAlbum);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadImages();
    }

    /**
     * Shows the progress view, then on the handler clears and refills imagePaths, hides the
     * progress view and rebuilds the grid. Without storage permission nothing is added, so the
     * no-data text shows in place of the grid. The catch covers only showing the progress view and
     * posting the task; anything thrown inside run happens later, outside it.
     */
    public void loadImages() {
        try {
            showProgress(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a repeated call replaces the list instead of appending
                    // the same paths again.
                    imagePaths.clear();
                    if (hasStoragePermission()) imagePaths.addAll(AppUtils.getImagePaths());
                    showProgress(false);
                    populateGrid();
                }
            });
        } catch (Exception e) {
            recyclerView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            System.out.println("" + e.toString());
        }
    }

    /**
     * An empty list shows the no-data text in place of the grid. A new ImageAdapter and click
     * listener are built on each call, so a reload fully resets the grid.
     */
    private void populateGrid() {
        if (imagePaths.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.INVISIBLE);
        }
        adapter = new ImageAdapter(activity, imagePaths);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showFullscreen(position);
            }
        });
    }


    /**
     * position is an index into imagePaths and sets the pager's first page; imgDisplay gets the
     * tapped image once and does not follow swipes. The share, set-as and delete buttons read
     * viewPager.getCurrentItem() when tapped, so they act on the page shown at that moment, not on
     * the tapped one.
     */
    private void showFullscreen(int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.pathan_album_fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.vviewPager);
        viewPager.setAdapter(new FullscreenPagerAdapter(activity, imagePaths));
        viewPager.setCurrentItem(position);
        ImageView delete = (ImageView) dialog.findViewById(R.id.path_iimgDelete);
        ImageView shareimgBtn = (ImageView) dialog.findViewById(R.id.path_iimgShare);
        ImageView setasImgBtn = (ImageView) dialog.findViewById(R.id.path_iimgSetAs);
        ImageView imgDisplay = (ImageView) dialog.findViewById(R.id.path_iimgDisplay);
        imgDisplay.setImageURI(Uri.parse(imagePaths.get(position)));

        shareimgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewPager.getCurrentItem();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The text is the app name plus a store link built from this package's name; the
                // stream is a file URI for the page now shown.
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(pos))));
                activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                dialog.dismiss();
            }
        });
        setasImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsWallpaper(imagePaths.get(viewPager.getCurrentItem()));
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when delete is tapped, before the confirmation opens; with paths [a, b, c],
                // opening b and swiping to c gives 2, so c's file is deleted and the list becomes
                // [a, b].
                final int currentItem = viewPager.getCurrentItem();
                final Dialog confirmDialog = new Dialog(activity);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.pathan_album_delete_confirmation);
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.findViewById(R.id.bal_ddelete_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The File is built before the entry is removed, because afterwards the
                        // index points at another path or past the end; the same File is still
                        // passed to AppUtils.scanFile once the file is gone.
                        File file = new File(imagePaths.get(currentItem));
                        if (file.exists()) file.delete();
                        imagePaths.remove(currentItem);
                        AppUtils.scanFile(activity, file);
                        // Only the adapter is refreshed and populateGrid is not rerun, so the
                        // no-data text is not switched on here; the toast is what tells the user
                        // the album is now empty.
                        adapter.refresh();

                        if (imagePaths.size() == 0) {
                            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_SHORT).show();
                        }
                        confirmDialog.dismiss();
                        // Both dialogs close, so the next tap builds a new fullscreen dialog with
                        // a fresh pager adapter over the shorter list.
                        dialog.dismiss();
                    }
                });
                confirmDialog.findViewById(R.id.bal_ddelete_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });

        dialog.show();
    }


    /**
     * Decodes the full file at ARGB_8888 with no sampling and sets it. The desired size is the
     * screen's size; for example, a 1080x1920 screen asks for 1080x1920. The toast shows
     * only when setBitmap does not throw, and an IOException is only printed.
     */
    private void setAsWallpaper(String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            wallpaperManager.setBitmap(bitmap);
            wallpaperManager.suggestDesiredDimensions(width, height);
            Toast.makeText(activity,"Wallpaper Set",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * true shows the red progress view, creating it on first use; false dismisses it if it exists.
     * Failures go to ErrorLogger and are not rethrown, so a progress problem does not stop
     * loadImages. If logging the first error throws while showing, the second error is logged
     * instead.
     */
    private void showProgress(boolean bshow) {
        if (bshow) {
            try {
                if (progressDialog == null)
                    progressDialog = new ProgressView(getHostContext());
                progressDialog.setColor(Color.parseColor("#D32F2F"));
                progressDialog.run();
            } catch (Exception e) {
                try {
                    ErrorLogger.logError(getHostContext(), tag, e);
                } catch (Exception e1) {
                    ErrorLogger.logError(getHostContext(), tag, e1);
                }
            }
        } else {
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                ErrorLogger.logError(getHostContext(), tag, e);
            }
        }
    }

    /**
     * Only defers to the default back handling, which finishes the activity; the toolbar's back
     * arrow routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
