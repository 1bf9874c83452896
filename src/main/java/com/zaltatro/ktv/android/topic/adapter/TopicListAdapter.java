/*
 * Binds a list of topics to rows of two layouts. getItemViewType decides the layout: type 1 when a
 * topic has a non-empty opus list, otherwise type 0. getLayout and renderData both use that type,
 * so they stay in step with getViewTypeCount. Type 1 rows show the title, a formatted opus count
 * and a grid of up to three opuses, filled by a nested TopicOpusAdapter. Type 0 rows show the
 * title and a rounded button that opens the song screen. Tapping any row logs an event and opens
 * the topic detail screen.
 */
package com.zaltatro.ktv.android.topic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.NumberHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.topic.activity.TopicDetailFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class TopicListAdapter extends BaseListAdapter<TopicOpusInfo> {

	/*
	 * 热门话题列表适配器
	 */
    
    private KtvBaseFragment fragment;
    
    /**
     * The fragment must already be attached to an activity, because that activity becomes the base
     * adapter's context and is later used for string formatting.
     */
    public TopicListAdapter(KtvBaseFragment fragment){
    	super(fragment.getActivity());
        this.fragment=fragment;
    }
    
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
		if(getItemViewType(position) == 0){
			return inflater.inflate(ResourceIds.LayoutIds.ktv_topic_item_simple, null);
		}else{
			return inflater.inflate(ResourceIds.LayoutIds.ktv_topic_item_with_opus, null);
		}
    }

	@Override
	public int[] getFindViewByIDs(int position) {
		// Both row types request the same four IDs, but renderData reads the grid only for type 1
		// and the button only for type 0.
		return new int[] { ResourceIds.ViewIds.ktv_topic_name, ResourceIds.ViewIds.ktv_topic_opus_count,
				ResourceIds.ViewIds.ktv_topic_opus_grid, ResourceIds.ViewIds.ktv_topic_sing_button};
	}

	@Override
	public void renderData(int position, View convertView, ViewCache vieweCache) {
		final TopicOpusInfo info = getItemT(position);
		if(info==null){
			return ;
		}
		
		TextView topicName=(TextView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_name);
		TextView member=(TextView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_opus_count);
		
		if(getItemViewType(position) == 1){
			topicName.setText(info.getTalkTitle());
			member.setText(fragment.getActivity().getString(ResourceIds.StringIds.ktv_topic_opus_count_format, NumberHelper.formatNumber(info.getOpusNum())));
			LimitedGridView girlRanking=(LimitedGridView) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_opus_grid);
			List<ZoneHomeOpusInfo> orders=info.getOpusList();
			// 最多显示三个推荐作品
			if(orders.size()>3){
				// subList gives a view of the first three entries, so a topic with five opuses
				// shows indexes 0 to 2.
				orders=orders.subList(0, 3);
			}
			TopicOpusAdapter adapter;
			// A recycled type 1 row keeps its grid adapter, so it is reused rather than rebuilt on
			// every bind. The cast works because this method is the only place shown that sets the
			// grid's adapter.
			if(girlRanking.getAdapter()!=null){
				adapter=(TopicOpusAdapter) girlRanking.getAdapter();
			}else{
				adapter=new TopicOpusAdapter(fragment);
				girlRanking.setAdapter(adapter);
			}
			
			adapter.setList(orders);
			// The new item count may change the grid's size, so a new layout pass is requested.
			girlRanking.requestLayout();
			
		}else{
		    SkinCommonWidgetCornerButton action_btn = (SkinCommonWidgetCornerButton) vieweCache.getView(ResourceIds.ViewIds.ktv_topic_sing_button);
		    // Converts 13 dp to pixels for the current screen density.
		    action_btn.setCornerRadius(ScreenUtils.dipToPx(mContext,13f));
		    topicName.setText(info.getTalkTitle());
		    action_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The topic reaches the song screen only through these static fields, since
					// SongMainFragment is started with null arguments.
					TopicDetailFragment.currentTalkId = info.getTalkId();
					TopicDetailFragment.currentTalkName = info.getTalkTitle();
					FragmentLauncher.startFragment(SongMainFragment.class, null);
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event value joins a fixed prefix with the topic id; for id 42 it is "1#42".
				KtvStatistics.onEventWithValue(mContext, "ktv_topic_hot_click_topic", "1#" + info.getTalkId());
				FragmentLauncher.startFragment(TopicDetailFragment.class, TopicDetailFragment.buildArguments(info.getTalkId(), info.getTalkTitle()));
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// A null item or an empty or null opus list yields type 0.
		TopicOpusInfo topicOpusInfo = getItemT(position);
		// 有推荐作品时为 1，否则为 0
		return topicOpusInfo != null && CollectionUtils.isNotEmpty(topicOpusInfo.getOpusList()) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the two values 0 and 1 that getItemViewType returns.
		return 2;
	}
}
