/*
 * Tells the inviter how a song invite turned out: type 1 shows the "received" texts, and any other
 * type shows the rejection and appeal texts. The single negative button calls dispatchResult,
 * which reports to the ResponseCallback set through setResponseCallback. It calls onAccepted with
 * the invite id for type 1 and onRejected for type 2, and does nothing for other types or when no
 * callback is set.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;

public class InviteResponseDialog extends KtvContentDialog implements DialogClickListener {

	private Activity activity;
	private TextView titleView;
	private TextView messageView;
	// 1 = accepted, 2 = rejected
	private int inviteType = 1;
	private String targetName = "她";
	private long inviteId = 0;
	private ResponseCallback responseCallback;

	public InviteResponseDialog(Activity activity, int inviteType, long inviteId, String targetName) {
		super(activity);
		this.activity = activity;
		this.inviteType = inviteType;
		this.inviteId = inviteId;
		this.targetName = targetName;
		initViews();
		setCanceledOnTouchOutside(false);
		setTitleVisible(false);
		// The dialog registers itself as its own click listener, so the three DialogClickListener
		// methods below receive the button presses.
		setOnDialogClickListener(this);
		setNegativeHint("我知道了");
		setButtonMode(0);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ei, null);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.xu);
		messageView = (TextView) findViewById(R.id.xv);
		// Any value other than 1, not just 2, gets the rejection texts here, whereas
		// dispatchResult only reacts to 1 and 2.
		if (inviteType == 1) {
			titleView.setText("已收歌");
			messageView.setText("对方已收到你的约歌礼物；\n该作品已公开展示在对方的个人主页。");
		} else {
			titleView.setText("已拒收作品");
			messageView.setText("对方有7天时间可以提起申诉。\n如果对方未提起申诉、或申诉失败，将返还约歌时扣除的唱币。");
		}
	}

	@Override
	public void onPositiveClick() {
	}

	@Override
	public void onOptionClick(DialogOption option) {
	}

	@Override
	public void onNegativeClick() {
		dispatchResult();
	}

	private void dispatchResult() {
		if (inviteType == 1) {
			if (responseCallback != null) {
				responseCallback.onAccepted(inviteId);
			}
		} else if (inviteType == 2) {
			if (responseCallback != null) {
				responseCallback.onRejected();
			}
		}
	}

	public void setResponseCallback(ResponseCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	public interface ResponseCallback {
		void onAccepted(long inviteId);

		void onRejected();
	}
}
