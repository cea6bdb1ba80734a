package com.cytebex.pathanturban.photochanger.Pathan_dialogs.gesture;

/**
 * The limits a GestureTouchListener keeps the photo's pinch scale within.
 */
public abstract class GestureController {
    float minScale = 0.5f;
    float maxScale = 4f;
}
