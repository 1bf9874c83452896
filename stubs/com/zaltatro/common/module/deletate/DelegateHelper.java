// Stand-in for the host app's com.zaltatro.common.module.deletate.DelegateHelper (the host app is not part of this project).
package com.zaltatro.common.module.deletate;

public class DelegateHelper {
	public interface TitleClickListener {
		void onTitleClick(android.view.View view);
	}
}
