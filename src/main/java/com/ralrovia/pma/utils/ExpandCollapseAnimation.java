/*
 * Sets a view's layout height on every animation frame, between zero and the height the view
 * measures to with no limits, and asks for a new layout after each change.
 */
package com.ralrovia.pma.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (type 0) or closes (type 1) a view by animating its height. A closed view ends GONE.
 */
public class ExpandCollapseAnimation extends Animation {
	private View mAnimatedView;
	private int mEndHeight;
	private int mType;

	public ExpandCollapseAnimation(View view, int type) {
		mAnimatedView = view;
		mType = type;
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mEndHeight = view.getMeasuredHeight();
		setDuration(300);
		if (mType == 0) {
			// The height is set to zero before the view is made visible, so it does not show at
			// full size before the first frame.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1.0f) {
			// Example: with mEndHeight 200 at interpolatedTime 0.25, opening sets 50 and closing
			// sets 150, because the cast truncates.
			mAnimatedView.getLayoutParams().height = (int) (mEndHeight * (mType == 0 ? interpolatedTime : 1 - interpolatedTime));
		} else if (mType == 0) {
			mAnimatedView.getLayoutParams().height = mEndHeight;
		} else {
			mAnimatedView.getLayoutParams().height = 0;
			mAnimatedView.setVisibility(View.GONE);
		}
		mAnimatedView.requestLayout();
	}
}
