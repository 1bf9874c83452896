/*
 * Lists recommended opuses of a song with rank, nickname, opus name and score, and marks the row
 * whose opus the presenter reports as playing. Taps go to an outside listener with the item and
 * its position; the adapter neither starts nor stops playback, so after the play state changes the
 * rows must be drawn again to move the marker.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.RecommendRankingFragment;
import com.zaltatro.ktv.android.song.helper.RankingPlayPresenter;

/**
 * Recommended opuses of a song: rank, singer, opus and score; a tap plays the opus.
 */
public class RecommendRankingAdapter extends BaseListAdapter2<FriendsRanking> {
	public interface OnItemClickListener {
		void onItemClick(FriendsRanking t, int pos);
	}

	private final RecommendRankingFragment fragment;
	/**
	 * May stay null; then no row shows the playing marker.
	 */
	private RankingPlayPresenter presenter;
	private int comeFrom;
	private OnItemClickListener onItemClickListener;

	public RecommendRankingAdapter(RecommendRankingFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	public void setPresenter(RankingPlayPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Where the page was opened from, kept for the play reports.
	 */
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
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
	public void renderData(final int position, View convertView, ViewHolder holder) {
		final FriendsRanking item = getItemT(position);
		if (item == null) {
			return;
		}
		TextView title = holder.getView(android.R.id.text1);
		TextView detail = holder.getView(android.R.id.text2);
		String nick = item.getPlayerBase() != null ? item.getPlayerBase().getNickname() : "";
		// The marker is decided at bind time from the presenter, so it changes only when the row
		// is drawn again.
		boolean playing = presenter != null && presenter.isPlaying(item.getOpusId());
		// For example, if the opus in the third row is playing, that row reads "3. ", the
		// nickname, two spaces and a play sign.
		title.setText((position + 1) + ". " + nick + (playing ? "  ▶" : ""));
		detail.setText(item.getOpusName() + "  " + item.getScore());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The item and position captured at this bind are passed on.
					onItemClickListener.onItemClick(item, position);
				}
			}
		});
	}
}
