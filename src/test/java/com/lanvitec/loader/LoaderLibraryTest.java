/*
 * Robolectric tests pin down the image loader's sizing and caching helpers by their expected
 * outputs. prepareDecode chains them in the order a decode needs. It resolves the target size from
 * the view and screen, sets the decoder's inSampleSize from the source bounds in options, purges
 * every cached size of the URI from the disk cache it is handed, then returns the key for the
 * resolved size. The other tests check BitmapSampler's sample sizes and scales, the size-blind key
 * comparator, and how BaseImageAware derives ids and rejects null arguments.
 */
package com.lanvitec.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.BitmapFactory;

import com.lanvitec.loader.cache.disk.DiskCache;
import com.lanvitec.loader.core.model.*;
import com.lanvitec.loader.core.target.BaseImageAware;
import com.lanvitec.loader.utils.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// BitmapSampler reads the GL texture limit once; Robolectric reports 0, so the 2048 floor applies.
@RunWith(RobolectricTestRunner.class)
public class LoaderLibraryTest {

    // The README example, as written in /work/notes/readme-loader.md.
    static String prepareDecode(String uri, BitmapFactory.Options options, DiskCache diskCache) {
        // A width of 0 leaves that side open, so resolveTargetSize takes it from the screen size
        // passed on the next line.
        BaseImageAware target = new BaseImageAware(uri, new ImageSize(0, 600), ScaleType.CROP);
        ImageSize size = BitmapSampler.resolveTargetSize(target, new ImageSize(1080, 1920)); // 1080x600
        options.inSampleSize = BitmapSampler.computeSampleSize(                 // 4000x3000 gives 2
                new ImageSize(options.outWidth, options.outHeight), size, ScaleType.CROP, true);
        // The trailing "_" keeps the prefix from matching URIs that merely start with the same
        // text, such as "a.jpg2".
        CacheKeyUtils.removeCacheEntries(uri + "_", diskCache);                 // entries of every size
        return CacheKeyUtils.buildCacheKey(uri, size);                          // uri + "_1080x600"
    }

    @Test
    public void readmeExampleKeysSamplesAndPurgesTheCacheHandedIn() {
        final List<String> keys = new ArrayList<String>(Arrays.asList("a.jpg_1080x600", "a.jpg_200x100", "a.jpg2_50x50", "b.jpg_1x1"));
        // keys() hands out the live list: removing while iterating it would throw.
        DiskCache cache = new DiskCache() {
            @Override public Collection<String> keys() { return keys; }
            @Override public void remove(String key) { keys.remove(key); }
        };
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals("a.jpg_1080x600", prepareDecode("a.jpg", options, cache));
        assertEquals(2, options.inSampleSize);
        // Both "a.jpg_" entries are gone, while "a.jpg2_50x50" and "b.jpg_1x1" stay in their
        // original order.
        assertEquals(Arrays.asList("a.jpg2_50x50", "b.jpg_1x1"), keys);
    }

    @Test
    public void sampleSizesPowerOfTwoSteppedAndTextureLimit() {
        ImageSize src = new ImageSize(4000, 3000);
        ImageSize target = new ImageSize(500, 500);
        // The ratios here are 4000/500 = 8 and 3000/500 = 6. The power-of-two mode expects 4 for
        // both scale types, while the stepped mode expects 8 for FIT_INSIDE and 6 for CROP.
        assertEquals(4, BitmapSampler.computeSampleSize(src, target, ScaleType.FIT_INSIDE, true));
        assertEquals(8, BitmapSampler.computeSampleSize(src, target, ScaleType.FIT_INSIDE, false));
        assertEquals(4, BitmapSampler.computeSampleSize(src, target, ScaleType.CROP, true));
        assertEquals(6, BitmapSampler.computeSampleSize(src, target, ScaleType.CROP, false));
        // A source smaller than the target is never upsampled.
        assertEquals(1, BitmapSampler.computeSampleSize(new ImageSize(100, 100), target, ScaleType.CROP, false));
        // 10000 wide must come under the 2048 limit: doubling gives 8, stepping 5.
        ImageSize wide = new ImageSize(10000, 1000);
        // The plain ratio is 2, but 10000/2 = 5000 exceeds 2048. 10000/8 = 1250 and 10000/5 = 2000
        // both fit, while 10000/4 = 2500 does not.
        assertEquals(8, BitmapSampler.computeSampleSize(wide, new ImageSize(5000, 1000), ScaleType.FIT_INSIDE, true));
        assertEquals(5, BitmapSampler.computeSampleSize(wide, new ImageSize(5000, 1000), ScaleType.FIT_INSIDE, false));
        // 5000/2 = 2500 is above the 2048 limit and 5000/3 ≈ 1667 is below it, so the result is 3.
        // In the next case a 2048-wide side already fits, so it is 1.
        assertEquals(3, BitmapSampler.computeMaxSampleSize(new ImageSize(5000, 3000)));
        assertEquals(1, BitmapSampler.computeMaxSampleSize(new ImageSize(2048, 100)));
    }

    @Test
    public void scaleWithAndWithoutUpscaleAndTargetSizeFallback() {
        ImageSize box = new ImageSize(200, 200);
        // 200/1000 = 0.2 and 200/500 = 0.4. FIT_INSIDE expects the smaller ratio and CROP the
        // larger.
        assertEquals(0.2f, BitmapSampler.computeScale(new ImageSize(1000, 500), box, ScaleType.FIT_INSIDE, false), 1e-6);
        assertEquals(0.4f, BitmapSampler.computeScale(new ImageSize(1000, 500), box, ScaleType.CROP, false), 1e-6);
        // Fitting 100x50 into 200x200 would need 2.0. Without upscale the scale stays at 1.0.
        assertEquals(1.0f, BitmapSampler.computeScale(new ImageSize(100, 50), box, ScaleType.FIT_INSIDE, false), 1e-6);
        assertEquals(2.0f, BitmapSampler.computeScale(new ImageSize(100, 50), box, ScaleType.FIT_INSIDE, true), 1e-6);
        // Each side not positive falls back on its own.
        ImageSize size = BitmapSampler.resolveTargetSize(new BaseImageAware(null, new ImageSize(-1, 300), ScaleType.CROP), new ImageSize(480, 800));
        assertEquals(480, size.getWidth());
        assertEquals(300, size.getHeight());
    }

    @Test
    public void keyComparatorIgnoresTheSize() {
        Comparator<String> comparator = CacheKeyUtils.createKeyComparator();
        // Both keys share the part before the size suffix, and the underscore inside "my_photo"
        // does not change the result.
        assertEquals(0, comparator.compare("my_photo.jpg_100x100", "my_photo.jpg_640x480"));
        assertTrue(comparator.compare("a.jpg_100x100", "b.jpg_1x1") < 0);
        try {
            comparator.compare("plain.jpg", "a.jpg_1x1");
            fail("a key without '_' must throw");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void baseImageAwareSizeIdsAndRefusals() {
        BaseImageAware aware = new BaseImageAware("file:///x.jpg", new ImageSize(120, 80), ScaleType.CROP);
        assertEquals(120, aware.getWidth());
        assertEquals(80, aware.getHeight());
        // Same URI, same id whatever the size; without a URI each instance has its own id.
        assertEquals("file:///x.jpg".hashCode(), aware.getId());
        assertEquals(aware.getId(), new BaseImageAware("file:///x.jpg", new ImageSize(1, 1), ScaleType.FIT_INSIDE).getId());
        BaseImageAware noUri = new BaseImageAware("", new ImageSize(1, 1), ScaleType.CROP);
        // An empty URI is treated like a missing one, and the id falls back to the identity hash.
        assertEquals(System.identityHashCode(noUri), noUri.getId());
        assertNotEquals(noUri.getId(), new BaseImageAware(null, new ImageSize(1, 1), ScaleType.CROP).getId());
        // Pass 0 gives a null size and pass 1 a null scale type. Each must throw
        // IllegalArgumentException.
        for (int i = 0; i < 2; i++) {
            try {
                new BaseImageAware("u", i == 0 ? null : new ImageSize(1, 1), i == 0 ? ScaleType.CROP : null);
                fail("null size or scale type must be refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
