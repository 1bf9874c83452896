/*
 * Flattens two room lists into one RecyclerView list of RoomItem rows, each tagged with the list
 * it came from. setData rebuilds the rows with the recommended rooms before the general ones, and
 * addRooms appends more general rooms after them. Rows show the room title and a song name, and a
 * tap reports the row position to an outside listener. Those positions index into the merged
 * order, which getItem resolves back to a room.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.adapter.recycler.KtvRecyclerAdapter;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV rooms singing a song: first the recommended rooms (type 0), then the general list (type 1).
 */
public class CoverKroomListAdapter extends KtvRecyclerAdapter<CoverKroomListAdapter.RoomHolder> {
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * One row: the room and the list it comes from (0 recommended, 1 general).
	 */
	public static class RoomItem {
		/**
		 * 0 for a room from the recommended list, 1 for one from the general list, fixed by the
		 * add call that created the row.
		 */
		public final int type;
		public final MiddlePageRoomInfo roomInfo;

		public RoomItem(int type, MiddlePageRoomInfo roomInfo) {
			this.type = type;
			this.roomInfo = roomInfo;
		}
	}

	static class RoomHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView detail;

		RoomHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(android.R.id.text1);
			detail = (TextView) itemView.findViewById(android.R.id.text2);
		}
	}

	private final Context context;
	private final String songName;
	private final List<RoomItem> items = new ArrayList<RoomItem>();
	private OnItemClickListener onItemClickListener;

	public CoverKroomListAdapter(Context context, String songName) {
		this.context = context;
		this.songName = songName;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Replaces the rows: the recommended rooms first, then the general list.
	 */
	public void setData(List<MiddlePageRoomInfo> recommended, List<MiddlePageRoomInfo> rooms) {
		// Clearing first makes setData a full replace; for example 2 recommended and 3 general
		// rooms give rows 0 to 1 of type 0 and rows 2 to 4 of type 1.
		items.clear();
		add(0, recommended);
		add(1, rooms);
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of the general list.
	 */
	public void addRooms(List<MiddlePageRoomInfo> rooms) {
		// New rooms go after every existing row, so they follow the recommended rooms that setData
		// put first.
		add(1, rooms);
		notifyDataSetChanged();
	}

	public RoomItem getItem(int position) {
		// Positions out of range give null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		return new RoomHolder(view);
	}

	@Override
	public void onBindViewHolder(RoomHolder holder, final int position) {
		RoomItem item = items.get(position);
		holder.title.setText(item.roomInfo.getTitle());
		// A room without a song name of its own shows the song name the adapter was built with.
		String song = item.roomInfo.getSong_name() != null ? item.roomInfo.getSong_name() : songName;
		holder.detail.setText(song);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position passed on is the one captured at bind time; every data change
					// calls notifyDataSetChanged, which rebinds the rows.
					onItemClickListener.onItemClick(position);
				}
			}
		});
	}

	private void add(int type, List<MiddlePageRoomInfo> rooms) {
		// A null list adds nothing and null entries are skipped, so every row holds a room.
		if (rooms == null) {
			return;
		}
		for (MiddlePageRoomInfo room : rooms) {
			if (room != null) {
				items.add(new RoomItem(type, room));
			}
		}
	}
}
