// Stand-in for the host app's com.zaltatro.android.common.delegate.SwipeDelegate (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

public class SwipeDelegate {
	public static class PageBuilder {
		public PageBuilder() {
		}

		public void addPage(com.zaltatro.common.base.AbsFrameworkFragment absFrameworkFragment, java.lang.String text, java.lang.String text2) {
		}
	}
	public static class TabBuilder {
		public TabBuilder() {
		}

		public void addTab(com.zaltatro.common.base.AbsFrameworkFragment absFrameworkFragment, java.lang.String text, java.lang.String text2) {
		}
	}
	public static class ViewPageAdapter extends android.support.v4.view.PagerAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public boolean isViewFromObject(android.view.View view, java.lang.Object object) {
			return view == object;
		}
		public ViewPageAdapter(java.lang.Object obj, java.lang.Object obj2) {
		}

		public void setKeepFragments(boolean flag) {
		}

		public void notifyPageSelected(int value) {
		}

		public void setFragments(java.util.ArrayList arrayList, java.util.ArrayList arrayList2, int value) {
		}
	}
}
