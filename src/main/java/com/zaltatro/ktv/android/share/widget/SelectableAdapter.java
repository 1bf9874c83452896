package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A one-section list of users whose rows can be ticked; subclasses bind the rows and report the
 * ticked positions to the {@link SelectionListener}.
 */
public abstract class SelectableAdapter extends SectionedBaseAdapter {

	public interface SelectionListener {
		void onSelectionChanged(Map<Integer, Boolean> selected, int selectedCount);
	}

	/** The views of one user row. */
	public static class ItemHolder {
		public ImageView avatarView;
		public TextView nameView;
		public ImageView checkView;
	}

	protected Context context;
	protected LayoutInflater layoutInflater;
	protected SelectionListener selectionListener;
	protected final List<UserInfo> users = new ArrayList<>();

	public SelectableAdapter(AbsFrameworkFragment fragment) {
		this.context = fragment.getActivity();
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setUsers(List<UserInfo> list) {
		users.clear();
		if (list != null) {
			users.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	/** Clears the list for a new load. */
	public void reset() {
		users.clear();
		notifyDataSetChanged();
	}

	/** The row view of the subclass, or an empty view when it has none. */
	protected View createView() {
		View view = inflateItemView();
		return view == null ? new View(context) : view;
	}

	protected abstract View inflateItemView();

	/** The large form of a user's avatar address. */
	protected String resolveAvatarUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("45x45")) {
			return url.replace("45x45", "100x100");
		}
		return url;
	}

	@Override
	public Object getItem(int section, int position) {
		return position >= 0 && position < users.size() ? users.get(position) : null;
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		return users.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}
}
