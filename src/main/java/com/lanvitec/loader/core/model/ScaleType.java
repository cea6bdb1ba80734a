/*
 * Two scale modes, as returned by ImageAware.getScaleType.
 */
package com.lanvitec.loader.core.model;

public enum ScaleType
{
  FIT_INSIDE, CROP
}
