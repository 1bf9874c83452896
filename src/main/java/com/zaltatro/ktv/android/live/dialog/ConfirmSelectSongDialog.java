/*
 * Shows a bottom-anchored confirmation for a guest ordering a song in a live room. showDialog
 * stores the price, balance and song, and onShow copies them into the labels. The confirm button
 * calls selectSong, which sends a demand request for the current user, the song and the anchor;
 * isLoading makes extra taps do nothing while a request is pending. A result code of 0 posts a
 * guest-select-song event on the EventBus and closes the dialog, 2 offers a recharge prompt, and
 * any other code shows a failure toast.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.GuestDemandSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 确认点歌的dialog
 *
 */
public class ConfirmSelectSongDialog extends KtvBaseDialog {
	private TextView songNameTv, priceTv, balanceTv;
	private SongInfo song;
	/**
	 * Both values are only shown in the labels; this class never compares the balance against the
	 * price before sending the request.
	 */
	private long balance = 0;
	private int price = 0;
	private Dialog mDialog;
	/**
	 * Set when a request starts and cleared only in its two callbacks, so it blocks a second
	 * confirm until the server answers.
	 */
	private boolean isLoading = false;
	private int roomId;
	private int anchorId;

	/**
	 * The fragment's activity at call time becomes the dialog's Context.
	 */
	public ConfirmSelectSongDialog(android.support.v4.app.Fragment fragment, int roomId, int anchorId) {
		this((Context) fragment.getActivity(), roomId, anchorId);
	}

	public ConfirmSelectSongDialog(Context context, int roomId, int anchorId) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId = roomId;
		this.anchorId = anchorId;
		initView();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.hj, null);
	}

	private void initView() {
		this.songNameTv = (TextView) findViewById(R.id.ab9);
		this.priceTv = (TextView) findViewById(R.id.afq);
		this.balanceTv = (TextView) findViewById(R.id.afr);

		findViewById(R.id.afs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss listener is cleared first so that leaving for recharge does
						// not fire whatever listener the caller set on this dialog.
						setOnDismissListener(null);
						dismiss();
						goToRecharge();
					}
				});
		findViewById(R.id.aft).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectSong();
					}
				});
	}

	// 点歌
	private void selectSong() {
		// The song stays null until showDialog supplies one, so confirming before that does
		// nothing.
		if (isLoading || this.song == null)
			return;
		isLoading = true;
		showLoadingDialog();
		GuestDemandSongProtocol protocol2 = new GuestDemandSongProtocol(
				mContext);
		protocol2.request(AccountManager.getUserId(),
				this.song.getSongId(), anchorId, new AnchorExitProtocol.Callback() {
					@Override
					public void onSuccess(ResultEntity entity) {
						isLoading = false;
						dismissLoadingDialog();
						// With a null entity, only the flag and the spinner are cleared; the
						// dialog stays open and no message is shown.
						if (entity != null) {
							if (entity.getSucc() == 0) {
								KtvStatistics.onEvent(mContext, "ktv_live_listener_choose_ok");
								// On success the listener is cleared before dismiss, the same as
								// on the recharge path.
								setOnDismissListener(null);
								ToastUtils.showToast(mContext, mContext.getString(R.string.oo));
								// The event carries the chosen song and the room id, so listeners
								// can tell which room the order belongs to.
								EventBus.getDefault()
										.post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_GUEST_SELECT_SONG, song).setRoomId(roomId));
								dismiss();
							} else if (entity.getSucc() == 2) {
								KtvDialogs.showTwoButtonDialog(mContext, mContext.getString(R.string.p4),
										"充值", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												goToRecharge();
												dialog.dismiss();
											}
										}, "取消", new Dialog.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
							} else {
								ToastUtils.showToast(mContext, "点歌失败");
							}
						}
					}

					@Override
					public void onFail(int count, String msg, ProtocolError error) {
						// Clearing the flag here lets the user retry after a failed request.
						isLoading = false;
						dismissLoadingDialog();
						ToastUtils.showToast(mContext, msg);
					}
				});
	}

	private void goToRecharge() {
		setOnDismissListener(null);
		Bundle arguments = new Bundle();
		// The target fragment receives the room id and open type 1.
		arguments.putBoolean("from_liveRoom", true);
		arguments.putInt("ROOM_ID", roomId);
		arguments.putInt(MyPropertyFragment.KEY_OPEN_TYPE, 1);
		FragmentLauncher.startFragment(MyPropertyFragment.class, arguments);
		dismiss();
	}

	/**
	 * Updates the label straight away when the views exist; the stored value is also reapplied on
	 * the next onShow.
	 */
	public void setBalance(long balance) {
		this.balance = balance;
		if (balanceTv != null)
			balanceTv.setText("" + balance);
	}

	/**
	 * The fields are assigned before showFromBottom so that onShow reads the new values.
	 */
	public void showDialog(int price, long balance, SongInfo song) {
		this.balance = balance;
		this.song = song;
		this.price = price;
		showFromBottom();
	}

	@Override
	protected void onShow() {
		super.onShow();
		if (this.balanceTv != null) {
			balanceTv.setText("" + this.balance);
		}
		if (this.songNameTv != null && song != null) {
			songNameTv.setText(song.getSongName());
		}
		if (this.priceTv != null) {
			priceTv.setText("" + price);
		}
	}

	public void dismissLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Any progress dialog that is still visible is dismissed first, so mDialog tracks only one. It
	 * can be cancelled, but isLoading stays true until a callback runs.
	 */
	public void showLoadingDialog(String msg) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = ProgressDialog.show(mContext, "", msg);
		mDialog.setCancelable(true);
	}

	public void showLoadingDialog() {
		showLoadingDialog("正在加载...");
	}

}
