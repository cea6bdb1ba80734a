/*
 * Shows and edits one bitmap whose placement is a single Matrix from bitmap to view coordinates.
 * Drawing, the outline, the delete circle and hit tests all map through it, and drags and pinches
 * post-multiply onto it. placeCentred resets it when a bitmap is set or when the view is sized
 * from a width of 0, so setBitmap works before or after layout. onTouchEvent keeps gesture state
 * in fields between events and calls the listener only on ACTION_UP, and only when the finger
 * stayed within the touch slop.
 */
package com.cytebex.pathanturban.photochanger.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One sticker bitmap placed by a matrix. A tap selects it, a drag moves it, a two-finger pinch
 * scales it and, in edit mode, a tap on the delete corner (its top-left corner) removes it.
 * Touches outside the sticker return false, so the views below get them.
 */
public class StickerView extends View {

    public interface OnStickerOperationListener {
        void onRemoved();

        void onSelected(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels of the delete circle, used both to draw it and as its touch radius: 12 dp,
     * so 24 px at density 2.
     */
    private final float cornerRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OnStickerOperationListener operationListener;
    /**
     * downX/downY decide whether the gesture was a tap, lastX/lastY give each drag step's delta,
     * and lastDistance is the previous finger spread used for pinch ratios.
     */
    private float downX, downY, lastX, lastY, lastDistance;
    /**
     * Set on ACTION_DOWN for a touch inside the delete circle; it blocks moves and turns a tap
     * into onRemoved.
     */
    private boolean deleting;

    public StickerView(Context context) {
        super(context);
        cornerRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // placeCentred resets the matrix, so a new bitmap loses any earlier drag or pinch.
        placeCentred();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OnStickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only sizing from a width of 0 recentres; later size changes keep the user's placement.
        if (oldw == 0) {
            placeCentred();
        }
    }

    /**
     * Centres the bitmap, scaled down when needed to fit the view.
     */
    private void placeCentred() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Taking the min with 1 never enlarges the bitmap. A 64x64 bitmap in a 480x800 view keeps
        // scale 1 and moves to (208, 368); a 1000x500 one gets scale 0.48 and sits at (0, 280).
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    /**
     * The four corners of the bitmap in view coordinates: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            paint.setColor(Color.WHITE);
            // i walks 0, 2, 4, 6; the % 8 closes the outline by joining the bottom-left corner
            // back to the top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], cornerRadius, paint);
        }
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Mapping the touch back into bitmap space keeps the bounds test right for any scale or
        // translation.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The circle is centred on a corner, so most of it lies outside the bitmap; it is
                // therefore tested before the bounds check, which would refuse those touches.
                deleting = inEdit && Math.hypot(x - p[0], y - p[1]) <= cornerRadius;
                if (!deleting && !onSticker(x, y)) {
                    // Returning false on ACTION_DOWN means this view gets no further events of the
                    // gesture.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the other of the first two pointers becomes the drag
                // reference, so the next one-finger move does not jump.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (deleting) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    // Skips a zero spread, which would divide by zero or collapse the scale. For
                    // example, a spread growing from 100 to 150 px scales by 1.5 about the
                    // fingers' midpoint.
                    if (lastDistance > 0 && d > 0) {
                        matrix.postScale(d / lastDistance, d / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = d;
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Measured from the down point, so a drag that ends back near its start still
                // counts as a tap.
                boolean tap = Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (operationListener != null && tap) {
                    if (deleting) {
                        operationListener.onRemoved();
                    } else {
                        operationListener.onSelected(this);
                    }
                }
                break;
        }
        return true;
    }
}
