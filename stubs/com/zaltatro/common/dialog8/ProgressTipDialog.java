// Stand-in for the host app's ProgressTipDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class ProgressTipDialog extends android.app.Dialog {

	public ProgressTipDialog(android.content.Context context) {
		super(context);
	}

	public ProgressTipDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public Object getContentLayout() {
		return null;
	}

	public Object getMessageView() {
		return null;
	}

	public void resetProgress(int i, boolean b) {
		
	}

	public void setDismissDelay(int i) {
		
	}

	public void setFinished(boolean b) {
		
	}

	public void setOnFinishRunnable(java.lang.Runnable runnable) {
		
	}

	public void setProgress(int i) {
		
	}
}
