/*
 * Shows a drawable through one shared Matrix, mZoomMatrix. fitImage sets that matrix to a centred
 * fit, pinches scale it around their focus point, and one-finger drags translate it once the image
 * is zoomed. mZoom mirrors how far the matrix is beyond the fit, and both gestures read it to
 * decide what is allowed. A new drawable, a new view size or a pinch back down to 1 refits the
 * image and discards any pan.
 */
package com.mm.veterinary.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image and zooms it with a pinch; a zoomed image is moved with one
 * finger.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private Matrix mZoomMatrix;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom relative to the fitted image, 1 to MAX_ZOOM.
     */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomMatrix = new Matrix();
        // setImageMatrix only affects drawing with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running zoom and applies just the step that fits: at mZoom 3.5 a
                // pinch factor of 1.5 asks for 5.25, is held to 4, and the matrix is scaled by 4 /
                // 3.5, about 1.14.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = zoom / mZoom;
                mZoom = zoom;
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (mZoom == 1f) {
                    fitImage();
                } else {
                    setImageMatrix(mZoomMatrix);
                }
                return true;
            }
        });
        // Before layout the width is 0, so this returns early and onSizeChanged does the first
        // real fit.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the whole image in the view, unzoomed.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The super constructor may set an image before mZoomMatrix exists.
        if (mZoomMatrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For a 200 x 100 image in a 400 x 400 view this scales by 2 and shifts down by 100, so
        // the 400 x 200 result sits centred.
        mZoomMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoom = 1f;
        setImageMatrix(mZoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent must not take the gestures of a zoomed image.
                getParent().requestDisallowInterceptTouchEvent(mZoom > 1f);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The last position below is updated on every move even when nothing pans, so a
                // drag that follows a pinch starts from the current finger and does not jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mZoom > 1f) {
                    mZoomMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mZoomMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // The finger left on screen continues the move from where it is.
                int index = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }
}
