// Stand-in for the host app's ViewPager (the host app is not part of this project).
package com.zaltatro.common.base;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(android.content.Context context) {
		super(context);
	}

	public ViewPager(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * The host pager's listener: the selected page also says whether the user moved it. Either
	 * selected form may be implemented; the pager calls the one-argument form.
	 */
	public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {

		default void onPageSelected(int position, boolean fromUser) {
		}

		@Override
		default void onPageSelected(int position) {
			onPageSelected(position, true);
		}
	}

	/** The host's page listener: a = scrolled, b_ = selected, c = scroll state changed. */
	public interface e extends OnPageChangeListener {

		@Override
		default void onPageScrolled(int position, float offset, int offsetPixels) {
			a(position, offset, offsetPixels);
		}

		@Override
		default void onPageSelected(int position) {
			b_(position);
			onPageSelected(position, true);
		}

		/** The selected page, with whether the user moved it: handed to a(int, boolean). */
		@Override
		default void onPageSelected(int position, boolean fromUser) {
			a(position, fromUser);
		}

		default void a(int position, boolean fromUser) {
		}

		@Override
		default void onPageScrollStateChanged(int state) {
			c(state);
		}

		default void a(int position, float offset, int offsetPixels) {
		}

		default void b_(int position) {
		}

		/** The selected page after its scroll animation ended. */
		default void onPageSelectedAfterAnimation(int position) {
		}

		default void c(int state) {
		}
	}
}
