/*
 * Provides view recycling for an expandable list: getGroupView and getChildView reuse a recycled
 * view only when its tag is a ViewHolder. Otherwise the subclass creates the row, its named ids go
 * into a new ViewHolder stored as the view's tag, and binding then runs on every call. Rows are
 * inflated with the parent view's context, which is also given to each holder; mContext is set
 * only by the one-argument constructor.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter whose rows keep their views in a {@link ViewHolder}: a subclass
 * creates a group or child row, names the ids of the views it binds, and binds the row's data.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

	protected Context mContext;

	public BaseExpandableAdapter() {
	}

	public BaseExpandableAdapter(Context context) {
		this.mContext = context;
	}

	public abstract View createGroupView(LayoutInflater inflater, ViewGroup parent, int groupPosition);

	public abstract View createChildView(LayoutInflater inflater, ViewGroup parent, int groupPosition, int childPosition);

	public abstract int[] getGroupViewIds(int groupPosition);

	public abstract int[] getChildViewIds(int groupPosition, int childPosition, boolean isLastChild);

	public abstract void bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewHolder holder);

	public abstract void bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewHolder holder);

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its position alone, so child 0 of every group has id 0, and hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view tagged with anything other than a ViewHolder is not reused; a fresh row
		// is created.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = createGroupView(LayoutInflater.from(parent.getContext()), parent, groupPosition);
			// The ids are requested only when a row is created, so a recycled row keeps the ids of
			// the position that first created it.
			holder = new ViewHolder(parent.getContext(), convertView, getGroupViewIds(groupPosition));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on both paths, so a subclass must set the state of every view each time,
		// because the row may still show another group's data.
		bindGroupView(groupPosition, isExpanded, convertView, holder);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = createChildView(LayoutInflater.from(parent.getContext()), parent, groupPosition, childPosition);
			// The ids may depend on isLastChild, but only the values at creation count; a recycled
			// child row can be rebound at a position that would name other ids.
			holder = new ViewHolder(parent.getContext(), convertView,
					getChildViewIds(groupPosition, childPosition, isLastChild));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindChildView(groupPosition, childPosition, isLastChild, convertView, holder);
		return convertView;
	}
}
