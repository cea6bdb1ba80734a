/*
 * Works out decode sample sizes and display scale factors for bitmaps, within a maximum bitmap
 * size read once from OpenGL when the class loads. computeSampleSize picks a size from the source,
 * the target and the scale type, and adjustSampleSize then raises it until the decoded result fits
 * that maximum. computeScale gives the further scale to apply after decoding. resolveTargetSize
 * fills in missing target dimensions from a default.
 */
package com.lanvitec.loader.utils;

import android.opengl.GLES10;

import com.lanvitec.loader.core.model.ImageSize;
import com.lanvitec.loader.core.model.ScaleType;
import com.lanvitec.loader.core.target.ImageAware;

public final class BitmapSampler
{
  private static ImageSize maxBitmapSize;

  static
  {
    int[] maxTextureSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    // The maximum is the larger of the reported texture size and 2048, so a reported 0 still gives
    // a 2048x2048 square.
    int maxSize = Math.max(maxTextureSize[0], 2048);
    maxBitmapSize = new ImageSize(maxSize, maxSize);
  }

  /**
   * Raises sampleSize, by doubling or by adding one, until both source dimensions divided by it
   * fit the maximum. With a 2048 maximum, 5000x3000 starting from 1 ends at 4 when doubling (2500
   * is still too wide) and at 3 when stepping by one (1666 fits).
   */
  private static int adjustSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean powerOfTwo)
  {
    int maxWidth = maxBitmapSize.getWidth();
    int maxHeight = maxBitmapSize.getHeight();
    while (true)
    {
      if ((srcWidth / sampleSize <= maxWidth) && (srcHeight / sampleSize <= maxHeight))
        return sampleSize;
      if (powerOfTwo)
      {
        sampleSize *= 2;
      }
      else
      {
        sampleSize++;
      }
    }
  }

  public static int computeMaxSampleSize(ImageSize srcSize)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int maxWidth = maxBitmapSize.getWidth();
    int maxHeight = maxBitmapSize.getHeight();
    // The smallest whole factor that brings both sides within the maximum, rounded up: 5000x3000
    // against 2048 gives max(3, 2) = 3.
    return Math.max((int)Math.ceil((float)srcWidth / maxWidth), (int)Math.ceil((float)srcHeight / maxHeight));
  }

  public static int computeSampleSize(ImageSize srcSize, ImageSize targetSize, ScaleType scaleType, boolean powerOfTwo)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();
    int sampleSize;
    switch (scaleType)
    {
    // The power-of-two loop doubles while either half of the source still exceeds the target;
    // 4000x3000 into 500x500 stops at 4, while the plain branch takes max(8, 6) = 8.
    case FIT_INSIDE:
      if (powerOfTwo)
      {
        int halfWidth = srcWidth / 2;
        int halfHeight = srcHeight / 2;
        sampleSize = 1;
        while ((halfWidth / sampleSize > targetWidth) || (halfHeight / sampleSize > targetHeight))
          sampleSize *= 2;
      }
      else
      {
        sampleSize = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
      }
      break;
    // CROP doubles only while both halves exceed the target; the plain branch for 4000x3000 into
    // 500x500 takes min(8, 6) = 6.
    case CROP:
      if (powerOfTwo)
      {
        int halfWidth = srcWidth / 2;
        int halfHeight = srcHeight / 2;
        sampleSize = 1;
        while ((halfWidth / sampleSize > targetWidth) && (halfHeight / sampleSize > targetHeight))
          sampleSize *= 2;
      }
      else
      {
        sampleSize = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
      }
      break;
    // Any other scale type starts from full size before the check against the maximum.
    default:
      sampleSize = 1;
      break;
    }
    // A source smaller than the target gives 0 from integer division, for example 100 / 500, so
    // the floor here is 1.
    if (sampleSize < 1)
      sampleSize = 1;
    return adjustSampleSize(srcWidth, srcHeight, sampleSize, powerOfTwo);
  }

  public static float computeScale(ImageSize srcSize, ImageSize targetSize, ScaleType scaleType, boolean upscale)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();
    float widthRatio = (float)srcWidth / targetWidth;
    float heightRatio = (float)srcHeight / targetHeight;
    int scaledWidth;
    int scaledHeight;
    // The width is matched to the target when FIT_INSIDE meets a relatively wider source or CROP
    // meets a relatively taller one; otherwise the height is matched. For 2000x1000 into 500x500
    // with FIT_INSIDE, the ratios 4 and 2 give 500x250.
    if (((scaleType == ScaleType.FIT_INSIDE) && (widthRatio >= heightRatio)) || ((scaleType == ScaleType.CROP) && (widthRatio < heightRatio)))
    {
      scaledWidth = targetWidth;
      scaledHeight = (int)(srcHeight / widthRatio);
    }
    else
    {
      scaledHeight = targetHeight;
      scaledWidth = (int)(srcWidth / heightRatio);
    }
    float scale;
    // Without upscale the ratio is used only when both sides shrink, so that example gives 0.25
    // while a smaller source gives 1. With upscale it is used whenever both sides change, and then
    // it can exceed 1.
    if (((!upscale) && (scaledWidth < srcWidth) && (scaledHeight < srcHeight)) || ((upscale) && (scaledWidth != srcWidth) && (scaledHeight != srcHeight)))
      scale = scaledWidth / (float)srcWidth;
    else
      scale = 1.0F;
    return scale;
  }

  public static ImageSize resolveTargetSize(ImageAware imageAware, ImageSize defaultSize)
  {
    // Each non-positive dimension from the target is replaced on its own by the default's value.
    int width = imageAware.getWidth();
    if (width <= 0)
      width = defaultSize.getWidth();
    int height = imageAware.getHeight();
    if (height <= 0)
      height = defaultSize.getHeight();
    return new ImageSize(width, height);
  }
}
