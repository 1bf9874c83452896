/*
 * Binds topic opus entries into grid cells that show album art, song name and the singer's
 * nickname. It serves as the nested adapter inside the topic list rows. Tapping a cell logs an
 * event and queues every item in this adapter for playback, starting at the tapped position. It
 * then opens PlayOpusFragment with the opus id, name, hash and owner id.
 */
package com.zaltatro.ktv.android.topic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

public class TopicPlayOpusAdapter extends BaseListAdapter2<ZoneHomeOpusInfo> {

	/**
	 * Held so its activity can be fetched at click time for the playback queue.
	 */
	private Fragment fragment;

	public TopicPlayOpusAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.jViewIds.opusAlbumImage,
				ResourceIds.jViewIds.opusSongName, ResourceIds.jViewIds.opusSingerName };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.jLayoutIds.topicPlayOpusItem, null);
	}

	@Override
	public void renderData(final int position, View parentView,
			ViewHolder holder) {
		final ZoneHomeOpusInfo info = getItemT(position);
		// Entries without base info or player are not bound, because the nickname and the owner id
		// both come from the player.
		if (info == null || info.getBaseInfo() == null
				|| info.getBaseInfo().getPlayer() == null) {
			return;
		}
		ImageView albumView = holder.findView(ResourceIds.jViewIds.opusAlbumImage);
		TextView tvSongName = holder.findView(ResourceIds.jViewIds.opusSongName);
		TextView tvSingerName = holder.findView(ResourceIds.jViewIds.opusSingerName);
		// The URL first goes through ImageUrlUtils.toAlbumUrl. Glide shows the default drawable
		// while loading and the failed drawable if loading fails.
		Glide.with(mContext).load(ImageUrlUtils.toAlbumUrl(info.getAlbumnURL()))
				.placeholder(ResourceIds.jDrawableRes.opusAlbumDefault)
				.error(ResourceIds.jDrawableRes.opusAlbumFailed).into(albumView);
		tvSingerName.setText(info.getBaseInfo().getPlayer().getNickname());
		tvSongName.setText(info.getBaseInfo().getOpusName());
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(mContext, "ktv_topic_hot_click_play");
				// The keys are plain string literals, so the receiving side must use the same
				// spelling.
				Bundle args = new Bundle();
				args.putLong("PLAY_OPUS_ID_KEY",
						info.getKtvOpusId());
				args.putString("PLAY_OPUS_NAME_KEY",
						info.getKtvOpusName());
				args.putString("PLAY_OPUS_HASH_KEY",
						info.getKtvOpusHash());
				args.putLong("PLAY_OWNER_ID_KEY", info
						.getBaseInfo().getPlayer().getPlayerId());
				// getItems() is the same list the topic row passed in, at most three entries, so
				// the position matches the cell. For example, tapping the second cell starts the
				// queue at index 1.
				OpusPlaybackHelper.playOpusListFrom(
						fragment.getActivity(), getItems(), position);
				FragmentLauncher.startFragment(PlayOpusFragment.class, args);
			}
		});

	}

}
