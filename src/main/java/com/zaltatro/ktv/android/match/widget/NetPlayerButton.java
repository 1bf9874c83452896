/*
 * Acts as a play/pause toggle for one network track identified by hash, sharing the single
 * PlayerManager with other instances. A first press does not play directly: the button marks
 * itself as awaiting and sends ACTION_NET_PLAYER_PLAY, which every attached button's receiver
 * gets. The sender then restarts the player with its own hash, while any other selected button
 * resets to the idle icon. The receiver is registered on attach and removed on detach, and an
 * optional StateCallback is told before and after each toggle.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.service.PlayerManager;

public class NetPlayerButton extends ImageButton implements
		View.OnClickListener {
	private boolean playing = false;
	private String hash;
	private boolean selected = false;
	private int position = 0;
	/**
	 * Set just before the play broadcast and cleared when that broadcast arrives; this flag is
	 * what tells the sender apart from the other buttons.
	 */
	private boolean awaitingBroadcast = false;
	private StateCallback callBack;
	
	public interface StateCallback {
		void onBeforeToggle(View v,boolean isSelected,boolean isPlaying);
		void onStateChanged(View v,boolean isSelected,boolean isPlaying);
	}
	
	public NetPlayerButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init();
	}

	public NetPlayerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter playbackFilter = new IntentFilter();
		playbackFilter.addAction(KtvIntent.ACTION_NET_PLAYER_PLAY);
		BroadcastUtil.registerReceiver(
				this.playbackReceiver, playbackFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BroadcastUtil.unregisterReceiver(this.playbackReceiver);
	}

	private void init() {
		this.setOnClickListener(this);
		this.setImageResource(R.drawable.ub);
	}
	
	@Override
	public void onClick(View v) {
		//切换前回调
		if(this.callBack != null){
			// This callback fires even when playback is blocked and nothing else changes.
			this.callBack.onBeforeToggle(v,selected,playing);
		}
		// A playing button can always pause; starting or resuming requires
		// SystemUtils.isPlaybackBlocked to return false.
		if (this.playing || !SystemUtils.isPlaybackBlocked(this.getContext())) {
			if (this.playing) {
				PlayerManager.getInstance().pause();
				this.position = PlayerManager.getInstance().getCurrentPosition();
			}

			if (!this.playing) {
				// The first press broadcasts instead of playing; later presses after a pause
				// resume the current track.
				if (!selected) {
					selected = true;
					this.broadcastPlayAction();
				} else {
					PlayerManager.getInstance().resume();
				}
			}

			// Flipped right away, so after a first press playing is already true, even though the
			// track only starts once the broadcast arrives.
			playing = !playing;
			//切换后回调
			if(this.callBack != null){
				this.callBack.onStateChanged(v,selected,playing);
			}
			this.setImageResource(playing ? R.drawable.ua
					: R.drawable.ub);
		}
	}

	private void broadcastPlayAction() {
		this.awaitingBroadcast = true;

		Intent playback = new Intent();
		playback.setAction(KtvIntent.ACTION_NET_PLAYER_PLAY);
		BroadcastUtil.sendBroadcast(playback, true);
	}

	BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action,KtvIntent.ACTION_NET_PLAYER_PLAY)) {
				// Not for this object
				if (!awaitingBroadcast) {
					if (selected) {
						resetPlayback();
					}

					return;
				}

				awaitingBroadcast = false;
				// Playback starts 3 ms later on this view's message queue, not inside the
				// receiver.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						NetPlayerButton.this.restartPlayback();
					}
				}, 3);
			}
		}
	};

	/**
	 * This does not stop the player; the sending button's restartPlayback does that.
	 */
	public void resetPlayback() {
		selected = false;
		playing = false;
		this.position = PlayerManager.getInstance().getCurrentPosition();
		this.setImageResource(R.drawable.ub);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public void setCallBack(StateCallback callBack) {
		this.callBack = callBack;
	}

	public void restartPlayback() {
		// Stops and resets the shared player before playing this hash, which ends whatever another
		// button had started.
		PlayerManager.getInstance().stop();
		PlayerManager.getInstance().reset();
		PlayerManager.getInstance().play(this.hash);
	}
}
