/*
 * Shows a guest's song request and reports the choice through the supplied Handler. The
 * constructor wires no views, so initView must be called with the request before the buttons do
 * anything. Both buttons post message 2 with the demand id in arg1 and the request in obj; arg2 is
 * 1 for agree and 2 for disagree. The dialog does not dismiss itself after either choice.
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
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;

/**
 * 嘉宾点歌提醒，选择是否同意
 */
public class DemandSongRemindDialog extends KtvBaseDialog {

	private TextView agreeBtn,disagreeBtn;
	private TextView desTxt;
	private Handler handler;

	public DemandSongRemindDialog(Context context,int roomId,Handler handler) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.handler = handler;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.gy, null);
	}

	/**
	 * Each call rebinds both listeners, so the latest request replaces any earlier one.
	 */
	public void initView(final GuestChooseSong guestSong) {
		agreeBtn = (TextView) this.findViewById(R.id.ad4);
		disagreeBtn = (TextView) this.findViewById(R.id.ad3);
		desTxt = (TextView) this.findViewById(R.id.ad2);
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, agreeing to demand 57 sends what=2, arg1=57, arg2=1.
				Message msg = handler.obtainMessage(2,guestSong.getDemandId(), 1, guestSong);
				handler.sendMessage(msg);
			}
		});
		disagreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(2,guestSong.getDemandId(), 2, guestSong);
				handler.sendMessage(msg);
			}
		});

		// The text is built from the nickname, the static LiveRoomFragment.songPrice, the singer
		// and the song name, then rendered as HTML.
		desTxt.setText(Html.fromHtml(mContext.getString(R.string.pl,guestSong.getNickname(),LiveRoomFragment.songPrice, guestSong.getSingerName(),guestSong.getSongName())));
	}


}
