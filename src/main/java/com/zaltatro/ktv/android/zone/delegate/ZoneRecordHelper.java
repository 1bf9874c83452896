/*
 * A popup menu that, for one user, offers inviting them to sing, blocking them, or opening a
 * report screen. setInviteInfo (and setRelation for reports and blocks) must be called before a
 * click, since onClick acts only when the stored userId is positive. Blocking opens a confirm
 * dialog whose positive button posts message 2 to BlockHandler on the background looper passed in.
 * That thread sends the blacklist request, and the result goes back as message 5 to ToastHandler
 * on the main looper to show an icon toast. release clears both handler queues and closes the
 * dialog when the host goes away.
 */
package com.zaltatro.ktv.android.zone.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.toast.IconToast;
import com.zaltatro.common.userCenter.BlacklistEvent;
import com.zaltatro.common.userinfo.protocol.BlacklistProtocol;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class ZoneRecordHelper extends PopupWindow implements View.OnClickListener {
	/**
	 * Held weakly so the helper does not keep the fragment alive. release sets it to null, after
	 * which the report action does nothing.
	 */
	private WeakReference<AbsFrameworkFragment> fragmentRef;
	private int fromType;
	private Activity activity;
	private int userId;
	private int sourceType;
	private String sourceText;
	private int relation;

	public ZoneRecordHelper(Activity activity, AbsFrameworkFragment fragment, Looper backgroundLooper) {
		super(activity);
		this.activity = activity;
		fragmentRef = new WeakReference<AbsFrameworkFragment>(fragment);
		// The block handler runs on the caller's looper so the network request in addToBlacklist
		// stays off the main thread, while toasts have to come back through the main looper.
		blockHandler = new BlockHandler(backgroundLooper, this);
		toastHandler = new ToastHandler(Looper.getMainLooper(), this);
	}

	public void release() {
		fragmentRef = null;
		// Dropping queued messages cancels a block request that has not been handled yet and
		// discards any result toast not yet shown.
		toastHandler.removeCallbacksAndMessages(null);
		blockHandler.removeCallbacksAndMessages(null);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	public void setInviteInfo(int userId, int sourceType, String sourceText) {
		this.userId = userId;
		this.sourceType = sourceType;
		this.sourceText = sourceText;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	@Override
	public void onClick(View view) {
		// The popup is dismissed first so it does not stay on screen over the dialog or the
		// launched screen.
		dismiss();
		if (userId > 0) {
			int i = view.getId();
			if (i == R.id.menu_invite_song) {
				inviteSong();

			} else if (i == R.id.menu_block_user) {
				blockUser();

			} else if (i == R.id.menu_report_user) {
				// The report screen is started by class name from the fragment, so a collected or
				// released fragment skips it; any exception while starting it is swallowed.
				if (fragmentRef != null && fragmentRef.get() != null) {
					try {
						Intent launchIntent = new Intent();
						launchIntent.setClassName(fragmentRef.get().getActivity(),
								"com.zaltatro.android.app.msgchat.ReportDetailActivity");
						launchIntent.putExtra("guest_user_id", userId);
						launchIntent.putExtra("user_relation", relation);
						// For example, fromType 7 is sent as 5, while fromType 2 stays 2.
						launchIntent.putExtra("userFrom", ZoneRecordHelper.this.toUserFrom(fromType));
						fragmentRef.get().startActivity(launchIntent);
					} catch (Exception ignored) {
					}

				}

			}
		} else {
			ToastUtils.showMessage(activity, "");
		}
	}

	// types 0 to 4 are passed on as they are, every other type becomes 5
	private int toUserFrom(int fromType) {
		int i = 5;
		switch (fromType) {
			default:
				break;
			case 0:
				i = 0;
				break;
			case 1:
				i = 1;
				break;
			case 2:
				i = 2;
				break;
			case 3:
				i = 3;
				break;
			case 4:
				i = 4;
				break;
		}
		return i;
	}

	private void inviteSong() {
        com.zaltatro.ktv.android.common.user.LoginHelper.runAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                // userId is checked again because this runs only after login, possibly later. A
                // null sourceText is sent as an empty string.
                if (userId > 0) {
                    InviteSongHelper.startInvite(activity, UserInfoHelper.getUserId(), userId,
                            sourceType, sourceText == null ? "" : sourceText, "", null);
                }
            }
        });
	}

	private Context getContext() {
		return activity;
	}

	private void blockUser() {
		// Network and login are checked here and again on the positive click, since either may
		// change while the dialog is open.
		if (!DensityUtils.isNetworkAvailable(getContext())) {
			showToast(R.string.network_unavailable, -1);
			return;
		}
		if (!LoginHelper.isLoggedIn()) {
			DensityUtils.startLogin(getContext());
			return;
		}

		// A dialog still showing from an earlier click is closed before the field is replaced, so
		// only one confirm dialog is open at a time.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}

		confirmDialog = new com.zaltatro.common.dialog8.popdialogs.ConfirmDialog(getContext());
		confirmDialog.setMessage("拉黑后，你将不再收到对方的消息，可在“设置-消息设置-黑名单”中解除。");
		confirmDialog.setTitle("");
		confirmDialog.setOnDialogClickListener(new com.zaltatro.common.dialog8.OnDialogClickListener() {
			public void onPositiveClick() {
				if (!DensityUtils.isNetworkAvailable(getContext())) {
					showToast(R.string.network_unavailable, -1);
				} else {
					if (!LoginHelper.isLoggedIn()) {
						DensityUtils.startLogin(getContext());
					} else {
						// The dialog is dismissed only when the network is available; with no
						// network it stays open after the toast.
						blockHandler.sendEmptyMessage(2);
					}
					confirmDialog.dismiss();
				}
			}

			public void onOptionClick(DialogOption option) {
			}

			public void onNegativeClick() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	private void postToast(String message, int iconRes) {
		// This is called on the block handler's thread, so the toast goes through the main-looper
		// handler with the icon in arg1 and the text in obj.
		toastHandler.obtainMessage(5, iconRes, 0, message).sendToTarget();
	}

	private void showToast(int messageRes, int iconRes) {
		showToast(getContext().getString(messageRes), iconRes);
	}

	private void showToast(String message, int iconRes) {
		IconToast.make(getContext(), iconRes, message, 0).show();
	}

	private void addToBlacklist() {
		// A blocking call made on the block handler's thread; userId is sent as its decimal
		// string.
		BlacklistProtocol.Result result = BlacklistProtocol.request("" + userId, fromType, 1, 0, "", 0);
		if (result.status == 1) {
			// Only a status of 1 posts a BlacklistEvent, carrying userId and relation, on the
			// default EventBus. Every failure branch below shows a toast with the fail icon.
			EventBus.getDefault().post(new BlacklistEvent(userId, relation));
			postToast("成功加黑名单", R.drawable.toast_success_icon);
		} else {
			if (result.errorCode == 31704) {
				postToast("", R.drawable.toast_fail_icon);
				return;
			}
			if ((result.errorCode == 10403) || (result.errorCode == 20001)) {
				postToast("", R.drawable.toast_fail_icon);
			} else {
				postToast("", R.drawable.toast_fail_icon);
			}
		}

	}

	// message 5 shows a toast with the text in obj and the icon in arg1
	private static class ToastHandler extends Handler {
		private WeakReference<ZoneRecordHelper> owner;

		public ToastHandler(Looper looper, ZoneRecordHelper helper) {
			super(looper);
			owner = new WeakReference<ZoneRecordHelper>(helper);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			default:
				return;
			case 5:
				// If the helper has already been collected, the message is dropped.
				if ((this.owner != null) && (this.owner.get() != null)) {
					this.owner.get().showToast((String) message.obj, message.arg1);
				}
				break;
			}
		}
	}

	// message 2 sends the blacklist request
	private static class BlockHandler extends Handler {
		private WeakReference<ZoneRecordHelper> owner;

		public BlockHandler(Looper looper, ZoneRecordHelper helper) {
			super(looper);
			owner = new WeakReference<ZoneRecordHelper>(helper);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			default:
				return;
			case 2:
				if ((owner != null) && (owner.get() != null)) {
					try {
						// Exceptions from the request are logged rather than rethrown, so one
						// failed request does not end the handler's work.
						owner.get().addToBlacklist();
					} catch (Exception e) {
						DebugLog.printException(e);
					}
				}
				break;
			}
		}
	}

	private BlockHandler blockHandler;
	private ToastHandler toastHandler;
	private com.zaltatro.common.dialog8.popdialogs.ConfirmDialog confirmDialog;

}
