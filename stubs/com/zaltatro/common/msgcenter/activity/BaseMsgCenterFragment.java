// Stand-in for the host app's com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment (the host app is not part of this project).
package com.zaltatro.common.msgcenter.activity;

public class BaseMsgCenterFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
	public java.lang.Object refreshListener;
	public java.lang.Object id;
	public java.lang.Object opusPlayer;
	public java.lang.Object subscription;
	public java.lang.Object l;

	public BaseMsgCenterFragment() {
	}

	public void onFragmentResume() {
		super.onFragmentResume();
	}

	public void onFragmentPause() {
		super.onFragmentPause();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
	}

	protected void onSkinAllChanged() {
	}
}
