package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.GuestULike;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "guess you like" list of a room's guests: one row per suggestion; the play helper marks the
 * row that plays. A tap on a row leaves the list for the suggestion (told to the jump and action
 * listeners).
 */
public class GuestULikeAdapter extends BaseAdapter {

	/** The list leaves for a suggestion; chat is true when it goes into a chat. */
	public interface OnJumpListener {
		void onJump(boolean chat);
	}

	/** An action on a suggestion; isBlacklist is true when the guest was blacklisted. */
	public interface OnActionListener {
		void onAction(boolean isBlacklist);
	}

	private final Context context;
	private final List<GuestULike> items = new ArrayList<GuestULike>();
	private SongPlayHelper helper;
	private OnJumpListener jumpListener;
	private OnActionListener actionListener;

	public GuestULikeAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<GuestULike> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setSongPlayHelper(SongPlayHelper helper) {
		this.helper = helper;
	}

	public void setHelper(SongPlayHelper helper) {
		setSongPlayHelper(helper);
	}

	public void setOnJumpListener(OnJumpListener listener) {
		this.jumpListener = listener;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GuestULike getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(String.valueOf(getItem(position)));
		if (helper != null) {
			helper.bindItem(position, new ViewHolder(context, row, new int[0]));
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jumpListener != null) {
					jumpListener.onJump(false);
				}
				if (actionListener != null) {
					actionListener.onAction(false);
				}
			}
		});
		return row;
	}
}
