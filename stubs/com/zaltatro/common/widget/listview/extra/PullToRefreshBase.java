// Stand-in for the host app's pull-to-refresh container (the host app is not part of this project).
package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Holds one refreshable view that fills it. A refresh starts through {@link #setRefreshing()}, or a
 * finger pull past {@link #PULL_DP} from the start (or end) of the view where the mode lets it pull
 * from there, and tells the listeners; {@link #onRefreshComplete()} ends it. No pull is drawn.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public static final Mode a = PULL_FROM_START;

		public boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public static enum Orientation {
		VERTICAL, HORIZONTAL;

		public static final Orientation a = VERTICAL;
		public static final Orientation b = HORIZONTAL;
	}

	public static enum AnimationStyle {
		ROTATE, FLIP;

		/** The style of an attribute value: 1 is FLIP, any other value ROTATE. */
		public static AnimationStyle mapIntToValue(int modeInt) {
			return modeInt == 1 ? FLIP : ROTATE;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mScrollingWhileRefreshingEnabled;
	private float mFriction = 2.0f;
	protected OnRefreshListener<T> mOnRefreshListener;
	protected OnRefreshListener2<T> mOnRefreshListener2;
	/** How far a pull (the finger's way over the friction) goes before it refreshes, in dp. */
	private static final int PULL_DP = 40;
	private float mDownX, mDownY;
	private boolean mPulling;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView != null) {
			// Wrapped in a frame, so views such as a list's empty view can sit beside it in its parent.
			FrameLayout wrapper = new FrameLayout(context);
			wrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			super.addView(wrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared in XML go into the refreshable view when it is a group.
		if (mRefreshableView instanceof ViewGroup && child != mRefreshableView) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		if (mode != null) {
			mMode = mode;
			mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		}
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode.permitsPullToRefresh();
	}

	public final boolean isScrollingWhileRefreshingEnabled() {
		return mScrollingWhileRefreshingEnabled;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public void setFriction(float friction) {
		mFriction = friction;
	}

	public float getFriction() {
		return mFriction;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		mState = State.MANUAL_REFRESHING;
		onRefreshing(doScroll);
		callRefreshListener();
	}

	protected void onRefreshing(boolean doScroll) {
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			mState = State.RESET;
			onReset();
		}
	}

	public void onRefreshing() {
		setRefreshing();
	}

	protected void onReset() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return takePull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean taken = takePull(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN && isPullToRefreshEnabled();
		if (mPulling && event.getActionMasked() == MotionEvent.ACTION_UP) {
			mPulling = false;
			if (Math.abs(event.getY() - mDownY) / mFriction >= PULL_DP * getResources().getDisplayMetrics().density) {
				setRefreshing(true);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
		}
		return taken;
	}

	/** Whether the finger pulls the view: down at its start or up at its end, as the mode lets it. */
	private boolean takePull(MotionEvent event) {
		if (!isPullToRefreshEnabled() || isRefreshing()) {
			return mPulling = false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
			mPulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			float dy = event.getY() - mDownY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dy) > Math.abs(event.getX() - mDownX)) {
				if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
					mPulling = true;
				} else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
					mPulling = true;
				}
			}
		}
		return mPulling;
	}
}
