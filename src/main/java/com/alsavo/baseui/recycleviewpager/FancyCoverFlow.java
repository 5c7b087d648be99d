/*
 * Adds a cover-flow look to the pager. Each drawn child is rotated about the Y axis with a Camera
 * and pushed back in depth, in proportion to its horizontal distance from the centre of the
 * content area. mGalleryFlowCenterX is recomputed on measure, layout and size change. On newer
 * platforms drawChild attaches a TransformationAnimation to each child, so the matrix is rebuilt
 * on every animation frame through getChildStaticTransformation.
 */
package com.alsavo.baseui.recycleviewpager;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FancyCoverFlow extends DDRecyclerViewPager {
	public static final String TAG = "FancyCoverFlow";
	private Camera mCamera = new Camera();
	private final float MAX_ROTATION_ANGLE = 30;
	private final float MAX_TRANSLATE_DISTANCE = 0;
	private int mGalleryFlowCenterX;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);

		setStaticTransformationsEnabled(true);
	}

	private int getCenterXOfCoverFlow() {
		// This is the centre of the content area, ignoring left and right padding.
		int centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		return centerX;
	}

	private int getCenterXOfView(View view) {
		int centerX = view.getLeft() + view.getWidth() / 2;
		return centerX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mGalleryFlowCenterX = getCenterXOfCoverFlow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mGalleryFlowCenterX = getCenterXOfCoverFlow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mGalleryFlowCenterX = getCenterXOfCoverFlow();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		transformChildView(child, t, calculateRotationAngle(child), calculateTranslateDistance(child));

		// Returning true tells the ViewGroup to apply t to the child. On older platforms the
		// transformation is built but false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.invalidate();
			return true;
		}

		return false;
	}

	private float calculateRotationAngle(View child) {
		float rotateAngle = 0;
		int centerX = getCenterXOfView(child);
		int dis = mGalleryFlowCenterX - centerX;
		int offset = child.getWidth();
		// Example: a 400 px child whose centre is 200 px left of the flow centre gets 200 / 400 *
		// 30 = 15 degrees. At 1000 px it gets 75, which is clamped to 30. The int cast drops
		// fractions.
		rotateAngle = (int) ((float) dis / offset * MAX_ROTATION_ANGLE);
		if (Math.abs(rotateAngle) > MAX_ROTATION_ANGLE) {
			if (rotateAngle < 0) {
				rotateAngle = -MAX_ROTATION_ANGLE;
			} else {
				rotateAngle = MAX_ROTATION_ANGLE;
			}

		}

		return rotateAngle;
	}

	private float calculateTranslateDistance(View child) {
		float dis = 0.0f;
		int v = getCenterXOfView(child);
		int deep = mGalleryFlowCenterX - v;

		return dis;
	}

	private void transformChildView(View child, Transformation t, float rotation, float translate) {
		// Only one Camera is shared by all children, so save and restore keep each child's
		// rotation from building on the previous one.
		mCamera.save();
		final Matrix matrix = t.getMatrix();
		final int imageHeight = child.getHeight();
		final int imageWidth = child.getWidth();
		int centerX = getCenterXOfView(child);
		int coverFlowCenterX = getCenterXOfCoverFlow();
		int offsetViewCenter = coverFlowCenterX - centerX;
		// 宽度为 0 时避免除零
		int staticTranslation = imageWidth == 0 ? 0 : imageWidth / 2 * offsetViewCenter / imageWidth;
		// Depth grows with distance. Example: an offset of 300 pushes the child back by 150.
		int z = Math.abs(offsetViewCenter / 2);
		mCamera.translate(0.0f, 0.0f, z);
		mCamera.rotateY(rotation);
		mCamera.getMatrix(matrix);
		// The pre- and post-translations put the rotation pivot at the middle of the right edge
		// for children on the left, and at the middle of the left edge otherwise.
		if (staticTranslation >= 0) {
			matrix.preTranslate(-imageWidth, -imageHeight / 2);
			matrix.postTranslate(imageWidth, imageHeight / 2);
		} else {
			matrix.preTranslate(0, -imageHeight / 2);
			matrix.postTranslate(0, imageHeight / 2);

		}
		mCamera.restore();
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// An animation is attached only when the child has none, so each child receives it once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && child.getAnimation() == null) {
			child.setAnimation(new TransformationAnimation(child));
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	final class TransformationAnimation extends Animation {
		View view;

		TransformationAnimation(View view) {
			this.view = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Each animation frame overwrites t with the cover-flow matrix for the child's current
			// position.
			getChildStaticTransformation(this.view, t);
		}
	}
}
