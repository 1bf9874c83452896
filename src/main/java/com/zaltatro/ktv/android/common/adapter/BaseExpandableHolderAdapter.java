/*
 * Recycles expandable list rows in holders, with the context and inflater fixed at construction
 * and reused for every new row rather than taken from the parent view. getGroupView and
 * getChildView reuse a view only when its tag is a ViewHolder. Otherwise the subclass inflates a
 * new row, a holder is built over the ids it names, and the view is tagged with that holder;
 * binding runs on every call.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter whose rows keep their views in a {@link ViewHolder}: a subclass
 * inflates a group or child row, names the ids of the views it binds, and binds the row's data.
 */
public abstract class BaseExpandableHolderAdapter extends BaseExpandableListAdapter {

	protected final Context context;
	protected final LayoutInflater inflater;

	public BaseExpandableHolderAdapter(Context context) {
		this.context = context;
		// Rows are inflated with this context rather than the parent view's, so they take this
		// context's theme.
		this.inflater = LayoutInflater.from(context);
	}

	public abstract View inflateGroupView(LayoutInflater inflater, ViewGroup parent, int groupPosition);

	public abstract View inflateChildView(LayoutInflater inflater, ViewGroup parent, int groupPosition, int childPosition);

	public abstract int[] getGroupViewIds(int groupPosition);

	public abstract int[] getChildViewIds(int groupPosition, int childPosition, boolean isLastChild);

	public abstract void bindGroupView(int groupPosition, boolean isExpanded, View groupView, ViewHolder holder);

	public abstract void bindChildView(int groupPosition, int childPosition, boolean isLastChild, View childView,
			ViewHolder holder);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view tagged with anything other than a ViewHolder is replaced by a newly inflated row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = inflateGroupView(inflater, parent, groupPosition);
			// The ids are read only at inflation, so a recycled row keeps the holder built for the
			// position that first created it.
			holder = new ViewHolder(context, convertView, getGroupViewIds(groupPosition));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindGroupView(groupPosition, isExpanded, convertView, holder);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = inflateChildView(inflater, parent, groupPosition, childPosition);
			holder = new ViewHolder(context, convertView, getChildViewIds(groupPosition, childPosition, isLastChild));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so the subclass must reset every view it
		// uses.
		bindChildView(groupPosition, childPosition, isLastChild, convertView, holder);
		return convertView;
	}
}
