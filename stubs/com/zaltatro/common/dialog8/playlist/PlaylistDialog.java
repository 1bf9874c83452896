// Stand-in for the host app's PlaylistDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.playlist;

public class PlaylistDialog extends android.app.Dialog {

	public PlaylistDialog(android.content.Context context) {
		super(context);
	}

	public PlaylistDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void addBodyView(android.view.View view) {
		
	}

	public Object getTitleView() {
		return null;
	}

	public void setAutoDismiss(boolean b) {
		
	}

	public void setBodyView(android.view.View view) {
		
	}

	public Object setDialogListener(Object obj) {
		return null;
	}

	public void setHeaderView(android.view.View view) {
		
	}

	public void setNegativeText(String string) {
		
	}

	public void setTitleAreaDividerVisible(boolean b) {
		
	}

	public void setTitleView(android.view.View view) {
		
	}

	public void setTitleVisible(boolean b) {
		
	}
}
