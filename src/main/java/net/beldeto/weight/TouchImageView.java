/*
 * Keeps one Matrix as the only source of the picture's position and zoom. fitImage resets it to a
 * centred fit whenever the drawable or the view size changes, and records that scale as fitScale.
 * Pinch scaling is clamped between fitScale and four times it. Dragging adds translations, and
 * after every change keepInside pulls the picture back so it is centred or covers the view.
 */
package net.beldeto.weight;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, zooms it by pinching (1x to 4x the fitted
 * size) and pans it by dragging.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The matrix's x scale right after fitting: the lower bound for zoom, with four times it as
     * the upper bound.
     */
    private float fitScale = 1f;
    private float lastX, lastY;
    /**
     * True only during a one-finger gesture. A second finger clears it until the next ACTION_DOWN,
     * so lifting one finger after a pinch does not cause a jump.
     */
    private boolean dragging;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float now = currentScale();
                // Clamps the factor so the new scale stays in range. For example, with fitScale
                // 0.5 (so a maximum of 2.0), a current scale of 1.8 and a requested factor of 1.2,
                // the factor becomes 2/1.8 ≈ 1.11, and the result is exactly 2.0.
                float factor = Math.max(fitScale / now, Math.min(d.getScaleFactor(), fitScale * MAX_ZOOM / now));
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new picture, or a change of size, drops the current zoom and pan and fits the
        // picture again.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the drawable inside the view, centred (as FIT_CENTER). */
    private void fitImage() {
        Drawable d = getDrawable();
        // Skips fitting until the view has been laid out and the drawable has a real size. Colour
        // drawables report -1.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Only the x scale is read. CENTER keeps the aspect ratio, so x and y scale the same.
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Centres a side smaller than the view, and keeps a larger side covering the view. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // For example, with a 1000 px wide view and a 600 px picture at left 100, dx = 200 - 100 =
        // 100, which centres it. A 1500 px picture at left 50 moves by -50, so no gap shows at the
        // left edge.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first; the drag code then ignores moves while a
        // pinch is in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // The last position is updated on every move, even when not dragging, so a drag
                // that follows never jumps.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Consumes every event, so the view receives the whole gesture.
        return true;
    }
}
