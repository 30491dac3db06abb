package com.zenvevia.studio.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view, zoomed with a two-finger pinch up to MAX_ZOOM times the fitted size
 * and panned with one finger while zoomed.
 */
public class TouchImage_Activity extends ImageView {

    /**
     * Upper bound on zoom; the lower bound is 1, the fitted size.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /** Scale relative to the fitted image. */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImage_Activity(Context context) {
        super(context);
        // Only the MATRIX scale type draws with setImageMatrix; other types ignore it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom to 1..MAX_ZOOM and applies only the step needed to
                // reach it, e.g. zoom 3.5 and scale factor 1.5 give 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus point can pull an edge inside the view, so the image is
                // placed again.
                keepInView();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getDrawable() != null) {
            // setRectToRect replaces the matrix, so any earlier zoom or pan is dropped and zoom
            // has to reset to match.
            matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            zoom = 1f;
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those handled as a pan below, so a pinch is
        // tracked from its first finger.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // A pinch is the image's own, never a page turn.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f) {
            // Moves by the step since the last event; lastX and lastY are updated on every event,
            // DOWN included.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // When the first finger of two lifts, the other one goes on panning from where it is.
        int finger = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(finger);
        lastY = event.getY(finger);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returning false at fit size lets the pager turn the page on any drag.
        if (zoom <= 1f) {
            return false;
        }
        RectF bounds = imageBounds();
        // The 1 px slack keeps float rounding at an edge from blocking a page turn.
        return direction < 0 ? bounds.left < -1 : bounds.right > getWidth() + 1;
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Centres the image on an axis where it is smaller than the view, else keeps its edges outside. */
    private void keepInView() {
        RectF bounds = imageBounds();
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // The image fits on this axis, so it is centred: start 10, end 90, size 200 shifts it by
        // 50, to 60..140.
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        // The image is larger than the view, so an edge that leaves a gap is pulled back to the
        // view's edge: start 20 shifts it by -20.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
