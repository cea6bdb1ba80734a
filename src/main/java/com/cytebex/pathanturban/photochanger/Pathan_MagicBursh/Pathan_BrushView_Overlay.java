/*
 * Strokes are kept in order and all redrawn on every onDraw. currentStroke is the one still
 * receiving points; finishStroke, undoStroke and clearStrokes end it, so the next touch begins a
 * new stroke. undoStroke removes only the newest stroke.
 */
package com.cytebex.pathanturban.photochanger.Pathan_MagicBursh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Paints finger strokes by stamping the chosen brush image along each stroke's points. Strokes
 * are drawn only while drawingEnabled is false and a brush is set; otherwise touches pass
 * through.
 */
public class Pathan_BrushView_Overlay extends View {

    /**
     * Static, so one flag governs every overlay; while it is true, touches pass through.
     */
    public static boolean drawingEnabled = true;

    private static class Stroke {
        /**
         * Captured when the stroke starts, so changing the brush later leaves earlier strokes as
         * they were drawn.
         */
        final Bitmap brush;
        final ArrayList<PointF> points = new ArrayList<>();

        Stroke(Bitmap brush) {
            this.brush = brush;
        }
    }

    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;
    private Bitmap brush;

    public Pathan_BrushView_Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushBitmap(Bitmap brush) {
        this.brush = brush;
    }

    public void finishStroke() {
        currentStroke = null;
    }

    public void undoStroke() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            currentStroke = null;
            invalidate();
        }
    }

    public void clearStrokes() {
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingEnabled || brush == null) {
            return false;
        }
        // Also starts a stroke when a move arrives after the current one was ended, such as by an
        // undo in the middle of a gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || currentStroke == null) {
            currentStroke = new Stroke(brush);
            strokes.add(currentStroke);
        }
        // Every event, including the up event, adds a point, so each stroke holds at least one.
        currentStroke.points.add(new PointF(event.getX(), event.getY()));
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            finishStroke();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            // Stamps every recorded point, and between two points as many more as fit at a
            // quarter of the brush's width apart.
            float step = Math.max(1, stroke.brush.getWidth() / 4f);
            PointF last = stroke.points.get(0);
            for (PointF point : stroke.points) {
                // Example: a 40-pixel-wide brush gives a step of 10, so two points 25 pixels apart
                // give n = 2, stamping at the midpoint and at the point. The first point equals
                // last, so it gets n = 1 and a single stamp.
                int n = Math.max(1, (int) (Math.hypot(point.x - last.x, point.y - last.y) / step));
                for (int i = 1; i <= n; i++) {
                    // Subtracting half the brush size centres each stamp on the path.
                    float x = last.x + (point.x - last.x) * i / n - stroke.brush.getWidth() / 2f;
                    float y = last.y + (point.y - last.y) * i / n - stroke.brush.getHeight() / 2f;
                    canvas.drawBitmap(stroke.brush, x, y, null);
                }
                last = point;
            }
        }
    }
}
