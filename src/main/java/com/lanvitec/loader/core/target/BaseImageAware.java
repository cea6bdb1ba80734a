/*
 * Carries an image URI, a fixed target size and a scale type for a load that has no view behind
 * it. It accepts every bitmap and drawable without showing them, returns no wrapped view, and
 * never reports being collected.
 */
package com.lanvitec.loader.core.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvitec.loader.core.model.ImageSize;
import com.lanvitec.loader.core.model.ScaleType;

public class BaseImageAware
  implements ImageAware
{
  protected final ImageSize imageSize;
  protected final String imageUri;
  protected final ScaleType scaleType;

  /**
   * imageSize and scaleType must be non-null, otherwise an IllegalArgumentException is thrown;
   * imageUri may be null or empty.
   */
  public BaseImageAware(String imageUri, ImageSize imageSize, ScaleType scaleType)
  {
    if (imageSize == null)
      throw new IllegalArgumentException("imageSize must not be null");
    if (scaleType == null)
      throw new IllegalArgumentException("scaleType must not be null");
    this.imageUri = imageUri;
    this.imageSize = imageSize;
    this.scaleType = scaleType;
  }

  @Override
  public boolean acceptBitmap(Bitmap bitmap)
  {
    return true;
  }

  @Override
  public boolean acceptDrawable(Drawable drawable)
  {
    return true;
  }

  @Override
  public int getHeight()
  {
    return this.imageSize.getHeight();
  }

  @Override
  public int getId()
  {
    // Two instances with the same non-empty URI share an id; with a null or empty URI each
    // instance falls back to its own Object hash, so such ids differ per instance.
    return TextUtils.isEmpty(this.imageUri) ? super.hashCode() : this.imageUri.hashCode();
  }

  @Override
  public ScaleType getScaleType()
  {
    return this.scaleType;
  }

  @Override
  public int getWidth()
  {
    return this.imageSize.getWidth();
  }

  @Override
  public View getWrappedView()
  {
    return null;
  }

  @Override
  public boolean isCollected()
  {
    return false;
  }
}
