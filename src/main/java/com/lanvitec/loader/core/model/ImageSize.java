/*
 * Holds a width and a height, both fixed when constructed.
 */
package com.lanvitec.loader.core.model;

public class ImageSize
{
  private final int width;
  private final int height;

  public ImageSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidth()
  {
    return this.width;
  }

  public int getHeight()
  {
    return this.height;
  }
}
