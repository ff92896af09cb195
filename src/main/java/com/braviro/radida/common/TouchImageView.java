/*
 * Image that pinch-zooms between 1x and 4x by scaling the view itself. Once zoomed, it pans with
 * one finger by shifting its translation. While zoomed or touched with several fingers, it stops
 * its parent from intercepting touches, so a paging parent does not swipe.
 */
package com.braviro.radida.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 3.5 with factor 1.5 gives 5.25, which is clamped to 4; any result
                // below 1 is clamped to 1.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Back at 1x the pan offset is cleared, so the image returns to its original
                // position.
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Read after the detector has run, so a pinch within this same event already counts.
        boolean zoomed = getScaleX() > 1f;
        //放大时不让 ViewPager 翻页
        getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomed && event.getPointerCount() == 1) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                }
                // The last position updates on every move, even when not zoomed, so each move adds
                // only its own delta.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Always consuming the event keeps the later events of the gesture coming to this view.
        return true;
    }
}
