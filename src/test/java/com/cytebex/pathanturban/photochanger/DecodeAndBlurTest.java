/*
 * Robolectric tests under native graphics. One checks that BitmapLoader samples a large JPEG down
 * and returns null for a file that is not an image. The other checks that BlurProcessor.applyBlur
 * leaves its source alone and spreads a black-white edge further at a higher level.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.BitmapLoader;
import com.cytebex.pathanturban.photochanger.blur.BlurProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Native graphics decodes through the real decoder; the legacy one makes up a bitmap for any file.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DecodeAndBlurTest {

    @Test
    public void loadBitmapSamplesPhotoDownToTheScreenAndRefusesNonImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The default screen is 320x470 px: 1600x1200 halves until half of it fits, giving 4.
        assertEquals(320, context.getResources().getDisplayMetrics().widthPixels);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // ImageIO runs on the test JVM and writes a real 1600x1200 JPEG, which a sample size of 4
        // cuts to 400x300.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(context, photo.getAbsolutePath());
        assertNotNull(bitmap);
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        File text = new File(context.getCacheDir(), "notes.jpg");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not an image".getBytes("UTF-8"));
        out.close();
        // The .jpg name does not matter: the content does not decode, so the loader gives null.
        assertNull(BitmapLoader.getInstance().loadBitmap(context, text.getAbsolutePath()));
    }

    @Test
    public void blurSmoothsASharpEdgeMoreAsLevelRisesAndKeepsTheSource() {
        int width = 60;
        int height = 20;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Columns 0 to 29 are black and 30 to 59 are white, so the edge lies between x 29 and
            // 30.
            pixels[i] = i % width < 30 ? Color.BLACK : Color.WHITE;
        }
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.setPixels(pixels, 0, width, 0, 0, width, height);
        Context context = RuntimeEnvironment.getApplication();

        // Level 10 gives radius 6 with no shrinking; level 60 gives radius 31 and goes through
        // shrink and enlarge with step 7.
        Bitmap light = BlurProcessor.applyBlur(context, source, 10);
        Bitmap strong = BlurProcessor.applyBlur(context, source, 60);
        int[] after = new int[pixels.length];
        source.getPixels(after, 0, width, 0, 0, width, height);
        assertArrayEquals(pixels, after);
        assertEquals(width, strong.getWidth());
        assertEquals(height, strong.getHeight());
        // Both sides of the edge turn grey; 15 px away only the stronger blur reaches.
        int left = Color.red(light.getPixel(29, 10));
        int right = Color.red(light.getPixel(30, 10));
        assertTrue(left > 0 && left < right && right < 255);
        // Two horizontal box passes of radius 6 spread the edge at most 12 px, so x 15, 15 px
        // away, stays pure black, while radius 31 reaches it.
        assertEquals(Color.BLACK, light.getPixel(15, 10));
        assertTrue(Color.red(strong.getPixel(15, 10)) > 0);
        // All inputs are opaque, so averaging keeps alpha at 255.
        assertEquals(255, Color.alpha(strong.getPixel(15, 10)));
    }
}
