/*
 * Contract for an image target: it takes a bitmap or drawable, each accept method returning a
 * boolean, and exposes its size, id, scale type and wrapped View.
 */
package com.lanvitec.loader.core.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvitec.loader.core.model.ScaleType;

public interface ImageAware
{
  boolean acceptBitmap(Bitmap bitmap);

  boolean acceptDrawable(Drawable drawable);

  int getHeight();

  int getId();

  ScaleType getScaleType();

  int getWidth();

  View getWrappedView();

  boolean isCollected();
}
