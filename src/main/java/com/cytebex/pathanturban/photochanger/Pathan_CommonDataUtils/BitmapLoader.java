/*
 * Decodes image files at a reduced size in two passes over the same options. The first pass reads
 * only the bounds; the second decodes with the sample size the loader library computes from those
 * bounds and the screen size. One shared instance is created on first use.
 */
package com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.lanvitec.loader.core.model.ImageSize;
import com.lanvitec.loader.core.model.ScaleType;
import com.lanvitec.loader.utils.BitmapSampler;

public class BitmapLoader {
    private static BitmapLoader instance;

    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Decodes the file sampled down (power of two) to fit the screen; null when it is not an image.
     */
    public Bitmap loadBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is missing or is not an image leaves the sizes non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        options.inSampleSize = BitmapSampler.computeSampleSize(new ImageSize(options.outWidth, options.outHeight),
                new ImageSize(metrics.widthPixels, metrics.heightPixels), ScaleType.FIT_INSIDE, true);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
