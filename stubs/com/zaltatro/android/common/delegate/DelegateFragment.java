// Stand-in for the host app's com.zaltatro.android.common.delegate.DelegateFragment (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

public class DelegateFragment extends com.zaltatro.common.base.AbsFrameworkFragment {
	public java.lang.Object swipeDelegateBuilder;
	public android.widget.ListAdapter adapter;
	public java.lang.String mPagePath;
	public java.lang.Object event;
	public java.lang.Object value;
	public java.lang.Object titleView;
	public java.lang.Object wxShareListener;

	public DelegateFragment() {
	}

	public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
	}

	public void onPageSelected(int value) {
	}

	public void onPageScrolled(int value, float value2, int value3) {
	}

	public void onPageSelectedAfterAnimation(int value) {
	}

	public void onPageScrollStateChanged(int value) {
	}

	public void onFragmentResume() {
	}

	/** The host activity the screen is in (null when it is not one of the host's activities). */
	@Override
	public com.zaltatro.android.common.activity.AbsBaseActivity getContext() {
		android.support.v4.app.FragmentActivity a = getActivity();
		return a instanceof com.zaltatro.android.common.activity.AbsBaseActivity
				? (com.zaltatro.android.common.activity.AbsBaseActivity) a : null;
	}

	public java.lang.String getIdentifier() {
		return "";
	}

	private SwipeDelegate swipeDelegate;

	/** Gives the screen tabs and pages (see {@link SwipeDelegate}). */
	public void enableSwipeDelegate(com.zaltatro.android.common.delegate.DelegateFragment delegateFragment) {
		if (swipeDelegate == null) {
			swipeDelegate = new SwipeDelegate(delegateFragment);
		}
	}

	public void initDelegates() {
	}

	/** The screen's tabs, or null when it has none (enableSwipeDelegate not called). */
	public SwipeDelegate getSwipeDelegate() {
		return swipeDelegate;
	}

	public void runOnUITread(java.lang.Object obj) {
	}

	public void onFragmentPause() {
	}

	public java.lang.String getSourcePath() {
		return "";
	}

	public java.lang.Object getPageKey() {
		return null;
	}

	public void enableTitleDelegate() {
	}

	private com.zaltatro.common.module.deletate.TitleDelegate titleDelegate;

	/** The page's title bar (drawn by the host). */
	public com.zaltatro.common.module.deletate.TitleDelegate getTitleDelegate() {
		if (titleDelegate == null) {
			titleDelegate = new com.zaltatro.common.module.deletate.TitleDelegate(getActivity());
		}
		return titleDelegate;
	}

	public void onActivityCreated(android.os.Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	protected void onSkinAllChanged() {
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void hideBadge() {
	}

	public void showDot(int value) {
	}

	public void showNumber(int value) {
	}

	public java.lang.Object getApplicationContext() {
		return null;
	}

	public java.lang.Object getCurrentFragment() {
		return null;
	}

	public void onCreate(android.os.Bundle bundle) {
		super.onCreate(bundle);
	}

	public void setUserVisibleHint(boolean flag) {
		super.setUserVisibleHint(flag);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void showToast(java.lang.String text) {
	}

	/** A view of the fragment's own view tree. */
	public android.view.View findViewById(int value) {
		return getView() == null ? null : getView().findViewById(value);
	}

	public void setOnScrollListener(java.lang.Object obj, android.widget.ListView listView) {
	}

	public android.view.View getScrollableView() {
		return null;
	}

	public void onFragmentFirstStart() {
	}

	/** The host activity's background looper (the fragment's work runs there). */
	public android.os.Looper getWorkLooper() {
		android.support.v4.app.FragmentActivity a = getActivity();
		return a instanceof com.zaltatro.common.base.AbsFrameworkActivity
				? ((com.zaltatro.common.base.AbsFrameworkActivity) a).getWorkLooper() : null;
	}

	public interface ScrollLoadListener {
	}
}
