/*
 * Shows a dialog in which the host accepts or rejects one guest's song request, and hands the
 * choice to the caller's Handler. The notice text takes its price from the static
 * LiveRoomFragment.songPrice, which HostSongDialog writes when it loads the anchor list, so the
 * price shown is the one last loaded.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;

public class GuestSongActionDialog extends BaseDialog {
	private TextView acceptButton, rejectButton, messageText;
	private Handler handler;

	public GuestSongActionDialog(Context context, int position, Handler handler) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.handler = handler;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_dialog_guest_song_action, null);
	}

	/**
	 * Finds the views and sets both listeners again on each call, so the buttons always act on the
	 * song from the latest call.
	 */
	public void bindSong(final GuestChooseSong song) {
		acceptButton = (TextView) findViewById(R.id.ktv_guest_song_live_accept_button);
		rejectButton = (TextView) findViewById(R.id.ktv_guest_song_live_reject_button);
		messageText = (TextView) findViewById(R.id.ktv_dialog_guest_song_action_message_text);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 接受观众点歌
				// Sends what=2 with arg1 as the demand id, arg2 as 1 to accept (2 to reject,
				// below) and the song as obj, the same message HostSongDialog's guest adapter
				// sends.
				Message msg = handler.obtainMessage(
								2,
								song.getDemandId(),
								1,
								song);
				handler.sendMessage(msg);
			}
		});
		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 拒绝观众点歌
				Message msg = handler.obtainMessage(
								2,
								song.getDemandId(),
								2,
								song);
				handler.sendMessage(msg);
			}
		});
		// The HTML-formatted notice fills in the guest's nickname, the stored price, the singer
		// and the tagged song name, in that order.
		messageText.setText(Html.fromHtml(mContext.getString(
								R.string.ktv_live_guest_put_song_notice_msg,
								song.getNickname(),
								LiveRoomFragment.songPrice,song.getSingerName(),
								song.getSongNameWithTag())));
	}
}
