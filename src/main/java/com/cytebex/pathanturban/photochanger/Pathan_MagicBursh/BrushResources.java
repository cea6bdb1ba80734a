package com.cytebex.pathanturban.photochanger.Pathan_MagicBursh;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;

/**
 * The stamp images of the magic brushes, assets Pk_thumbroshes/gthbr1.png to gthbr10.png.
 */
public class BrushResources {

    private static BrushResources instance;
    private final Context context;

    private BrushResources(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BrushResources getInstance(Context context) {
        if (instance == null) {
            instance = new BrushResources(context);
        }
        return instance;
    }

    /**
     * The stamp of brush n (0-based), from gthbr{n+1}.png.
     */
    public Bitmap getBrushBitmap(int n) {
        return AppUtils.decodeBitmap(context, "Pk_thumbroshes/gthbr" + (n + 1) + ".png");
    }
}
