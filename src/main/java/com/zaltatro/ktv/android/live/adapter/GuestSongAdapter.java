/*
 * Builds each row in code with no layout file: a vertical pair of texts for the song and the
 * requester that takes the free width, then accept, reject and state texts. getLayout creates the
 * views, getFindViewByIDs lists the ids the ViewHolder looks up, and renderData fetches views by
 * those same ids, so the id constants tie the three together and a new view needs its id added in
 * both getLayout and getFindViewByIDs.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;

/**
 * Rows of the viewers' song requests as the anchor sees them. A request still waiting (singed 0)
 * shows accept and reject buttons, which the {@link ActionListener} hears with the request id.
 */
public class GuestSongAdapter extends BaseListAdapter2<GuestChooseSong> {

	public interface ActionListener {
		void onAccept(int demandId, GuestChooseSong song, View view);

		void onReject(int demandId, GuestChooseSong song, View view);
	}

	/**
	 * Read at click time, not render time, so a listener set after rows are drawn still takes
	 * effect; while null both buttons do nothing.
	 */
	private ActionListener actionListener;

	public GuestSongAdapter(Context context) {
		super(context);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Redraws every row so that changes made to items in place, such as a new singed value, show
	 * up.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/** Ids of the row's views: song, requester, accept, reject, state. */
	private static final int ID_NAME = android.R.id.text1;
	private static final int ID_USER = android.R.id.text2;
	private static final int ID_ACCEPT = android.R.id.button1;
	private static final int ID_REJECT = android.R.id.button2;
	private static final int ID_STATE = android.R.id.summary;

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		Context context = inflater.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.addView(newText(context, ID_NAME, null));
		texts.addView(newText(context, ID_USER, null));
		// Width 0 with weight 1 lets the text column take whatever space the three trailing views
		// leave.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		row.addView(newText(context, ID_ACCEPT, "同意"));
		row.addView(newText(context, ID_REJECT, "拒绝"));
		row.addView(newText(context, ID_STATE, null));
		return row;
	}

	/**
	 * A null text leaves the view empty, for views that renderData fills later.
	 */
	private static TextView newText(Context context, int id, String text) {
		TextView view = new TextView(context);
		view.setId(id);
		if (text != null) {
			view.setText(text);
		}
		return view;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{ID_NAME, ID_USER, ID_ACCEPT, ID_REJECT, ID_STATE};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		final GuestChooseSong song = getItemT(position);
		if (song == null) {
			return;
		}
		TextView name = (TextView) holder.getView(ID_NAME);
		TextView user = (TextView) holder.getView(ID_USER);
		View accept = holder.getView(ID_ACCEPT);
		View reject = holder.getView(ID_REJECT);
		TextView state = (TextView) holder.getView(ID_STATE);
		// Singer and song are joined by a hyphen, so singer A and song B show as A-B; a null part
		// prints as the word null.
		name.setText(song.getSingerName() + "-" + song.getSongName());
		user.setText(song.getNickname());
		// Only singed 0 counts as waiting; any other value, not just one, hides both buttons and
		// shows the handled text.
		boolean waiting = song.getSinged() == 0;
		accept.setVisibility(waiting ? View.VISIBLE : View.GONE);
		reject.setVisibility(waiting ? View.VISIBLE : View.GONE);
		state.setVisibility(waiting ? View.GONE : View.VISIBLE);
		state.setText(waiting ? "" : "已处理");
		// Listeners are replaced on every render, so a recycled row reports the item it was bound
		// to last, not the one it showed before.
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					// Passes the request id, the whole item and the clicked view; the item is the
					// one captured at render time, even if the list has changed since.
					actionListener.onAccept(song.getDemandId(), song, v);
				}
			}
		});
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onReject(song.getDemandId(), song, v);
				}
			}
		});
	}
}
