// Stand-in for the host app's com.zaltatro.common.msgcenter.badge.MsgBadgeHelper (the host app is not part of this project).
package com.zaltatro.common.msgcenter.badge;

public class MsgBadgeHelper {
	public MsgBadgeHelper(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void register() {
	}

	public void unregister() {
	}

	/** Shows the unread badge in a dot view or a number view (the host's badge). */
	public static class BadgeCallback {
		protected final android.widget.ImageView dot;
		protected final android.widget.TextView dotNum;

		public BadgeCallback(android.widget.ImageView dot, android.widget.TextView dotNum) {
			this.dot = dot;
			this.dotNum = dotNum;
		}

		public void hideBadge() {
			if (dot != null) {
				dot.setVisibility(android.view.View.GONE);
			}
			if (dotNum != null) {
				dotNum.setVisibility(android.view.View.GONE);
			}
		}

		public void showDot(int count) {
			if (dot != null) {
				dot.setVisibility(android.view.View.VISIBLE);
			}
			if (dotNum != null) {
				dotNum.setVisibility(android.view.View.GONE);
			}
		}

		public void showNumber(int showNum) {
			if (dotNum != null) {
				dotNum.setText(showNum > 99 ? "99+" : String.valueOf(showNum));
				dotNum.setVisibility(android.view.View.VISIBLE);
			}
			if (dot != null) {
				dot.setVisibility(android.view.View.GONE);
			}
		}
	}
}
