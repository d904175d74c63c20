/*
 * Drives the image through its own Matrix. onSizeChanged resets the matrix to fit the drawable
 * centered in the view and sets zoom back to 1. The scale detector multiplies the matrix by pinch
 * factors, clamped so that zoom stays between 1 and maxZoom. onTouchEvent translates it by
 * one-finger moves only while zoom is above 1.
 */
package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that starts fitted to the view, zooms with a pinch between 1x and the maximum zoom, and
 * pans with one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total scale applied since the last fit, relative to the fitted image rather than to the
     * drawable's pixels.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the product stays in range: at zoom 2.5 with maxZoom 3, a
                // factor of 1.5 is cut to 1.2; at zoom 1, a factor of 0.8 is raised to 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Drawable drawable = getDrawable();
        // Without a drawable, or at zero size, there is nothing to fit, so the previous matrix is
        // kept.
        if (drawable != null && width > 0 && height > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            zoom = 1f;
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // lastX and lastY are refreshed on every event, including the touch-down, so the first
        // move's delta is measured from the down point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }
}
