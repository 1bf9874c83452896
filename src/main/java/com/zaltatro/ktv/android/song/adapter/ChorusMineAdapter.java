/*
 * Shows each of the user's chorus invitations as a two-line row, opus name over description. Long
 * presses are handed to an OnDeleteListener set from outside; the adapter removes nothing itself.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.ChorusMineFragment;

/**
 * The user's own chorus invitations; a long press asks to delete one.
 */
public class ChorusMineAdapter extends BaseListAdapter2<ChorusOpusInfo> {
	/**
	 * Gets the item and the row position captured when the row was bound; the listener decides
	 * whether and how to delete.
	 */
	public interface OnDeleteListener {
		void onDelete(ChorusOpusInfo info, int position);
	}

	private final ChorusMineFragment fragment;
	private OnDeleteListener onDeleteListener;

	public ChorusMineAdapter(ChorusMineFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		this.onDeleteListener = listener;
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
	public void renderData(final int position, View convertView, ViewHolder holder) {
		// getItemT may give null; such a row returns early with no new text and no new long-press
		// handler.
		final ChorusOpusInfo info = getItemT(position);
		if (info == null) {
			return;
		}
		TextView name = holder.getView(android.R.id.text1);
		TextView desc = holder.getView(android.R.id.text2);
		name.setText(info.getOpusName());
		desc.setText(info.getOpusDesc());
		// The handler is replaced on every bind, so a recycled row reports the item it shows now.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onDeleteListener != null) {
					onDeleteListener.onDelete(info, position);
					// The press is consumed only when a listener exists; returning false otherwise
					// lets the view handle it as usual.
					return true;
				}
				return false;
			}
		});
	}
}
