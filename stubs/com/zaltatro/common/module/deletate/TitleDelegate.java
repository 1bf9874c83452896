// Stand-in for the host app's com.zaltatro.common.module.deletate.TitleDelegate (the host app is not part of this project).
package com.zaltatro.common.module.deletate;

public class TitleDelegate {
	public interface OnTitleClickListener {
		void onTitleClick(android.view.View view);
	}
}
