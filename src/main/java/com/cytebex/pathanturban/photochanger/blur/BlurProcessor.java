/*
 * Blurs a bitmap in plain Java, working on an int[] of packed ARGB pixels. applyBlur picks a
 * radius from the level and, for larger radii, averages the image down with shrink. It then runs
 * four transposing box-blur passes through blurRows, scales back up with enlarge and copies the
 * result into a new bitmap. The helpers share only the pixel layout, one int per pixel in
 * row-major rows, and each returns a new array.
 */
package com.cytebex.pathanturban.photochanger.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurProcessor {

    /**
     * Returns a blurred copy; the source is left unchanged. Level 1..100 sets the radius
     * (level / 2 + 1 pixels). Larger radii blur a copy shrunk by radius / 4 and enlarge it again,
     * so the cost stays about that of a small radius.
     */
    public static Bitmap applyBlur(Context context, Bitmap source, int level) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Example: level 60 gives radius 31 and step 7, so a 60x20 image is shrunk to 9x3 by
        // ceiling division and blurred there with radius 31 / 7 = 4. Level 10 gives radius 6 and
        // step 1, so no shrinking happens.
        int radius = Math.max(1, Math.min(level, 100)) / 2 + 1;
        int step = Math.max(1, radius / 4);
        int smallWidth = (width + step - 1) / step;
        int smallHeight = (height + step - 1) / step;
        int[] small = step == 1 ? pixels : shrink(pixels, width, height, step, smallWidth, smallHeight);
        int smallRadius = Math.max(1, radius / step);
        // Each pass blurs the rows and writes them transposed, so two passes blur both ways;
        // doing that twice smooths the box into a tent.
        for (int i = 0; i < 2; i++) {
            small = blurRows(small, smallWidth, smallHeight, smallRadius);
            small = blurRows(small, smallHeight, smallWidth, smallRadius);
        }
        int[] result = step == 1 ? small : enlarge(small, smallWidth, smallHeight, width, height, step);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(result, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static int[] blurRows(int[] in, int width, int height, int radius) {
        int[] out = new int[in.length];
        // The window always holds size samples because out-of-range indices are clamped to the
        // row's end pixels, so dividing by size repeats edge pixels instead of fading the borders.
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // The result is written transposed, with column y of row x, so the output has
                // width rows of height pixels and the next call must swap the two sizes.
                out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Slides the window one pixel right: the sample entering at x + radius + 1 is
                // added and the one leaving at x - radius is dropped, both clamped to the row.
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int sub = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
        return out;
    }

    // Averages each step x step block into one pixel.
    private static int[] shrink(int[] in, int width, int height, int step, int smallWidth, int smallHeight) {
        int[] out = new int[smallWidth * smallHeight];
        for (int sy = 0; sy < smallHeight; sy++) {
            for (int sx = 0; sx < smallWidth; sx++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The min bounds cut the last block short when the size is not a multiple of step,
                // and n counts the pixels actually summed, so a partial block is still a true
                // average. For width 60 and step 7, the ninth block spans x 56 to 59.
                for (int y = sy * step; y < Math.min(sy * step + step, height); y++) {
                    for (int x = sx * step; x < Math.min(sx * step + step, width); x++) {
                        int c = in[y * width + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[sy * smallWidth + sx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    // Bilinear enlargement back to the full size.
    private static int[] enlarge(int[] in, int smallWidth, int smallHeight, int width, int height, int step) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Maps the centre of output row y into small-image coordinates and clamps it to the
            // grid. With step 7, y 0 gives -0.43, which is clamped to 0; y 10 gives exactly 1.0,
            // so it takes small row 1 unmixed.
            float fy = Math.max(0f, Math.min((y + 0.5f) / step - 0.5f, smallHeight - 1));
            int y0 = (int) fy;
            int y1 = Math.min(y0 + 1, smallHeight - 1);
            float dy = fy - y0;
            for (int x = 0; x < width; x++) {
                float fx = Math.max(0f, Math.min((x + 0.5f) / step - 0.5f, smallWidth - 1));
                int x0 = (int) fx;
                int x1 = Math.min(x0 + 1, smallWidth - 1);
                float dx = fx - x0;
                int c00 = in[y0 * smallWidth + x0];
                int c10 = in[y0 * smallWidth + x1];
                int c01 = in[y1 * smallWidth + x0];
                int c11 = in[y1 * smallWidth + x1];
                int c = 0;
                // Each byte (shifts 0 to 24, ending with alpha) is interpolated on its own; >>>
                // keeps alpha free of sign extension, and adding 0.5 rounds to the nearest value.
                for (int shift = 0; shift <= 24; shift += 8) {
                    float top = ((c00 >>> shift) & 0xff) * (1 - dx) + ((c10 >>> shift) & 0xff) * dx;
                    float bottom = ((c01 >>> shift) & 0xff) * (1 - dx) + ((c11 >>> shift) & 0xff) * dx;
                    c |= ((int) (top * (1 - dy) + bottom * dy + 0.5f)) << shift;
                }
                out[y * width + x] = c;
            }
        }
        return out;
    }
}
