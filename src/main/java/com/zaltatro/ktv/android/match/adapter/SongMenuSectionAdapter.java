/*
 * Shows song menus grouped into sections, one row per key of a TreeMap in sorted key order. Each
 * row holds a title, an optional subtitle, a divider and a nested vertical LinearListView driven
 * by its own SongMenuAdapter. setData replaces the map and the subtitles, and the caller must then
 * call notifyDataSetChanged. Each bind hands the section's list to the nested adapter and
 * refreshes it.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.LinearListView;

import java.util.List;
import java.util.TreeMap;

public class SongMenuSectionAdapter extends BaseAdapter {

	private TreeMap<String, List<NextTimeSongMenu>> sectionMap;
	private String[] sectionTitles;
	private Context context;
	
	public void setData(TreeMap<String, List<NextTimeSongMenu>> sectionMap, String[] sectionTitles) {
		this.sectionMap = sectionMap;
		this.sectionTitles = sectionTitles;
	}

	public SongMenuSectionAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The section count is the number of map keys; sectionTitles has no effect on it.
		return sectionMap != null ? sectionMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (sectionMap != null) {
			int index = 0;
			// Walks the keys in the map's ascending order up to the position-th one, so each
			// lookup costs up to the number of sections; a position past the end returns null.
			for (String key : sectionMap.keySet()) {
				if (index == position) {
					return key;
				}
				index++;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView sectionTV;
		LinearListView songList;
		View divider;
		TextView subTitleTV;
		SongMenuAdapter adapter;
		View view;
		if (convertView == null) {
			SectionHolder holder = new SectionHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dj, parent, false);
			holder.title = (TextView) view.findViewById(R.id.ti);
			// The layout's own title text is saved before anything overwrites it, so sections from
			// position 2 onward can restore it on a recycled row.
			holder.defaultTitle = holder.title != null ? holder.title.getText() : null;
			holder.divider = view.findViewById(2131694280);
			holder.list = (LinearListView) view.findViewById(R.id.tk);
			holder.subtitle = (TextView) view.findViewById(R.id.tj);
			view.setTag(holder);
			sectionTV = holder.title;
			songList = holder.list;
			songList.setOrientation(LinearListView.VERTICAL);
			divider = holder.divider;
			subTitleTV = holder.subtitle;
			// Each inflated section row gets one nested SongMenuAdapter, kept in the list's tag
			// and reused when the row is recycled.
			adapter = new SongMenuAdapter(context);
			songList.setAdapter(adapter);
			songList.setTag(adapter);
		} else {
			view = convertView;
			SectionHolder holder = (SectionHolder) view.getTag();
			sectionTV = holder.title;
			songList = holder.list;
			divider = holder.divider;
			subTitleTV = holder.subtitle;
			adapter = (SongMenuAdapter) songList.getTag();
		}
		if (sectionTV != null) {
			String section = (String) getItem(position);
			if (!StringUtils.isEmpty(section)) {
				List<NextTimeSongMenu> menuList = sectionMap.get(section);
				if (menuList != null) {
					//显示分组名
					if (position < 2) {//前两组使用资源中的组名
						String[] titles = view.getResources().getStringArray(R.array.t);
						// The length check guards titles[position] for positions 0 and 1.
						if (titles != null && titles.length > 1) {
							sectionTV.setText(titles[position]);
						}
					} else {
						sectionTV.setText(((SectionHolder) view.getTag()).defaultTitle);
					}
					//显示副标题
					if (sectionTitles != null && position < sectionTitles.length) {
						// Subtitles are matched by position, not by key; positions beyond the
						// array hide the subtitle.
						subTitleTV.setVisibility(View.VISIBLE);
						subTitleTV.setText(sectionTitles[position]);
						subTitleTV.setVisibility(View.VISIBLE);
					} else {
						subTitleTV.setVisibility(View.GONE);
					}
					
					//是否显示分割线
					if (position != getCount() - 1) {
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.INVISIBLE);
					}
					
					//绘制歌单列表
					if (adapter != null) {
						if (DebugLog.enabled) {
							DebugLog.debug("SongMenuAdapter", "notifyDataSetChanged position:" + position);
						}
						// Replacing the nested list and notifying on every bind redraws this
						// section's songs even when the row was recycled from another section.
						adapter.setMenus(menuList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		return view;
	}
	
	static class SectionHolder {
		TextView title;
		CharSequence defaultTitle;
		View divider;
		LinearListView list;
		TextView subtitle;
	}
}
