/*
 * Backs a list of PlayerBaseEntity rows, each built in code by Holder as a round avatar beside the
 * nickname. setData replaces the list and addData appends to it, both ending in
 * notifyDataSetChanged; getView reuses a row through the Holder kept in its tag. Avatars load
 * through Glide bound to the given fragment, with the default avatar shown while loading and on
 * failure.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a zone's fans or follow list: the singer's round avatar and nickname. A tap on a row
 * is handled by the list's item click listener.
 */
public class FansFollowAdapter extends BaseAdapter {
	private final Fragment fragment;
	private final List<PlayerBaseEntity> players = new ArrayList<>();

	public FansFollowAdapter(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setData(List<PlayerBaseEntity> list) {
		players.clear();
		addData(list);
	}

	public void addData(List<PlayerBaseEntity> list) {
		// A null list adds nothing but still notifies, so setData(null) empties the list on
		// screen.
		if (list != null) {
			players.addAll(list);
		}
		notifyDataSetChanged();
	}

	public PlayerBaseEntity getPlayer(int position) {
		// Out-of-range positions give null rather than an exception; getItem goes through here
		// too.
		return position >= 0 && position < players.size() ? players.get(position) : null;
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlayer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder(parent.getContext());
			convertView = holder.root;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// get is used directly: the list asks only for positions below getCount.
		PlayerBaseEntity player = players.get(position);
		holder.nameView.setText(player.nickname);
		Glide.with(fragment).load(player.headImg).placeholder(R.drawable.ktv_default_avatar)
				.error(R.drawable.ktv_default_avatar)
				.transform(new CircleCropTransformation(parent.getContext())).into(holder.avatarView);
		return convertView;
	}

	private static final class Holder {
		final LinearLayout root;
		final ImageView avatarView;
		final TextView nameView;

		Holder(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			// Sizes are dp turned into pixels and cut to whole numbers: at density 1.5, pad is 18
			// px, avatar 67 px (67.5 cut), and the vertical padding 9 px.
			int pad = (int) (12 * density);
			int avatar = (int) (45 * density);
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(pad, pad / 2, pad, pad / 2);
			// The row sits directly in an AbsListView, so it needs AbsListView.LayoutParams.
			root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			avatarView = new ImageView(context);
			root.addView(avatarView, new LinearLayout.LayoutParams(avatar, avatar));
			nameView = new TextView(context);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			nameView.setSingleLine(true);
			// Width 0 with weight 1 gives the name all the width left after the avatar.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			lp.leftMargin = pad;
			root.addView(nameView, lp);
		}
	}
}
