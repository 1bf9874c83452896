package com.zaltatro.ktv.android.song.source;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.SelectLocalOpusFragment;

/**
 * The user's uploaded opuses to pick from: opus name and listen count.
 */
public class LocalOpusAdapter extends BaseListAdapter2<ZoneHomeOpusInfo> {
	private final SelectLocalOpusFragment fragment;
	private boolean loadFinished;

	public LocalOpusAdapter(Context context, SelectLocalOpusFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * Set when the last page was loaded.
	 */
	public void setLoadFinished(boolean loadFinished) {
		this.loadFinished = loadFinished;
	}

	public boolean isLoadFinished() {
		return loadFinished;
	}

	@Override
	public ZoneHomeOpusInfo getItem(int position) {
		return getItemT(position);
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
		ZoneHomeOpusInfo info = getItemT(position);
		if (info == null) {
			return;
		}
		String name = info.getBaseInfo() != null ? info.getBaseInfo().getOpusName() : info.getKtvOpusName();
		((TextView) holder.getView(android.R.id.text1)).setText(name);
		((TextView) holder.getView(android.R.id.text2)).setText(String.valueOf(info.getListenNum()));
	}
}
