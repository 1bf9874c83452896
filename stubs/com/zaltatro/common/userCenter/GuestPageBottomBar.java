// Stand-in for the host app's com.zaltatro.common.userCenter.GuestPageBottomBar (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class GuestPageBottomBar extends android.widget.LinearLayout {
	public GuestPageBottomBar(android.content.Context context) {
		super(context);
	}

	public GuestPageBottomBar(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public GuestPageBottomBar(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public static com.zaltatro.common.userCenter.GuestPageBottomBar create(int value, int value2, java.lang.Object obj, android.os.Looper looper) {
		return obj instanceof android.support.v4.app.Fragment && ((android.support.v4.app.Fragment) obj).getContext() != null ? new GuestPageBottomBar(((android.support.v4.app.Fragment) obj).getContext()) : null;
	}

	public void setShowKsong(boolean flag) {
	}

	public void setInviteClickListener(java.lang.Object obj) {
	}

	public void setFollowStatus(java.lang.Object obj) {
	}

	public void setmIconUrl(java.lang.Object obj) {
	}

	public void setmNickName(java.lang.Object obj) {
	}


	public interface OnInviteClickListener {
	}
}
