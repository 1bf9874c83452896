/*
 * Lists the chorus ranking of one song as two-line rows: the 1-based rank with the player's
 * nickname, then the opus name and score. A tap passes the opus id, name, hash and owner id to an
 * outside listener, which does the opening.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * Chorus ranking of a song: rank, opus and score; a tap opens the opus.
 */
public class RankingAdapter extends BaseListAdapter2<ChorusRanking> {
	public interface OpusClickListener {
		void onOpusClick(long opusId, String opusName, String opusHash, int ownerId);
	}

	private final KtvBaseFragment fragment;
	private final String songName;
	private boolean loadImageNotOnFling;
	private OpusClickListener onOpusClickListener;

	public RankingAdapter(KtvBaseFragment fragment, Activity activity, String songName) {
		super(activity);
		this.fragment = fragment;
		this.songName = songName;
	}

	public void setLoadImageNotOnFling(boolean loadImageNotOnFling) {
		this.loadImageNotOnFling = loadImageNotOnFling;
	}

	public void setOnOpusClickListener(OpusClickListener listener) {
		this.onOpusClickListener = listener;
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_2, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1, android.R.id.text2};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		// A null item returns early, so that row gets neither new text nor a click handler.
		final ChorusRanking item = getItemT(position);
		if (item == null) {
			return;
		}
		TextView title = holder.getView(android.R.id.text1);
		TextView detail = holder.getView(android.R.id.text2);
		// A ranking without player data shows an empty nickname.
		String nick = item.getPlayerBase() != null ? item.getPlayerBase().getNickname() : "";
		// The rank comes from the row position, so row 0 reads "1. " and the nickname; the order
		// of the data is the ranking order.
		title.setText((position + 1) + ". " + nick);
		// An opus without a name falls back to the song name given to the constructor, and a
		// missing score leaves nothing after the two spaces.
		String name = item.getOpusName() != null ? item.getOpusName() : songName;
		detail.setText(name + "  " + (item.getScore() != null ? item.getScore() : ""));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOpusClickListener != null) {
					// Owner id 0 is passed when the ranking has no player data.
					int ownerId = item.getPlayerBase() != null ? item.getPlayerBase().getPlayerId() : 0;
					onOpusClickListener.onOpusClick(item.getOpusId(), item.getOpusName(), item.getOpusHash(), ownerId);
				}
			}
		});
	}
}
