/*
 * Handles the GridView's touch stream. DOWN finds the cell under the finger and obtains a
 * VelocityTracker only when the adapter enables that position and canDismiss agrees. MOVE turns
 * the gesture into a swipe once horizontal travel passes the slop and outweighs vertical travel,
 * then drags and fades the cell. UP slides it out by distance or fling, otherwise back, and CANCEL
 * puts a dragged cell back. A slid-out cell then collapses in performDismiss, and
 * mDismissAnimationRefCount holds onDismiss back until every started dismissal has ended, so quick
 * swipes are reported together. A non-null mVelocityTracker marks a gesture in progress, and
 * resetState ends it.
 */
package com.ralrovia.pma.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swipe-to-dismiss for the cells of a GridView (the pattern of the ListView swipe-to-dismiss
 * listener): a cell swiped sideways far or fast enough slides out and collapses, and the callbacks
 * get its position. Set it with gridView.setOnTouchListener. Rows the adapter reports as disabled
 * (section headers) are never swiped.
 */
public class SwipeDismissGridViewTouchListener implements View.OnTouchListener {

	/**
	 * Tells which positions may be swiped and hears about the dismissed ones.
	 */
	public interface DismissCallbacks {
		boolean canDismiss(int position);

		/**
		 * Positions come sorted from the highest down, so removing them in order keeps the
		 * others valid.
		 */
		void onDismiss(GridView gridView, int[] reverseSortedPositions);
	}

	/**
	 * Touch slop in pixels. Horizontal travel must exceed it before a swipe starts.
	 */
	private int mSlop;
	/**
	 * Sixteen times the platform minimum, so only a fast flick dismisses a cell without half-width
	 * travel.
	 */
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	/**
	 * Duration in milliseconds shared by the slide-out, the snap back and the collapse.
	 */
	private long mAnimationTime;

	private GridView mGridView;
	private DismissCallbacks mCallbacks;
	/**
	 * Starts at 1 so that onTouch reads the grid's width on the first event. It keeps rereading
	 * while the value is below 2, as when the grid reports 0 before layout.
	 */
	private int mViewWidth = 1;

	private List<PendingDismissData> mPendingDismisses = new ArrayList<PendingDismissData>();
	/**
	 * Dismissals started but whose collapse has not ended yet; onDismiss fires when this returns
	 * to 0.
	 */
	private int mDismissAnimationRefCount = 0;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	/**
	 * Signed slop subtracted from the drag, so the cell starts moving from zero instead of
	 * jumping. Example: slop 16 and deltaX 40 give translation 24.
	 */
	private int mSwipingSlop;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;
	private View mDownView;
	/**
	 * While true, new gestures and drags are ignored.
	 */
	private boolean mPaused;

	public SwipeDismissGridViewTouchListener(GridView gridView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(gridView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = gridView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		mGridView = gridView;
		mCallbacks = callbacks;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (mViewWidth < 2)
			mViewWidth = mGridView.getWidth();

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mPaused)
				return false;
			// Finds the touched cell.
			Rect rect = new Rect();
			int childCount = mGridView.getChildCount();
			int[] gridViewCoords = new int[2];
			mGridView.getLocationOnScreen(gridViewCoords);
			// Raw screen coordinates minus the grid's screen origin give a point in the grid's
			// frame, the frame that getHitRect fills for each child.
			int x = (int) motionEvent.getRawX() - gridViewCoords[0];
			int y = (int) motionEvent.getRawY() - gridViewCoords[1];
			View child;
			for (int i = 0; i < childCount; i++) {
				child = mGridView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					mDownView = child;
					break;
				}
			}
			if (mDownView != null) {
				mDownX = motionEvent.getRawX();
				mDownY = motionEvent.getRawY();
				mDownPosition = mGridView.getPositionForView(mDownView);
				// A negative position, a missing adapter, a disabled item or a refusal from
				// canDismiss leaves no tracker, so MOVE, UP and CANCEL ignore the rest of the
				// gesture.
				if (mDownPosition >= 0 && mGridView.getAdapter() != null
						&& mGridView.getAdapter().isEnabled(mDownPosition)
						&& mCallbacks.canDismiss(mDownPosition)) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(motionEvent);
				} else {
					mDownView = null;
				}
			}
			// Returns false so the grid still receives the DOWN for its own click and scroll
			// handling.
			return false;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (mVelocityTracker == null)
				break;
			// Only a cell that was being dragged is animated back; a gesture that never became a
			// swipe left the cell untouched.
			if (mDownView != null && mSwiping) {
				mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime)
						.setListener(null);
			}
			resetState();
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null)
				break;
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// The distance rule is more than half the grid width. With width 600, deltaX -320
			// exceeds 300 and dismisses to the left.
			if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
					&& absVelocityY < absVelocityX && mSwiping) {
				// A fling counts only in the direction of the swipe.
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = mVelocityTracker.getXVelocity() > 0;
			}
			if (dismiss && mDownPosition != GridView.INVALID_POSITION) {
				// Copied into finals because resetState below clears the fields before the slide
				// ends.
				final View downView = mDownView;
				final int downPosition = mDownPosition;
				// The count rises before the slide starts, so a collapse that ends meanwhile sees
				// a non-zero count and waits to report this cell with it.
				++mDismissAnimationRefCount;
				mDownView.animate().translationX(dismissRight ? mViewWidth : -mViewWidth)
						.alpha(0).setDuration(mAnimationTime)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								performDismiss(downView, downPosition);
							}
						});
			} else if (mSwiping) {
				mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime)
						.setListener(null);
			}
			resetState();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused)
				break;
			mVelocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - mDownX;
			float deltaY = motionEvent.getRawY() - mDownY;
			// Example: with slop 16 and deltaX 30, a deltaY of 10 (under 15) starts a swipe, and a
			// deltaY of 20 does not.
			if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				mSwiping = true;
				mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
				// Keeps parent views such as a ScrollView from taking over the gesture.
				mGridView.requestDisallowInterceptTouchEvent(true);
				// Cancels the grid's own touch handling (click, long press, scroll).
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				mGridView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX - mSwipingSlop);
				// Alpha falls linearly to 0 at half the grid width. With width 600, deltaX 150
				// gives 0.5.
				mDownView.setAlpha(Math.max(0f, Math.min(1f,
						1f - 2f * Math.abs(deltaX) / mViewWidth)));
				// Consuming the move keeps the grid from scrolling while a cell is dragged.
				return true;
			}
			break;
		}
		}
		return false;
	}

	private void resetState() {
		if (mVelocityTracker != null)
			mVelocityTracker.recycle();
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = GridView.INVALID_POSITION;
		mSwiping = false;
	}

	/**
	 * A dismissed position with its cell, kept until the last running dismissal ends.
	 */
	class PendingDismissData implements Comparable<PendingDismissData> {
		public int position;
		public View view;

		public PendingDismissData(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public int compareTo(PendingDismissData other) {
			// Sorts by descending position.
			return other.position - position;
		}
	}

	// Collapses the dismissed cell; when the last running animation ends, the callbacks get every
	// pending position at once and the cells are restored for reuse.
	private void performDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				--mDismissAnimationRefCount;
				if (mDismissAnimationRefCount == 0) {
					// The descending order puts the highest position first in the array handed to
					// onDismiss.
					Collections.sort(mPendingDismisses);
					int[] dismissPositions = new int[mPendingDismisses.size()];
					for (int i = mPendingDismisses.size() - 1; i >= 0; i--)
						dismissPositions[i] = mPendingDismisses.get(i).position;
					mCallbacks.onDismiss(mGridView, dismissPositions);
					// Resets the cells so a recycled view comes back visible.
					mDownPosition = GridView.INVALID_POSITION;
					for (PendingDismissData pendingDismiss : mPendingDismisses) {
						pendingDismiss.view.setAlpha(1f);
						pendingDismiss.view.setTranslationX(0);
						ViewGroup.LayoutParams plp = pendingDismiss.view.getLayoutParams();
						// Every pending cell gets the originalHeight of the collapse that ended
						// last, the one running this listener.
						plp.height = originalHeight;
						pendingDismiss.view.setLayoutParams(plp);
					}
					mPendingDismisses.clear();
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
		// The cell is added before the animation starts, so the list already holds it when the end
		// listener runs.
		mPendingDismisses.add(new PendingDismissData(dismissPosition, dismissView));
		animator.start();
	}
}
