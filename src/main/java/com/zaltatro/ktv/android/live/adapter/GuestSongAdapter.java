package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;

/**
 * Rows of the viewers' song requests as the anchor sees them. A request still waiting (singed 0)
 * shows accept and reject buttons, which the {@link ActionListener} hears with the request id.
 */
public class GuestSongAdapter extends BaseListAdapter2<GuestChooseSong> {

	public interface ActionListener {
		void onAccept(int demandId, GuestChooseSong song, View view);

		void onReject(int demandId, GuestChooseSong song, View view);
	}

	private ActionListener actionListener;

	public GuestSongAdapter(Context context) {
		super(context);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_live_guest_song_item, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{R.id.ktv_guest_song_name, R.id.ktv_guest_song_user, R.id.ktv_guest_song_accept,
				R.id.ktv_guest_song_reject, R.id.ktv_guest_song_state};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		final GuestChooseSong song = getItemT(position);
		if (song == null) {
			return;
		}
		TextView name = (TextView) holder.getView(R.id.ktv_guest_song_name);
		TextView user = (TextView) holder.getView(R.id.ktv_guest_song_user);
		View accept = holder.getView(R.id.ktv_guest_song_accept);
		View reject = holder.getView(R.id.ktv_guest_song_reject);
		TextView state = (TextView) holder.getView(R.id.ktv_guest_song_state);
		name.setText(song.getSingerName() + "-" + song.getSongName());
		user.setText(song.getNickname());
		boolean waiting = song.getSinged() == 0;
		accept.setVisibility(waiting ? View.VISIBLE : View.GONE);
		reject.setVisibility(waiting ? View.VISIBLE : View.GONE);
		state.setVisibility(waiting ? View.GONE : View.VISIBLE);
		state.setText(waiting ? "" : "已处理");
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAccept(song.getDemandId(), song, v);
				}
			}
		});
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onReject(song.getDemandId(), song, v);
				}
			}
		});
	}
}
