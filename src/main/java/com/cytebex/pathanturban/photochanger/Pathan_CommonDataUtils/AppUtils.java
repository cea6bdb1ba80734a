package com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.cytebex.pathanturban.photochanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared helpers of the screens. Saved images live in one folder, Pictures/Turban Photo Editor,
 * which saveBitmap writes and getImagePaths lists.
 */
public class AppUtils {
    private static File getSaveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Turban Photo Editor");
    }

    /**
     * The saved images' absolute paths, newest name last.
     */
    public static ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = getSaveFolder().listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    public static Context getDialogContext(Context context) {
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    /**
     * Tells the media scanner about a new or changed file.
     */
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Draws the view into a new bitmap of its size; null while it has no size.
     */
    public static Bitmap captureLayout(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as name.format (jpg or png) into the save folder and returns its path, or
     * null when there is nothing to write or the write fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) {
        if (bitmap == null) {
            return null;
        }
        File folder = getSaveFolder();
        folder.mkdirs();
        File file = new File(folder, name + "." + format);
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return null;
        }
        scanFile(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Decodes an asset image; null when it is missing or unreadable.
     */
    public static Bitmap decodeBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return null;
        }
    }
}
