/*
 * One listener holds the last finger position and pinch distance between events, so it follows one
 * gesture at a time. With one finger, each event moves the view by the change in position. With
 * two, the scale is set from the ratio of the current distance to the last one.
 */
package com.cytebex.pathanturban.photochanger.Pathan_dialogs.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger (translation) and scales it with two (pinch), within the
 * controller's limits. Touches are mapped through the view's own transform, so the finger
 * positions stay steady while the view moves under them.
 */
public class GestureTouchListener implements View.OnTouchListener {

    private final GestureController controller;
    private float lastX, lastY, lastDistance;

    public GestureTouchListener(GestureController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Works on a copy because transform changes the event, which belongs to the framework; the
        // copy is recycled at the end.
        MotionEvent event = MotionEvent.obtain(motionEvent);
        event.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resumes dragging from the finger that stays, so the view doesn't jump when one
                // finger lifts.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    if (lastDistance > 0 && d > 0) {
                        // Example: scale 1.0 with the distance going from 100 to 150 gives 1.5; a
                        // result beyond the controller's limits is clamped to them.
                        float scale = Math.max(controller.minScale, Math.min(controller.maxScale, view.getScaleX() * d / lastDistance));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    lastDistance = d;
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        event.recycle();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
