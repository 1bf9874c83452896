/*
 * Renders a list of topics using two row layouts chosen per item by getItemViewType. Rows whose
 * topic has opus entries show the title, a formatted opus count and a grid of at most three
 * entries fed to a nested TopicPlayOpusAdapter. Rows without entries show the title and a sing
 * button that opens song selection for that topic. getLayout and renderData both ask
 * getItemViewType for the row's type, so they agree with getViewTypeCount's two types. Tapping any
 * row logs a statistics event and opens the topic detail page.
 */
package com.zaltatro.ktv.android.topic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.utils.NumberFormatUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.topic.activity.TopicDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class TopicOpusListAdapter extends BaseListAdapter2<TopicOpusInfo> {

	/**
	 * Kept so that click handlers and the nested grid adapter can reach the hosting activity.
	 */
	private KtvBaseFragment fragment;

	public TopicOpusListAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;

	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		if (getItemViewType(position) == 0) {
			return inflater.inflate(ResourceIds.jLayoutIds.topicListItem, null);
		} else {
			return inflater.inflate(ResourceIds.jLayoutIds.topicListItemWithOpus, null);
		}
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.jViewIds.topicTitle, ResourceIds.jViewIds.topicOpusCount,
				ResourceIds.jViewIds.topicOpusGrid, ResourceIds.jViewIds.topicSingButton };
	}

	@Override
	public void renderData(final int position, View parentView,
			final ViewHolder holder) {
		final TopicOpusInfo info = getItemT(position);
		if (info == null) {
			return;
		}
		TextView tvTopicTitle = holder.findView(ResourceIds.jViewIds.topicTitle);
		TextView tvTopicOpus = holder.findView(ResourceIds.jViewIds.topicOpusCount);
		// Type 1 is returned only when the opus list passes CollectionUtils.isNotEmpty, so this
		// branch works on a populated list.
		if (getItemViewType(position) == 1) {
			tvTopicTitle.setText(info.getTalkTitle());
			tvTopicOpus.setText(fragment.getActivity().getString(
					ResourceIds.KtvStringResource.topicOpusCountFormat,
					NumberFormatUtils.formatCount(info.getOpusNum())));
			LimitedGridView gridList = holder.findView(ResourceIds.jViewIds.topicOpusGrid);
			List<ZoneHomeOpusInfo> opusList = info.getOpusList();
			// Caps the grid at three cells. For example, five entries become the first three
			// through subList, which is a view over the item's own list.
			if (opusList.size() > 3) {
				opusList = opusList.subList(0, 3);
			}
			TopicPlayOpusAdapter adapter = null;
			// A recycled row keeps its grid adapter, so it is reused and only its list is swapped.
			// The cast holds because this code only ever sets a TopicPlayOpusAdapter on this grid.
			if (gridList.getAdapter() != null) {
				adapter = (TopicPlayOpusAdapter) gridList.getAdapter();
			} else {
				adapter = new TopicPlayOpusAdapter(fragment);
				gridList.setAdapter(adapter);
			}
			adapter.setList(opusList);
			// Asks the grid to measure and lay out again now that its contents may have changed.
			gridList.requestLayout();
		} else {
			SkinCommonWidgetCornerButton btnKSing = holder
					.findView(ResourceIds.jViewIds.topicSingButton);
			// Converts a 13dp corner radius to pixels for the current screen density.
			btnKSing.setCornerRadius(DisplayUtils.dip2px(mContext, 13.0f));

			tvTopicTitle.setText(info.getTalkTitle());
			btnKSing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sing button passes the topic through static fields on
					// TopicDetailFragment instead of arguments, because SongMainFragment is
					// started with null arguments.
					TopicDetailFragment.currentTalkId = info.getTalkId();
					TopicDetailFragment.currentTalkName = info.getTalkTitle();
					FragmentLauncher.startFragment(SongMainFragment.class, null);
				}
			});
		}
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event value joins "1#" with the talk id, so talk 42 is logged as "1#42".
				KtvStatistics.onEventWithValue(mContext, "ktv_topic_hot_click_topic", "1#"
						+ info.getTalkId());
				FragmentLauncher.startFragment(TopicDetailFragment.class,
						TopicDetailFragment.buildArguments(info.getTalkId(),
								info.getTalkTitle()));
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A missing item, or one whose opus list CollectionUtils.isNotEmpty rejects, falls back to
		// the plain layout, type 0.
		TopicOpusInfo info = getItemT(position);
		if (info != null && CollectionUtils.isNotEmpty(info.getOpusList())) {
			return 1;
		}
		return 0;
	}
}
