/*
 * Binds opus entries to grid cells, each showing a cover image loaded with Glide, the opus name
 * and the player's nickname. In TopicListAdapter it receives at most a topic's first three opuses.
 * Tapping a cell logs an event and packs the opus id, name, hash and owner id into a Bundle. It
 * then sets the adapter's current item list as the play list, starting at the tapped position, and
 * opens the play screen.
 */
package com.zaltatro.ktv.android.topic.adapter;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.PlayListHelper;

public class TopicOpusAdapter extends BaseListAdapter<ZoneHomeOpusInfo> {
	
	/*
	 * 热门话题推荐作品适配器
	 */
	
	private Fragment fragment;
	
	/**
	 * Needs an attached fragment, since its activity serves as the context here and again when the
	 * play list is set.
	 */
	public TopicOpusAdapter(Fragment fragment){
		super(fragment.getActivity());
		this.fragment=fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.ViewIds.ktv_topic_opus_cover, ResourceIds.ViewIds.ktv_topic_opus_name,
				ResourceIds.ViewIds.ktv_topic_opus_singer
						};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_topic_opus_item, null);
	}	
	

	@Override
	public void renderData(final int position, final View convertView, 
			ViewCache vieweCache) {
		final ZoneHomeOpusInfo opus = getItemT(position);
		
		// The nickname and owner id are read through chained getters, so entries missing base info
		// or a player are left unbound.
		if (opus == null || opus.getBaseInfo() == null || opus.getBaseInfo().getPlayer() == null) {
			return ;
		}
		
		ImageView cover=(ImageView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_opus_cover);
		TextView opusName=(TextView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_opus_name);
		TextView anchorName=(TextView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_opus_singer);
		
		        // The raw album URL first passes through formatAlbumUrl. The placeholder shows
		        // while loading and the error drawable replaces it if the load fails.
		        Glide.with(mContext).load(ImageUrlUtils.formatAlbumUrl(opus.getAlbumnURL()))
				.placeholder(ResourceIds.DrawableIds.ktv_opus_cover_placeholder).error(ResourceIds.DrawableIds.ktv_opus_cover_error)
				.into(cover);
		        anchorName.setText(opus.getBaseInfo().getPlayer().getNickname());
		        opusName.setText(opus.getBaseInfo().getOpusName());
		        
                convertView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						com.zaltatro.ktv.statistics.KtvStatistics.onEvent(mContext, "ktv_topic_hot_click_play");
		    			Bundle data=new Bundle();
						data.putLong("PLAY_OPUS_ID_KEY", opus.getKtvOpusId());
						data.putString("PLAY_OPUS_NAME_KEY", opus.getKtvOpusName());
						data.putString("PLAY_OPUS_HASH_KEY", opus.getKtvOpusHash());
						data.putInt("PLAY_OWNER_ID_KEY", opus.getBaseInfo().getPlayer().getPlayerId());
						// getItems() is read at click time with the captured position, so tapping
						// the second cell starts playback at index 1 of the list held then.
						PlayListHelper.setPlayList(fragment.getActivity(), getItems(), position);
						FragmentLauncher.startFragment(PlayOpusFragment.class, data);
					}
				});
            
	}
	
}
