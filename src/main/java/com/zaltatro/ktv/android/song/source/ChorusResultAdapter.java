/*
 * Shows chorus search results in an expandable list, one group row per result, each with two
 * lines: song name and nickname. The list passed to the constructor gets this adapter at once.
 * setEntities replaces and appendEntities adds results, and either redraws the list. Each row's
 * tap asks the listener to play that chorus, and a long press asks it to join, but only when the
 * chorus button flag is on.
 */
package com.zaltatro.ktv.android.song.source;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * Choruses found by the song search, one group per chorus (groups have no children). A tap plays
 * the chorus, a long press joins it.
 */
public class ChorusResultAdapter extends BaseExpandableListAdapter {
	public interface OnItemClickListener {
		void onProfileClick(int ownerId);

		void onPlayClick(SearchOpusResultList.SearchOpusEntity entity);

		void onChorusClick(SearchOpusResultList.SearchOpusEntity entity, int position);
	}

	private final Context context;
	private final boolean showChorusButton;
	private final List<SearchOpusResultList.SearchOpusEntity> entities = new ArrayList<SearchOpusResultList.SearchOpusEntity>();
	private OnItemClickListener listener;

	public ChorusResultAdapter(Fragment fragment, boolean showChorusButton, ExpandableListView listView) {
		// The activity taken here is the context used to inflate every row.
		this.context = fragment.getActivity();
		this.showChorusButton = showChorusButton;
		if (listView != null) {
			listView.setAdapter(this);
		}
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setEntities(List<SearchOpusResultList.SearchOpusEntity> list) {
		entities.clear();
		// Passing null still empties the list and redraws it, since appendEntities notifies even
		// when it adds nothing.
		appendEntities(list);
	}

	public void appendEntities(List<SearchOpusResultList.SearchOpusEntity> list) {
		if (list != null) {
			entities.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		entities.clear();
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return entities.isEmpty();
	}

	@Override
	public int getGroupCount() {
		return entities.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// No group has children, so expanding a row shows nothing; getChild and getChildView only
		// satisfy the adapter contract.
		return 0;
	}

	@Override
	public SearchOpusResultList.SearchOpusEntity getGroup(int groupPosition) {
		return entities.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which change when results are replaced or cleared, so
		// hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is, and its texts and listeners are set again below.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		final SearchOpusResultList.SearchOpusEntity entity = getGroup(groupPosition);
		((TextView) view.findViewById(android.R.id.text1)).setText(entity.getSongName());
		((TextView) view.findViewById(android.R.id.text2)).setText(entity.getNickName());
		// Listeners are set again on every bind so a recycled view acts on the entity it now
		// shows, not on the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayClick(entity);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false lets the list handle the long press itself when there is no
				// listener or the chorus button is off.
				if (listener != null && showChorusButton) {
					listener.onChorusClick(entity, groupPosition);
					return true;
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A blank view for any child request; with zero children per group the list never asks for
		// one.
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
