/*
 * Drives the photo editor under Robolectric, starting every test from what open() leaves: an
 * editor launched on a generated JPEG that is red on the left and blue on the right, with its
 * front and back image layers and its effect list already loaded. Helpers look up views and their
 * bitmaps by id, open a bottom panel and wait for its list to fill, and reduce pixels to a hue
 * letter or a sharpness number, so assertions compare colours and blur amounts rather than exact
 * bytes. Work that finishes later is awaited by waitFor(), which alternates real sleeps, letting
 * other threads progress, with advancing the paused main looper.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_PhotoEditor;
import com.facebook.ads.AdView;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_Saved;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The editor's photo, blur, panels, filters, flip, save and ad, and the saved screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    /**
     * Shared Robolectric application, used for the cache directory, assets, the activity manager
     * service and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in open() before each test; view() and image() read from it.
     */
    private Pathan_Act_PhotoEditor editor;


    /** A 64x48 JPEG, its left half one colour and its right half another. */
    private String jpeg(String name, int left, int right) throws Exception {
        // The array is row-major, so index i lies in column i % 64: columns 0 to 31 get left and
        // 32 to 63 get right, e.g. i = 100 is column 36 and gets right.
        int[] pixels = new int[64 * 48];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 64 < 32 ? left : right;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG close to the pure colours, which hue() needs because it
            // only recognises a channel above 200.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A plain filesystem path is returned, and open() passes it as the image_uri string extra.
        return file.getAbsolutePath();
    }

    /** Opens the editor as the launcher does, on a red|blue photo, on a host reporting OpenGL ES 2. */
    @Before
    public void open() throws Exception {
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is 2.0; it is set before the activity is built so the editor sees it at
        // creation.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        String photo = jpeg("photo.jpg", Color.RED, Color.BLUE);
        // setup() takes the activity through create, start, resume and visible, but the image load
        // may still be pending, hence the wait that follows.
        editor = Robolectric.buildActivity(Pathan_Act_PhotoEditor.class,
                new Intent(app, Pathan_Act_PhotoEditor.class).putExtra("image_uri", photo)).setup().get();
        // Until this holds, the image views can be empty and image() would return null in the
        // tests.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both layers loaded, and the photo's front copy rebuilt the filter list.
                return shadowOf(view(R.id.path_iimgFontView)).getOnTouchListener() != null && image(R.id.path_iimgBackView) != null
                        && ((RecyclerView) view(R.id.path_rrecyclerViewGpuEffect)).getAdapter() != null;
            }
        });
    }

    /**
     * Polls at most 200 rounds, each sleeping 10 ms of real time and advancing the main looper by
     * 20 ms, so about 2 s of wall time and 4 s of looper time at most; the final call decides,
     * failing with "timed out" if the condition is still false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.call());
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    /**
     * Returns null when the view has no drawable, and throws ClassCastException if the drawable is
     * not a BitmapDrawable.
     */
    private Bitmap image(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Opens a panel with its button and waits until it shows its items. */
    private RecyclerView openPanel(int button, final int panel, int listId) throws Exception {
        // The panel must be VISIBLE and its list must have laid out at least one child, because
        // callers then use findViewHolderForAdapterPosition, which only finds bound holders.
        view(button).performClick();
        final RecyclerView list = (RecyclerView) view(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(panel).getVisibility() == View.VISIBLE && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * Takes the first channel above 200, testing red, then green, then blue: pure red gives 'r',
     * grey (150,150,150) gives '?', and yellow (255,255,0) gives 'r' because red is tested first.
     */
    private static char hue(int p) {
        return Color.red(p) > 200 ? 'r' : Color.green(p) > 200 ? 'g' : Color.blue(p) > 200 ? 'b' : '?';
    }

    /** The steepest change of red along the middle row: lower when the red/blue edge is blurred more. */
    private static int edge(Bitmap b) {
        // Scans row height / 2 (row 24 for the 48-high photo); on the sharp photo the step between
        // columns 31 and 32 is close to 255, and a blur spreads it over several columns, lowering
        // the maximum.
        int max = 0;
        for (int x = 1; x < b.getWidth(); x++) {
            max = Math.max(max, Math.abs(Color.red(b.getPixel(x, b.getHeight() / 2)) - Color.red(b.getPixel(x - 1, b.getHeight() / 2))));
        }
        return max;
    }

    @Test
    public void e1_photoLoadsSharpInFrontAndBlurredBehind() throws Exception {
        // Column 4 lies in the red half and column 60 in the blue half on middle row 24, so the
        // front should read "rb" and the back's column 4 "r".
        Bitmap front = image(R.id.path_iimgFontView), back = image(R.id.path_iimgBackView);
        assertEquals("rbr", "" + hue(front.getPixel(4, 24)) + hue(front.getPixel(60, 24)) + hue(back.getPixel(4, 24)));
        // A smaller steepest step on the back than on the front shows that only the back layer was
        // blurred.
        assertTrue(edge(back) < edge(front));
        // The banner runs through the ad stand-in, in its container.
        assertTrue(((ViewGroup) view(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // Built without the image_uri extra, the editor finishes itself during setup.
        Activity without = Robolectric.buildActivity(Pathan_Act_PhotoEditor.class).setup().get();
        assertTrue(without.isFinishing());
    }

    @Test
    public void e2_blurBarRecoloursAndReleaseReblursFromTheSource() throws Exception {
        SeekBar bar = (SeekBar) view(R.id.path_bblurseekbar);
        // Pairs of progress and expected tint; they fit red = 55 + 4 × progress up to 50 (25 gives
        // 155) with green at 255, then green = 255 − 4 × (progress − 50) above it (100 gives 55)
        // with red at 255.
        int[][] colours = {{1, Color.rgb(59, 255, 0)}, {25, Color.rgb(155, 255, 0)}, {50, Color.rgb(255, 255, 0)}, {100, Color.rgb(255, 55, 0)}};
        for (int[] c : colours) {
            bar.setProgress(c[0]);
            // assertEquals relies on PorterDuffColorFilter comparing colour and mode, so this
            // checks the SRC_IN tint on the progressshape layer.
            assertEquals(new PorterDuffColorFilter(c[1], PorterDuff.Mode.SRC_IN),
                    ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(R.id.progressshape).getColorFilter());
        }
        int before = edge(image(R.id.path_iimgBackView));
        // Progress is set to 0 first, so the release at the right end moves it to 100 (asserted
        // below), and the back layer is re-blurred at that strength.
        bar.setProgress(0);
        release(bar);
        Bitmap once = image(R.id.path_iimgBackView);
        assertEquals(100, bar.getProgress());
        assertTrue(edge(once) < before);
        // A second release at the same point must give an identical bitmap, so each re-blur starts
        // from the unblurred source; blurring the previous result again would soften the edge
        // further.
        release(bar);
        assertTrue(once.sameAs(image(R.id.path_iimgBackView)));
    }

    /** A finger put down and lifted at the bar's right end. */
    private static void release(SeekBar bar) {
        // Both events land at the bar's full width, which maps to maximum progress; no move event
        // is sent between down and up.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), bar.getHeight() / 2f, 0));
    }

    @Test
    public void e3_patternTapSetsThatAssetAsTheBackLayer() throws Exception {
        RecyclerView list = openPanel(R.id.path_lllBackgroundButton, R.id.path_vviewBackgroundList, R.id.path_rrecyclerViewBackgroundPattern);
        // Pattern entries sit at the end of the adapter, one per file listed under the backgroud
        // asset folder, in listing order.
        String[] names = app.getAssets().list("backgroud");
        // Counts the entries that come before the patterns, e.g. 25 items and 20 assets leave 5.
        int photoEntries = list.getAdapter().getItemCount() - names.length;
        // Decoded with the app's own AppUtils.decodeBitmap, so the expected colour comes from the
        // same decoding the app uses.
        final int expected = AppUtils.decodeBitmap(app, "backgroud/" + names[1]).getPixel(0, 0);
        // Position photoEntries + 1 is the second asset, names[1].
        list.findViewHolderForAdapterPosition(photoEntries + 1).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Bitmap back = image(R.id.path_iimgBackView);
                // A width of 200 and the asset's corner colour at the layer's centre (100, 100)
                // show that the pattern replaced the blurred photo.
                return back.getWidth() == 200 && back.getPixel(100, 100) == expected;
            }
        });
    }

    @Test
    public void e4_borderTapSetsTheCanvasForeground() throws Exception {
        RecyclerView list = openPanel(R.id.lllOutlineButton, R.id.path_ttextOutlineLayout, R.id.path_rrecyclerViewOutline);
        // Position 1 of the outline list is checked against Pk_mborder/fborder_02.png below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.path_fframelayoutCanvasSticker).getForeground() instanceof BitmapDrawable;
            }
        });
        Bitmap border = ((BitmapDrawable) view(R.id.path_fframelayoutCanvasSticker).getForeground()).getBitmap();
        // Compares one pixel, at (8, 100), of the frame's foreground with the same pixel of that
        // asset.
        assertEquals(AppUtils.decodeBitmap(app, "Pk_mborder/fborder_02.png").getPixel(8, 100), border.getPixel(8, 100));
    }

    @Test
    public void e9_effectPanelListsTheTwentyOneFilters() throws Exception {
        final RecyclerView list = openPanel(R.id.path_lllGpuEffectButton, R.id.path_vviewGpuEffect, R.id.path_rrecyclerViewGpuEffect);
        // The count comes straight from the adapter; the wait then checks that the first item's
        // thumbnail has been set, which happens later.
        assertEquals(21, list.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The cast requires each item view to be an ImageView itself.
                return ((ImageView) list.getChildAt(0)).getDrawable() != null;
            }
        });
    }

    /**
     * Robolectric's native graphics mode is requested for this test alone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void e10_flipMirrorsBothLayersAndLaterBlursStartFromTheFlip() throws Exception {
        view(R.id.path_lllFlip).performClick();
        // After a horizontal flip, column 0 of both layers holds what was the right, blue half, so
        // the string must be "bb".
        assertEquals("bb", "" + hue(image(R.id.path_iimgFontView).getPixel(0, 24)) + hue(image(R.id.path_iimgBackView).getPixel(0, 24)));
        release((SeekBar) view(R.id.path_bblurseekbar));
        // The blur released after the flip still has the blue side on the left.
        int left = image(R.id.path_iimgBackView).getPixel(0, 24);
        // Blue above red at column 0 shows that the re-blur started from the flipped photo;
        // blurring the unflipped source would leave red there.
        assertTrue(Color.blue(left) > Color.red(left));
    }

    @Test
    public void e11_addImageAsksForPermissionThenLoadsThePickedPhoto() throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        view(R.id.path_lllAddImage).performClick();
        // With no permissions granted, the click requests storage permission first.
        assertEquals(RequestCodes.STORAGE_PERMISSION, shadow.getLastRequestedPermission().requestCode);
        // Only the permission request started, no picker.
        assertEquals(RequestCodes.STORAGE_PERMISSION, shadow.getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.path_lllAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker is started under request code 292, and the result is delivered against the
        // same intent.
        assertEquals(292, pick.requestCode);
        String picked = jpeg("picked.jpg", Color.GREEN, Color.GREEN);
        // receiveResult finds the request code stored for that intent and calls onActivityResult
        // with a file URI of an all-green JPEG.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both layers turning green at column 4 shows that the picked photo replaced the
                // front and the back.
                return hue(image(R.id.path_iimgFontView).getPixel(4, 24)) == 'g' && hue(image(R.id.path_iimgBackView).getPixel(4, 24)) == 'g';
            }
        });
    }

    @Test
    public void e12_saveWritesAJpegAndTheSavedScreenShowsIt() throws Exception {
        // Saving completes later; the wait ends once any activity start is queued.
        editor.findViewById(R.id.path_iimgSave).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Pathan_Act_Saved.class.getName(), started.getComponent().getClassName());
        // The URI extra holds a URI string whose path is the file on disk.
        File saved = new File(Uri.parse(started.getStringExtra("URI")).getPath());
        // The saved file must also appear in the list AppUtils.getImagePaths() returns.
        assertTrue(AppUtils.getImagePaths().contains(saved.getAbsolutePath()));
        try (FileInputStream in = new FileInputStream(saved)) {
            // The first two bytes, read big-endian, must be 0xFFD8, the JPEG start-of-image
            // marker.
            assertEquals(0xFFD8, (in.read() << 8) | in.read());
        }
        // The saved screen is built from the very intent the editor started.
        Activity screen = Robolectric.buildActivity(Pathan_Act_Saved.class, started).setup().get();
        assertEquals("Saved", ((TextView) screen.findViewById(R.id.path_ttxtTitle)).getText().toString());
        // The saved image's width must equal the canvas frame's laid-out width.
        assertEquals(view(R.id.path_fframelayoutCanvasSticker).getWidth(), ((ImageView) screen.findViewById(R.id.path_iimgSaved)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void e13_backClosesAPanelFirstThenAsksAndDiscardCloses() throws Exception {
        openPanel(R.id.lllOutlineButton, R.id.path_ttextOutlineLayout, R.id.path_rrecyclerViewOutline);
        // The first back press only hides the open panel.
        editor.onBackPressed();
        // The main looper advances 200 ms before the panel's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, view(R.id.path_ttextOutlineLayout).getVisibility());
        // The second back press shows a confirmation dialog and leaves the activity running.
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // After the negative button and an idle looper, the editor is finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
