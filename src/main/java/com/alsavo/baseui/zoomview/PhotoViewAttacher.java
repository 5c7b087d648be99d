/*
 * Gives an ImageView pinch zoom, double-tap zoom and drag-to-pan by keeping two matrices: mBase
 * fits the drawable into the padded content area, and mSupp holds the user's scale and pan on top
 * of it. Touch events go through onTouch to a scale detector and a gesture detector, whose
 * callbacks change mSupp and then call apply. apply first pans mSupp back into bounds, then sets
 * base followed by supp as the view's image matrix. update is the only place mBase is computed, so
 * it has to run again whenever the drawable, the view size or the fit type changes.
 */
package com.alsavo.baseui.zoomview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap zoom and drag for an ImageView: the picture is first fitted into the view
 * (the fit type given by the view's owner), then the user's zoom and pan are applied on top.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Pinch zoom is clamped to the MIN..MAX range, and a double tap switches between MIN and MID.
     */
    static final float MIN_SCALE = 1f;
    static final float MID_SCALE = 2f;
    static final float MAX_SCALE = 3f;

    /** A tap on the view (outside a double tap). */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mView;
    /**
     * Fit of the drawable into the content area, built only in update.
     */
    private final Matrix mBase = new Matrix();
    /**
     * User zoom and pan; only uniform scales and translations are ever posted to it, so its X
     * scale alone is the zoom factor.
     */
    private final Matrix mSupp = new Matrix();
    private final Matrix mDraw = new Matrix();
    /**
     * Scratch buffer reused by every getScale call.
     */
    private final float[] mValues = new float[9];
    private ImageView.ScaleType mFitType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener mTapListener;
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;

    public PhotoViewAttacher(ImageView view) {
        mView = view;
        view.setOnTouchListener(this);
        mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap window has passed; with no tap listener the
                // view's own click handling runs instead.
                if (mTapListener != null) mTapListener.onViewTap(mView, e.getX(), e.getY());
                else mView.performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin absorbs float error left by earlier zooms; at scale 1 the target
                // is 2 and the factor 2, at scale 2.5 the target is 1 and the factor 0.4, both
                // centred on the tap point.
                float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Without zoom the drag is not consumed and mSupp stays unchanged; dx and dy are
                // the previous minus the current finger position, so negating them makes the
                // picture follow the finger.
                if (getScale() <= MIN_SCALE) return false;
                mSupp.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mView.performLongClick();
            }
        });
        mScaleGestures = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // At scale 2.8 a factor of 1.2 asks for 3.36, which is clamped to 3, so zoomBy
                // gets 3 / 2.8 ≈ 1.071 about the pinch focus.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the event is left to other handlers and nothing zooms.
        if (mView.getDrawable() == null) return false;
        // While zoomed in the parent (a pager) must not take the drag away.
        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        // Every event goes to both detectors, and returning true keeps the rest of the gesture
        // coming to this listener.
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mTapListener = listener;
    }

    /** How the picture is fitted before zooming (FIT_CENTER, CENTER_INSIDE...). */
    public void setFitType(ImageView.ScaleType type) {
        mFitType = type;
        update();
    }

    public ImageView.ScaleType getFitType() {
        return mFitType;
    }

    /** The user's zoom factor, 1 when not zoomed. */
    public float getScale() {
        mSupp.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Fits the current picture afresh and drops the zoom. */
    public void update() {
        // Both matrices are cleared, so any zoom or pan is lost; without a drawable of known size
        // or a laid-out view, mBase stays identity and the picture is drawn unscaled at the
        // content origin.
        mSupp.reset();
        mBase.reset();
        Drawable d = mView.getDrawable();
        int vw = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
        int vh = mView.getHeight() - mView.getPaddingTop() - mView.getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // The smaller ratio makes the whole picture fit; a 540x960 picture in a 1080x1920 area
            // gives s = 2, while CENTER_INSIDE caps it at 1 and centres it with offsets 270 and
            // 480. Every other fit type is handled like FIT_CENTER.
            float s = Math.min(vw / dw, vh / dh);
            if (mFitType == ImageView.ScaleType.CENTER_INSIDE) s = Math.min(s, 1f);
            mBase.postScale(s, s);
            mBase.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        }
        apply();
    }

    private void zoomBy(float factor, float fx, float fy) {
        mSupp.postScale(factor, factor, fx, fy);
        apply();
    }

    private void apply() {
        // The bounds correction goes into mSupp before composing, so both the drawn matrix and
        // later zoom or pan steps start from the corrected state.
        keepInBounds();
        mDraw.set(mBase);
        mDraw.postConcat(mSupp);
        mView.setImageMatrix(mDraw);
    }

    /** Pans back so that the zoomed picture never leaves a gap at an edge it covers. */
    private void keepInBounds() {
        Drawable d = mView.getDrawable();
        if (d == null) return;
        // Maps the drawable's own rectangle through base and then supp to find where it lands in
        // the content area.
        Matrix m = new Matrix(mBase);
        m.postConcat(mSupp);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        float vw = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
        float vh = mView.getHeight() - mView.getPaddingTop() - mView.getPaddingBottom();
        // On each axis, a picture no wider than the area is centred, and a wider one is pulled so
        // that it closes a gap at an edge. With an area of 1000, a picture spanning 100..2100
        // gives dx = -100, and a 600-wide one at left 300 gives dx = 400 / 2 - 300 = -100.
        float dx = r.width() <= vw ? (vw - r.width()) / 2f - r.left : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
        float dy = r.height() <= vh ? (vh - r.height()) / 2f - r.top : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
        mSupp.postTranslate(dx, dy);
    }
}
