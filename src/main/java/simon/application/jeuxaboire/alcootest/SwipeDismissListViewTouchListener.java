/*
 * Turns a horizontal drag on a ListView row into a removal. ACTION_DOWN picks the row under the
 * finger if the callbacks allow it and starts a velocity tracker. ACTION_MOVE decides once whether
 * the drag is a swipe, then moves and fades the row. ACTION_UP either slides the row out through
 * dismiss or animates it back, and reset ends the gesture. The scroll listener from
 * makeScrollListener sets mPaused, which blocks new and ongoing swipes while the user drags the
 * list.
 */
package simon.application.jeuxaboire.alcootest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe a row of a ListView sideways to remove it: past half the row's width, or with a fling,
 * the row slides out and its position is reported to the {@link DismissCallbacks}. Needs
 * Honeycomb MR1 (view animations).
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener
{

	public interface DismissCallbacks
	{

		/**
		 * @return whether the row at this position may be swiped away
		 */
		boolean canDismiss(int position);

		/**
		 * The rows at these positions were swiped away, highest position first.
		 */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;

	private final DismissCallbacks mCallbacks;

	private final int mSlop;

	/**
	 * Sixteen times the system minimum, so a slow release does not count as a fling.
	 */
	private final int mMinFlingVelocity;

	private final int mMaxFlingVelocity;

	private final long mAnimationTime;

	/**
	 * Non-null only between a swipeable ACTION_DOWN and the matching UP or CANCEL; every later
	 * branch tests it first, and reset relies on it being set.
	 */
	private VelocityTracker mVelocityTracker;

	private View mDownView;

	private int mDownPosition;

	private float mDownX;

	private float mDownY;

	private boolean mSwiping;

	private boolean mPaused;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks)
	{
		final ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	/**
	 * @return a scroll listener that stops looking for swipes while the list scrolls
	 */
	public AbsListView.OnScrollListener makeScrollListener()
	{
		return new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Only a finger-driven scroll pauses; a flinging or idle list accepts swipes
				// again.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (mPaused)
					return false;
				mDownPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
				if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition))
				{
					// Child views cover only the visible rows, so the child index is the position
					// minus the first visible one, e.g. position 12 with row 10 first gives child
					// 2.
					mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				}
				// The list still handles the press, for clicks and scrolling.
				return false;

			case MotionEvent.ACTION_MOVE:
				if (mVelocityTracker == null || mPaused)
					break;
				mVelocityTracker.addMovement(event);
				final float deltaX = event.getRawX() - mDownX;
				// A swipe starts once horizontal travel passes the slop and vertical travel stays
				// under half of it, e.g. 40 px across allows less than 20 px down.
				if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(event.getRawY() - mDownY) < Math.abs(deltaX) / 2)
				{
					mSwiping = true;
					mListView.requestDisallowInterceptTouchEvent(true);
					// Cancels the list's own press on the row.
					final MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mListView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSwiping)
				{
					mDownView.setTranslationX(deltaX);
					// The row fades to nothing at half the list width: with a width of 1000, 250
					// px moved gives alpha 0.5, and 500 px or more gives 0.
					mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mListView.getWidth()));
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (mVelocityTracker == null)
					break;
				mVelocityTracker.addMovement(event);
				// Velocities are in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				final float dx = event.getRawX() - mDownX;
				final float vx = mVelocityTracker.getXVelocity();
				final float absVx = Math.abs(vx);
				// A fling also needs mostly horizontal speed and a velocity pointing the same way
				// the row was moved, so flicking back toward the start does not dismiss.
				final boolean fling = mSwiping && absVx >= mMinFlingVelocity && absVx <= mMaxFlingVelocity
						&& Math.abs(mVelocityTracker.getYVelocity()) < absVx && (vx < 0) == (dx < 0);
				if (mSwiping && (Math.abs(dx) > mListView.getWidth() / 2 || fling))
					dismiss(mDownView, mDownPosition, dx > 0);
				else if (mSwiping)
					mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
				reset();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker == null)
					break;
				if (mSwiping)
					mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
				reset();
				break;
		}
		return false;
	}

	private void reset()
	{
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mDownView = null;
		mSwiping = false;
	}

	/**
	 * Slides the row out, then reports it and puts the row view back for reuse.
	 */
	private void dismiss(final View row, final int position, boolean right)
	{
		// Moves the row a full list width out on the side it was swiped, so it is off screen when
		// the callback runs.
		row.animate().translationX(right ? mListView.getWidth() : -mListView.getWidth()).alpha(0).setDuration(mAnimationTime)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						row.animate().setListener(null);
						// The row view may be reused by the adapter, so its offset and alpha are
						// restored before the list is told to remove the position.
						row.setTranslationX(0);
						row.setAlpha(1);
						mCallbacks.onDismiss(mListView, new int[] { position });
					}
				});
	}
}
