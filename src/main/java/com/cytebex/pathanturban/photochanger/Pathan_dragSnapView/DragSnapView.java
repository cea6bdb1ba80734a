/*
 * The TextView is created in the constructor but only added by settextandaddview; until then every
 * touch is refused. Accepted touches go to a GestureDetector, whose callbacks move the text by
 * changing its translation or call the SnapListener, which may be unset.
 */
package com.cytebex.pathanturban.photochanger.Pathan_dragSnapView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one snap text. A drag moves the text, a tap asks to edit it and a long press asks to
 * delete it. Touches that miss the text return false, so the views below get them.
 */
public class DragSnapView extends FrameLayout {

    public interface SnapListener {
        void onDelete();

        void onEdit(TextView textView);
    }

    private final TextView textView;
    private final GestureDetector gestureDetector;
    private SnapListener snapListener;

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // The size is in scaled pixels, which is the unit setTextSize(float) uses.
        textView.setTextSize(28);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (snapListener != null) {
                    snapListener.onEdit(textView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (snapListener != null) {
                    snapListener.onDelete();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new one, so they are
                // subtracted to make the text follow the finger.
                textView.setTranslationX(textView.getTranslationX() - distanceX);
                textView.setTranslationY(textView.getTranslationY() - distanceY);
                return true;
            }
        });
    }

    /**
     * Sets the snap text, adding its TextView again when it was removed.
     */
    public void settextandaddview(String text) {
        textView.setText(text);
        // Adding the view while it still has a parent would throw, so it is added only when
        // detached.
        if (textView.getParent() == null) {
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public String getSnapText() {
        return textView.getText().toString();
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is hit-tested; returning false there means the rest of that gesture
        // never arrives here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect hit = new Rect();
            // The hit rect is in this layout's coordinates and includes the text's translation,
            // which matches the event's coordinates.
            textView.getHitRect(hit);
            if (textView.getParent() == null || !hit.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
        }
        // Returns true whatever the detector did, so the whole gesture stays with this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
