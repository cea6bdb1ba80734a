/*
 * Robolectric tests for the Album screen. Helpers save small JPEGs through AppUtils.saveBitmap,
 * grant storage permissions, and start the activity and idle the main looper. Other helpers give
 * the grid a fixed 480x800 layout so it creates its rows, and open the fullscreen dialog by
 * clicking a row. Files and permission must be in place before start(), since each check starts a
 * fresh Album. WallpaperShadow replaces WallpaperManager for the second test and keeps what it
 * receives in static fields that the test reads back.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Album;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The album grid and its fullscreen pager. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Robolectric's own ShadowWallpaperManager needs an SDK 36 class that SDK 35 lacks (it throws
     * NoClassDefFoundError), so this one stands in for it and records the wallpaper and its size.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read them without a reference to the shadow instance Robolectric
         * creates.
         */
        static Bitmap bitmap;
        static int width, height;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = fullImage;
            return 1;
        }

        @Implementation
        protected void suggestDesiredDimensions(int w, int h) {
            width = w;
            height = h;
        }
    }

    private static String save(String name, int color) {
        // The 40x30 size lets the wallpaper check recognise the saved image by its width of 40.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return AppUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, name, 90, "jpg");
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Album start() {
        Album album = Robolectric.buildActivity(Album.class).setup().get();
        // Idling runs work the activity posted during start-up before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static RecyclerView grid(Album album) {
        RecyclerView grid = album.findViewById(R.id.path_rrecyclerViewAlbum);
        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static Dialog open(Album album, int position) {
        grid(album).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager opens as a dialog, so the newest dialog is the one the click showed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridListsSavedImages_emptyViewWithNoneOrWithoutPermission() throws Exception {
        String first = save("a1", Color.RED);
        String second = save("a2", Color.BLUE);

        // The files exist but permission is not yet granted, so the grid stays empty and the empty
        // view shows.
        Album denied = start();
        assertEquals(View.VISIBLE, denied.findViewById(R.id.ttvNodataFound).getVisibility());
        assertEquals(0, grid(denied).getAdapter().getItemCount());

        grant();
        Album album = start();
        RecyclerView grid = grid(album);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.ttvNodataFound).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
        ImageView thumb = (ImageView) grid.getChildAt(0);
        // Glide decodes off the main thread. This loop polls up to 100 times at 20 ms, about 2 s,
        // idling the main looper each time so the finished load can be set.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());

        new File(first).delete();
        new File(second).delete();
        // Permission is still granted here; with both files gone, the album falls back to the
        // empty view and hides the grid.
        Album empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ttvNodataFound).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.path_rrecyclerViewAlbum).getVisibility());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void tapOpensPager_shareSetAsWallpaperAndConfirmedDelete() {
        String first = save("b1", Color.RED);
        String second = save("b2", Color.GREEN);
        grant();
        Album album = start();

        Dialog pager = open(album, 1);
        assertTrue(pager.isShowing());
        ViewPager viewPager = pager.findViewById(R.id.vviewPager);
        assertEquals(2, viewPager.getAdapter().getCount());
        // The pager starts on the tapped item, position 1.
        assertEquals(1, viewPager.getCurrentItem());
        pager.findViewById(R.id.path_iimgShare).performClick();
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file Uri of the item being shown, and sharing also closes the
        // pager.
        assertEquals(Uri.fromFile(new File(second)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(album.getString(R.string.app_name)));
        assertFalse(pager.isShowing());

        open(album, 0).findViewById(R.id.path_iimgSetAs).performClick();
        assertNotNull(WallpaperShadow.bitmap);
        // Width 40 means the saved bitmap reaches the wallpaper at its own size, and the desired
        // dimensions must equal the display metrics.
        assertEquals(40, WallpaperShadow.bitmap.getWidth());
        DisplayMetrics dm = new DisplayMetrics();
        album.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(dm.widthPixels, WallpaperShadow.width);
        assertEquals(dm.heightPixels, WallpaperShadow.height);
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

        pager = open(album, 1);
        pager.findViewById(R.id.path_iimgDelete).performClick();
        // No must leave the file in place; only Yes deletes it, closes the pager and shrinks the
        // grid to the one remaining item.
        ShadowDialog.getLatestDialog().findViewById(R.id.bal_ddelete_no).performClick();
        assertTrue(new File(second).exists());
        pager.findViewById(R.id.path_iimgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bal_ddelete_yes).performClick();
        assertFalse(new File(second).exists());
        assertTrue(new File(first).exists());
        assertFalse(pager.isShowing());
        RecyclerView grid = grid(album);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getChildCount());

        // After the delete above, the first image sits at position 0; deleting it empties the grid
        // and shows the no-image toast.
        open(album, 0).findViewById(R.id.path_iimgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bal_ddelete_yes).performClick();
        assertFalse(new File(first).exists());
        assertEquals(0, grid(album).getAdapter().getItemCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }
}
