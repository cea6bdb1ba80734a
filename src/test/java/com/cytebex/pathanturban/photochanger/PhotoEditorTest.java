package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_PhotoEditor;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_Saved;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Jobs E1-E4, E9-E13 of the editor and V1 of the saved screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Pathan_Act_PhotoEditor editor;

    @Before
    public void reportGles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** A 64x48 JPEG, its left half one colour and its right half another. */
    private String jpeg(String name, int left, int right) throws Exception {
        int[] pixels = new int[64 * 48];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 64 < 32 ? left : right;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    private void open() throws Exception {
        String photo = jpeg("photo.jpg", Color.RED, Color.BLUE);
        editor = Robolectric.buildActivity(Pathan_Act_PhotoEditor.class,
                new Intent(app, Pathan_Act_PhotoEditor.class).putExtra("image_uri", photo)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(view(R.id.path_iimgFontView)).getOnTouchListener() != null && image(R.id.path_iimgBackView) != null
                        && list(R.id.path_rrecyclerViewGpuEffect).getAdapter() != null && list(R.id.path_rrecyclerViewOutline).getAdapter() != null
                        && list(R.id.path_rrecyclerViewBackgroundPattern).getAdapter() != null;
            }
        });
    }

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

    private RecyclerView list(int id) {
        return (RecyclerView) view(id);
    }

    private Bitmap image(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Opens a panel with its button and waits until it shows its items. */
    private RecyclerView openPanel(int button, final int panel, int listId) throws Exception {
        view(button).performClick();
        final RecyclerView list = list(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(panel).getVisibility() == View.VISIBLE && list.getChildCount() > 0;
            }
        });
        return list;
    }

    private Bitmap asset(String path) throws Exception {
        return AppUtils.decodeBitmap(app, path);
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Pixels of the middle row mixing red and blue: wider when the red/blue edge is blurred more. */
    private static int mixed(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            int p = b.getPixel(x, b.getHeight() / 2);
            if (Color.red(p) > 50 && Color.blue(p) > 50) n++;
        }
        return n;
    }

    @Test
    public void e1_photoLoadsSharpInFrontAndBlurredBehind() throws Exception {
        open();
        Bitmap front = image(R.id.path_iimgFontView), back = image(R.id.path_iimgBackView);
        assertNear(Color.RED, front.getPixel(4, 24));
        assertNear(Color.BLUE, front.getPixel(60, 24));
        assertNear(Color.RED, back.getPixel(4, 24));
        assertTrue(mixed(back) > mixed(front));
        Activity without = Robolectric.buildActivity(Pathan_Act_PhotoEditor.class).setup().get();
        assertTrue(without.isFinishing());
    }

    @Test
    public void e2_blurBarRecoloursAndReleaseReblursFromTheSource() throws Exception {
        open();
        SeekBar bar = (SeekBar) view(R.id.path_bblurseekbar);
        int[][] colours = {{1, Color.rgb(59, 255, 0)}, {25, Color.rgb(155, 255, 0)}, {50, Color.rgb(255, 255, 0)}, {100, Color.rgb(255, 55, 0)}};
        for (int[] c : colours) {
            bar.setProgress(c[0]);
            assertEquals(new PorterDuffColorFilter(c[1], PorterDuff.Mode.SRC_IN),
                    ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(R.id.progressshape).getColorFilter());
        }
        int before = mixed(image(R.id.path_iimgBackView));
        bar.setProgress(0);
        release(bar);
        Bitmap once = image(R.id.path_iimgBackView);
        assertEquals(100, bar.getProgress());
        assertTrue(mixed(once) > before);
        release(bar);
        assertTrue(once.sameAs(image(R.id.path_iimgBackView)));
    }

    /** A finger put down and lifted at the bar's right end. */
    private static void release(SeekBar bar) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), bar.getHeight() / 2f, 0));
    }

    @Test
    public void e3_patternTapSetsThatAssetAsTheBackLayer() throws Exception {
        open();
        RecyclerView list = openPanel(R.id.path_lllBackgroundButton, R.id.path_vviewBackgroundList, R.id.path_rrecyclerViewBackgroundPattern);
        String[] names = app.getAssets().list("backgroud");
        int photoEntries = list.getAdapter().getItemCount() - names.length;
        final int expected = asset("backgroud/" + names[1]).getPixel(0, 0);
        list.findViewHolderForAdapterPosition(photoEntries + 1).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Bitmap back = image(R.id.path_iimgBackView);
                return back.getWidth() == 200 && back.getPixel(100, 100) == expected;
            }
        });
    }

    @Test
    public void e4_borderTapSetsTheCanvasForeground() throws Exception {
        open();
        RecyclerView list = openPanel(R.id.lllOutlineButton, R.id.path_ttextOutlineLayout, R.id.path_rrecyclerViewOutline);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        final FrameLayout canvas = (FrameLayout) view(R.id.path_fframelayoutCanvasSticker);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return canvas.getForeground() instanceof BitmapDrawable;
            }
        });
        Bitmap border = ((BitmapDrawable) canvas.getForeground()).getBitmap();
        assertEquals(asset("Pk_mborder/fborder_02.png").getPixel(8, 100), border.getPixel(8, 100));
    }

    @Test
    public void e9_effectPanelListsTheTwentyOneFilters() throws Exception {
        open();
        final RecyclerView list = openPanel(R.id.path_lllGpuEffectButton, R.id.path_vviewGpuEffect, R.id.path_rrecyclerViewGpuEffect);
        assertEquals(21, list.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) list.getChildAt(0)).getDrawable() != null;
            }
        });
    }

    @Test
    public void e10_flipMirrorsBothLayers() throws Exception {
        open();
        Bitmap front = image(R.id.path_iimgFontView), back = image(R.id.path_iimgBackView);
        view(R.id.path_lllFlip).performClick();
        for (Object[] layer : new Object[][]{{front, image(R.id.path_iimgFontView)}, {back, image(R.id.path_iimgBackView)}}) {
            Bitmap flipped = (Bitmap) layer[1];
            assertTrue(flipped != layer[0]);
            assertTrue(shadowOf(flipped).getCreatedFromBitmap() == layer[0]);
            float[] values = new float[9];
            shadowOf(flipped).getCreatedFromMatrix().getValues(values);
            assertEquals(-1f, values[0], 0f);
            assertEquals(1f, values[4], 0f);
        }
    }

    @Test
    public void e11_addImageAsksForPermissionThenLoadsThePickedPhoto() throws Exception {
        open();
        ShadowActivity shadow = shadowOf(editor);
        view(R.id.path_lllAddImage).performClick();
        assertEquals(RequestCodes.STORAGE_PERMISSION, shadow.getLastRequestedPermission().requestCode);
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.path_lllAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(292, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String picked = jpeg("picked.jpg", Color.GREEN, Color.GREEN);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Color.green(image(R.id.path_iimgFontView).getPixel(4, 24)) > 200
                        && Color.green(image(R.id.path_iimgBackView).getPixel(4, 24)) > 200;
            }
        });
    }

    @Test
    public void e12_saveWritesAJpegAndTheSavedScreenShowsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        editor.findViewById(R.id.path_iimgSave).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Pathan_Act_Saved.class.getName(), started.getComponent().getClassName());
        File saved = new File(Uri.parse(started.getStringExtra("URI")).getPath());
        assertTrue(AppUtils.getImagePaths().contains(saved.getAbsolutePath()));
        FileInputStream in = new FileInputStream(saved);
        assertEquals(0xFFD8, (in.read() << 8) | in.read());
        in.close();
        View canvas = view(R.id.path_fframelayoutCanvasSticker);
        assertEquals(canvas.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        Activity screen = Robolectric.buildActivity(Pathan_Act_Saved.class, started).setup().get();
        assertEquals("Saved", ((TextView) screen.findViewById(R.id.path_ttxtTitle)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.path_iimgSaved)).getDrawable());
        assertEquals(canvas.getWidth(), ((ImageView) screen.findViewById(R.id.path_iimgSaved)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void e13_backClosesAPanelFirstThenAsksAndDiscardCloses() throws Exception {
        open();
        openPanel(R.id.lllOutlineButton, R.id.path_ttextOutlineLayout, R.id.path_rrecyclerViewOutline);
        editor.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.path_ttextOutlineLayout).getVisibility() == View.GONE;
            }
        });
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(editor.isFinishing());
    }
}
