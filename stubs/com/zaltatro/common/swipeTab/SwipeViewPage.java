// Stand-in for the host app's SwipeViewPage (the host app is not part of this project).
package com.zaltatro.common.swipeTab;

/**
 * A ViewPager in which a, selectPage and setCurrentPage all just call setCurrentItem, and which
 * calls the edge listener on each move touch while the current page is the first or the last. The
 * swipe, callback, sliding and release methods have empty bodies and ignore their arguments, so
 * the listener interfaces' defaults (swiping allowed both ways) are never consulted here.
 */
public class SwipeViewPage extends android.support.v4.view.ViewPager {

	public SwipeViewPage(android.content.Context context) {
		super(context);
	}

	public SwipeViewPage(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(int i, boolean b) {
		setCurrentItem(i, b);
	}

	private OnEdgeListener edgeListener;

	/** Told when the user drags against the first or the last page. */
	public void setOnEdgeListener(OnEdgeListener listener) {
		edgeListener = listener;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		if (edgeListener != null && ev.getActionMasked() == android.view.MotionEvent.ACTION_MOVE
				&& getAdapter() != null
				&& (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1)) {
			edgeListener.onEdgeReached();
		}
		return super.onTouchEvent(ev);
	}

	public void addSwipeListener(Object obj) {
		
	}

	public void release() {
		
	}

	public void selectPage(int i, boolean b) {
		setCurrentItem(i, b);
	}

	public void setCurrentPage(int i, boolean b) {
		setCurrentItem(i, b);
	}

	public void setPageChangeCallback(Object obj) {
		
	}

	public void setSlidingEnabled(boolean b) {
		
	}

	public void setSwipeCallback(Object obj) {
		
	}

	public void setSwipeDirectionListener(Object obj) {
		
	}

	public void setSwipeListener(Object obj) {
		
	}

	public void setSwipeStateProvider(Object obj) {
		
	}

	public interface OnSwipeListener {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public static interface SwipeStateProvider {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public interface SwipeDirectionListener {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public interface SwipeCallback {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public interface PageChangeCallback {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public interface SwipeListener {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}

	public interface OnEdgeListener {

		default boolean canLeftSwipe() {
			return true;
		}

		default boolean canRightSwipe() {
			return true;
		}

		default void onPageSelected(int position, boolean fromUser) {
		}

		default void onPageSelectedAfterAnimation(int position) {
		}

		default void onSwipePage(int position) {
		}

		default void onTabClicked(int position) {
		}

		default void onPageChanged(int position, boolean fromUser) {
		}

		default void onTabSelected(int index) {
		}

		default void onEdgeReached() {
		}
	}
}
