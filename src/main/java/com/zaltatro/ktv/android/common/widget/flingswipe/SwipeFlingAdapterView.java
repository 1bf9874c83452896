package com.zaltatro.ktv.android.common.widget.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter, the first item on top: the top card can be dragged and flung
 * out to the left or right (or sent out by {@link FlingCardListener#selectLeft()} /
 * {@link FlingCardListener#selectRight()}); then the {@link onFlingListener} removes the first
 * item from the adapter and the next card comes up.
 * <p>
 * While "on layout" ({@link #setIsOnLayout(boolean)}) a change of the adapter's data lays the cards
 * out anew and then tells the {@link OnResetRefreshListener}; otherwise the cards on screen stay
 * as they are. {@link #setHaveMoveCard(boolean)} lets the user drag the top card or not.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/** How many cards are shown at most. */
	private static final int MAX_VISIBLE = 2;
	/** How few items left make {@link onFlingListener#onAdapterAboutToEmpty(int)} be called. */
	private static final int MIN_ADAPTER_STACK = 2;

	private Adapter adapter;
	private DataSetObserver dataSetObserver;
	private onFlingListener flingListener;
	private onFlingListener2 flingListener2;
	private OnResetRefreshListener resetRefreshListener;
	private FlingCardListener flingCardListener;
	private View activeCard;
	private View frameChild;
	private boolean inLayout;
	private boolean isOnLayout = true;
	private boolean haveMoveCard = true;
	private boolean canSwipeOut = true;
	private boolean enableUpDownSwipe = true;
	private boolean rightSwipeUseFrameChild;

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// The cards are made after the caller's current step, as an adapter view lays out its
		// items later, so the caller can finish wiring the adapter (its callbacks) first.
		post(new Runnable() {
			@Override
			public void run() {
				relayoutCards();
			}
		});
	}

	/** The top card, or null when there is none. */
	@Override
	public View getSelectedView() {
		return activeCard;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

	public void setFlingListener(onFlingListener listener) {
		this.flingListener = listener;
	}

	public void setFlingListener2(onFlingListener2 listener) {
		this.flingListener2 = listener;
	}

	public void setOnResetRefreshListener(OnResetRefreshListener listener) {
		this.resetRefreshListener = listener;
	}

	/** Whether a change of the adapter's data lays the cards out anew. */
	public void setIsOnLayout(boolean isOnLayout) {
		this.isOnLayout = isOnLayout;
	}

	/** Whether the user may drag the top card. */
	public void setHaveMoveCard(boolean haveMoveCard) {
		this.haveMoveCard = haveMoveCard;
	}

	/** Whether a card dragged far enough leaves the stack (else it always goes back). */
	public void setCanSwipeOut(boolean canSwipeOut) {
		this.canSwipeOut = canSwipeOut;
	}

	public void setEnableUpDownSwipe(boolean enable) {
		this.enableUpDownSwipe = enable;
	}

	/** A view that moves with the top card (null for none). */
	public void setFrameChild(View frameChild) {
		this.frameChild = frameChild;
	}

	/** Whether a card leaving to the right takes the frame child with it. */
	public void setRightSwipeUseFrameChild(boolean use) {
		this.rightSwipeUseFrameChild = use;
	}

	/** The touch handler of the top card, or null when there is no top card. */
	public FlingCardListener getTopCardListener() {
		return flingCardListener;
	}

	public FlingCardListener getFlingCardListener() {
		return flingCardListener;
	}

	/** Makes the top card the active one again, with its touch handler. */
	public void initActiveCard() {
		int count = getChildCount();
		if (count == 0) {
			activeCard = null;
			flingCardListener = null;
			return;
		}
		activeCard = getChildAt(count - 1);
		flingCardListener = new FlingCardListener(this, activeCard, adapter != null && adapter.getCount() > 0
				? adapter.getItem(0) : null);
		activeCard.setOnTouchListener(flingCardListener);
	}

	/** Measures and places the card in this view. */
	public void measureCardView(View card) {
		if (card == null) {
			return;
		}
		measureChild(card, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		placeCard(card);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		inLayout = true;
		if (getChildCount() == 0 && adapter.getCount() > 0) {
			fillCards();
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				placeCard(getChildAt(i));
			}
		}
		inLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	boolean isHaveMoveCard() {
		return haveMoveCard;
	}

	boolean isCanSwipeOut() {
		return canSwipeOut;
	}

	boolean isEnableUpDownSwipe() {
		return enableUpDownSwipe;
	}

	View getFrameChild() {
		return frameChild;
	}

	boolean isRightSwipeUseFrameChild() {
		return rightSwipeUseFrameChild;
	}

	void onCardExitBefore(boolean isLeft) {
		if (flingListener2 != null) {
			flingListener2.onCardExitBefore(isLeft);
		}
	}

	void onCardScroll(float scrollProgressPercent) {
		if (flingListener != null) {
			flingListener.onScroll(scrollProgressPercent);
		}
	}

	void onCardReset() {
		if (flingListener2 != null) {
			flingListener2.onResetCardView();
		}
	}

	/** The top card has left: the listener drops the first item and the next card comes up. */
	void onCardExited(boolean toLeft, Object dataObject) {
		activeCard = null;
		flingCardListener = null;
		if (flingListener != null) {
			flingListener.removeFirstObjectInAdapter();
			if (toLeft) {
				flingListener.onLeftCardExit(dataObject);
			} else {
				flingListener.onRightCardExit(dataObject);
			}
		}
		relayoutCards();
	}

	private void relayoutCards() {
		removeAllViewsInLayout();
		activeCard = null;
		flingCardListener = null;
		if (adapter != null && adapter.getCount() > 0) {
			fillCards();
		}
		if (flingListener != null && adapter != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
			flingListener.onAdapterAboutToEmpty(adapter.getCount());
		}
		invalidate();
		super.requestLayout();
	}

	private void fillCards() {
		int count = Math.min(adapter.getCount(), MAX_VISIBLE);
		// The last added child is drawn on top: add from the bottom card up to the first item.
		for (int position = count - 1; position >= 0; position--) {
			View card = adapter.getView(position, null, this);
			if (card == null || card.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = card.getLayoutParams();
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(card, -1, lp, true);
			if (getMeasuredWidth() > 0) {
				measureChild(card, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
				placeCard(card);
			}
		}
		initActiveCard();
	}

	private void placeCard(View card) {
		int w = card.getMeasuredWidth();
		int h = card.getMeasuredHeight();
		int left = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2);
		int top = getPaddingTop();
		card.layout(left, top, left + w, top + h);
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			if (isOnLayout || getChildCount() == 0) {
				relayoutCards();
				if (resetRefreshListener != null) {
					resetRefreshListener.refreshComplete();
				}
			}
		}

		@Override
		public void onInvalidated() {
			relayoutCards();
		}
	}

	/** What happens to the cards. */
	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		/** The top card is dragged: -1 (far left) to 1 (far right), 0 in place. */
		void onScroll(float scrollProgressPercent);
	}

	/** Told before a card leaves, and when a dragged card goes back in place. */
	public interface onFlingListener2 {
		void onCardExitBefore(boolean isLeft);

		void onResetCardView();
	}

	/** Told when the cards were laid out anew after a data change. */
	public interface OnResetRefreshListener {
		void refreshComplete();
	}
}
