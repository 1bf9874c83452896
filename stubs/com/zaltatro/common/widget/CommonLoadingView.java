// Stand-in for the host app's CommonLoadingView (the host app is not part of this project).
package com.zaltatro.common.widget;

/** A loading text with an animated drawable beside it (callers read it as a TextView too). */
public class CommonLoadingView extends android.widget.TextView {

	public CommonLoadingView(android.content.Context context) {
		super(context);
	}

	public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final LoadingPresenter loadingPresenter = new LoadingPresenter();

	public LoadingPresenter getLoadingPresenter() {
		return loadingPresenter;
	}

	public static class LoadingPresenter {
		private int timeSpec;
		private boolean loading;

		public void setTimeSpec(int timeSpec) {
			this.timeSpec = timeSpec;
		}

		public int getTimeSpec() {
			return timeSpec;
		}

		public void startLoading() {
			loading = true;
		}

		public boolean isLoading() {
			return loading;
		}
	}

	public void startAnimationDrawable() {
		
	}
}
