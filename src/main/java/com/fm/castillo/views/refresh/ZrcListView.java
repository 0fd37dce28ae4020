package com.fm.castillo.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh and load-more. The header and footer are not rows: the list
 * opens a strip of top (or bottom) padding and the {@link SimpleHeader} ({@link SimpleFooter})
 * paints it, so rows, header rows and positions stay those of a plain ListView. Pulling down at
 * the top past the header's full height starts a refresh; reaching the last row starts a load-more.
 */
public class ZrcListView extends ListView {

	/** Scroll states reported to {@link OnScrollStateListener}. */
	public static final int EDGE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;

	/** Start of a refresh or of a load-more. */
	public interface OnStartListener {
		void onStart();
	}

	/** EDGE, DOWN (pulling down at the top) or UP (pushing up at the bottom). */
	public interface OnScrollStateListener {
		void onChange(int state);
	}

	/** Item tap; {@code position} is the adapter position, header rows not counted. */
	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader mHeader;
	private SimpleFooter mFooter;
	private OnStartListener mRefreshListener;
	private OnStartListener mLoadMoreListener;
	private OnScrollStateListener mStateListener;
	private int mTopInAnim;
	private int mBottomInAnim;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private int mState = EDGE;
	/** Padding from the layout; the header and footer strips are added to it. */
	private int mBaseTop;
	private int mBaseBottom;
	private int mHeadShown;
	private int mFootShown;
	private boolean mStickTop;
	private float mLastY = -1;
	private float mPull;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int mFirst = -1;
	private int mLast = -1;
	private ValueAnimator mHeadAnim;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once, because setPadding later changes the live padding and these values are needed
		// to rebuild it.
		mBaseTop = getPaddingTop();
		mBaseBottom = getPaddingBottom();
		// This takes the list's only scroll-listener slot. A caller's setOnScrollListener would
		// replace it, which ends the row animations and the load-more on scroll.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int total) {
				// The last visible position is first plus count minus 1; with no visible rows it
				// is first minus 1.
				onRowsScrolled(first, first + visibleCount - 1);
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		mHeader = header;
	}

	public void setFootable(SimpleFooter footer) {
		mFooter = footer;
	}

	public void setItemAnimForTopIn(int animRes) {
		mTopInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		mBottomInAnim = animRes;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mLoadMoreListener = listener;
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		mStateListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = position - getHeaderViewsCount();
				// ListView positions count the header and footer rows. With one header and 10
				// adapter rows, positions 1..10 map to 0..9, and taps on header or footer rows are
				// dropped.
				if (adapterPosition >= 0 && adapterPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount())
					listener.onItemClick(ZrcListView.this, view, adapterPosition, id);
			}
		});
	}

	/** Shows the header loading and calls the refresh listener; does nothing without a listener. */
	public void refresh() {
		// A call during a refresh is ignored, so the listener runs once per refresh.
		if (mRefreshListener == null || mRefreshing)
			return;
		mRefreshing = true;
		if (mHeader != null) {
			// Cancels a collapse still pending from an earlier message, which would otherwise
			// close the header while it loads.
			removeCallbacks(mCollapse);
			mHeader.setState(SimpleHeader.LOADING, null);
			animateHeader(mHeader.getFullHeight());
		}
		mRefreshListener.onStart();
	}

	/** Ends a refresh: the header shows {@code msg} for a moment, then collapses. */
	public void setRefreshSuccess(String msg) {
		// Cleared even when there is no header, so a later refresh can start.
		mRefreshing = false;
		if (mHeader == null)
			return;
		mHeader.setState(SimpleHeader.MESSAGE, msg);
		invalidate();
		removeCallbacks(mCollapse);
		// The message shows for 800 ms before the 250 ms collapse begins.
		postDelayed(mCollapse, 800);
	}

	private Runnable mCollapse = new Runnable() {
		@Override
		public void run() {
			animateHeader(0);
		}
	};

	/** Ends a load-more: the footer stops and hides. */
	public void stopLoadMore() {
		mLoadingMore = false;
		if (mFooter != null) {
			// No animation here: the footer strip closes at once.
			mFooter.setState(SimpleHeader.REST, null);
			mFootShown = 0;
			// Keeps the current top padding, which may include the header strip.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mBaseBottom);
		}
	}

	private void startLoadMore() {
		if (mLoadMoreListener == null || mLoadingMore)
			return;
		mLoadingMore = true;
		if (mFooter != null) {
			mFooter.setState(SimpleHeader.LOADING, null);
			mFootShown = mFooter.getFullHeight();
			// The bottom padding opens room for the footer below the last row.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mBaseBottom + mFootShown);
		}
		mLoadMoreListener.onStart();
	}

	/** Opens the header strip to {@code height}; rows at the top move down with it. */
	private void setHeaderShown(int height) {
		// Read before the padding change, which can move the rows.
		boolean atTop = getFirstVisiblePosition() == 0;
		mHeadShown = Math.max(0, height);
		setPadding(getPaddingLeft(), mBaseTop + mHeadShown, getPaddingRight(), getPaddingBottom());
		// An empty list has no row to pin.
		mStickTop = atTop && getCount() > 0;
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		// A padding change makes the list keep its rows where they were; after the header strip
		// moved at the top, the first row goes right under it instead.
		if (mStickTop) {
			mStickTop = false;
			// Row 0 at offset 0 from the top padding, which is just below the strip.
			setSelectionFromTop(0, 0);
		}
		super.layoutChildren();
	}

	/** Moves the header strip to {@code height} in a short animation. */
	private void animateHeader(int height) {
		// Cancelled first so that two animators never write mHeadShown at the same time.
		if (mHeadAnim != null)
			mHeadAnim.cancel();
		// Starts from the current height, so an interrupted animation continues from where it
		// stopped.
		mHeadAnim = ValueAnimator.ofInt(mHeadShown, height);
		mHeadAnim.setDuration(250);
		mHeadAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int h = (Integer) animation.getAnimatedValue();
				setHeaderShown(h);
				// REST stops the header painting; while a refresh runs, the header keeps its
				// LOADING state.
				if (h == 0 && !mRefreshing)
					mHeader.setState(SimpleHeader.REST, null);
			}
		});
		mHeadAnim.start();
	}

	private void setState(int state) {
		// The listener hears each change once, not on every move event.
		if (state != mState) {
			mState = state;
			if (mStateListener != null)
				mStateListener.onChange(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painted after the rows, on the padding strips the rows leave free.
		super.dispatchDraw(canvas);
		boolean spinning = false;
		if (mHeader != null && mHeadShown > 0)
			spinning = mHeader.draw(canvas, 0, mBaseTop, getWidth(), mBaseTop + mHeadShown);
		if (mFooter != null && mFootShown > 0) {
			int bottom = getHeight() - mBaseBottom;
			spinning |= mFooter.draw(canvas, 0, bottom - mFootShown, getWidth(), bottom);
		}
		// Redraws every 100 ms while spinning, matching the spinner's 100 ms step.
		if (spinning)
			postInvalidateDelayed(100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The next gesture starts without a previous y.
			mLastY = -1;
			setState(EDGE);
			// mPull above 0 means this gesture pulled the header, so the list gets no up event and
			// no row is tapped. mHeader is set here, because mPull only grows when a header
			// exists.
			if (mPull > 0) {
				mPull = 0;
				// a refresh started meanwhile keeps the header
				if (mHeadShown >= mHeader.getFullHeight() && mRefreshListener != null)
					refresh();
				else if (!mRefreshing)
					animateHeader(0);
				return true;
			}
			return super.onTouchEvent(ev);
		}
		float y = ev.getRawY();
		// The first event of a gesture only records y, since there is no delta yet.
		if (mLastY < 0 || action == MotionEvent.ACTION_DOWN) {
			mLastY = y;
			// a touch stops a collapsing pull where it is, and the pull goes on from there
			if (mHeadAnim != null && mHeader.getState() == SimpleHeader.PULL) {
				mHeadAnim.cancel();
				mPull = mHeadShown;
			}
			return super.onTouchEvent(ev);
		}
		float dy = y - mLastY;
		mLastY = y;
		// Other events, such as a second finger going up or down, only update y.
		if (action != MotionEvent.ACTION_MOVE)
			return super.onTouchEvent(ev);
		// pull the header down at the top, unless a refresh or its message is showing
		if (mHeader != null && !mRefreshing && mHeader.getState() != SimpleHeader.MESSAGE
				&& (mPull > 0 || (dy > 0 && !canScrollList(-1)))) {
			if (mPull == 0) {
				// the list lets go of this gesture: no row stays pressed or gets a tap
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Half the finger's travel, so a 112dp pull opens the 56dp strip fully. Pushing back
			// up shrinks it, never below 0.
			mPull = Math.max(0, mPull + dy / 2);
			mHeader.setState(SimpleHeader.PULL, null);
			setHeaderShown((int) mPull);
			// Once pushed back to 0 the state returns to EDGE, and later moves reach the list
			// again.
			setState(mPull > 0 ? DOWN : EDGE);
			return true;
		}
		// Pushing up with no rows below starts a load-more even when the list cannot scroll, as
		// with a short list.
		if (dy < 0 && !canScrollList(1)) {
			setState(UP);
			startLoadMore();
		} else if (dy != 0) {
			setState(EDGE);
		}
		return super.onTouchEvent(ev);
	}

	/** Animates rows that scrolled into view and starts a load-more at the last row. */
	private void onRowsScrolled(int first, int last) {
		boolean scrolling = mScrollState != OnScrollListener.SCROLL_STATE_IDLE;
		// Before the first report mLast is -1, so the rows shown at first are not animated.
		if (scrolling && mLast >= 0) {
			if (mTopInAnim != 0)
				for (int p = first; p < mFirst && p <= last; p++)
					animateRow(p, first, mTopInAnim);
			if (mBottomInAnim != 0)
				for (int p = Math.max(mLast + 1, first); p <= last; p++)
					animateRow(p, first, mBottomInAnim);
		}
		mFirst = first;
		mLast = last;
		// The last adapter row, with footers not counted. With no adapter rows it falls below the
		// header count, and no load-more starts.
		int lastRow = getCount() - getFooterViewsCount() - 1;
		// Only while scrolling, so a layout pass that merely shows the last row starts no
		// load-more.
		if (scrolling && lastRow >= getHeaderViewsCount() && last >= lastRow)
			startLoadMore();
	}

	private void animateRow(int position, int first, int animRes) {
		if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount())
			return;
		// getChildAt counts from the first visible row, not from position 0.
		View row = getChildAt(position - first);
		if (row != null)
			row.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}
}
