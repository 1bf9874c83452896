package com.zaltatro.ktv.android.dynamic.adapter;

import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed of one dynamic tab (1 friends, 5 hot, 6 nearby) in the list it fills. Nearby feeds
 * arrive as {@link NearbyDynamicEntity} and are turned into feed items with {@link #buildItems}.
 */
public class NearbyAdapter extends DynamicAdapter {
	public static final int TYPE_FRIENDS = 1;
	public static final int TYPE_HOT = 5;
	public static final int TYPE_NEARBY = 6;

	private final int type;
	private KtvPullToRefreshListView listView;

	public NearbyAdapter(KtvBaseFragment fragment, int type, KtvPullToRefreshListView listView) {
		super(fragment);
		this.type = type;
		this.listView = listView;
		setSourceFrom(String.valueOf(type));
	}

	public KtvPullToRefreshListView getListView() {
		return listView;
	}

	public int getType() {
		return type;
	}

	/** The feed items of nearby feeds, in the same order; null for no feeds. */
	public List<EventInfo> buildItems(List<NearbyDynamicEntity> entities) {
		if (entities == null || entities.isEmpty()) {
			return null;
		}
		return convertData(entities);
	}

	/** Rebinds the rows on screen, for instance after the playing opus changed. */
	public void refreshViewHolders() {
		notifyDataSetChanged();
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	/** The page is shown again: the rows show the current play and praise state. */
	public void resume() {
		notifyDataSetChanged();
	}

	/** The page goes away: the list lets go of its rows and of this adapter's items. */
	public void release() {
		listView = null;
		clear();
	}
}
