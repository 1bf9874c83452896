package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomInfo;
import java.util.List;

public class CoverKroomListAdapter {
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	public interface RoomItem {
	}

	public CoverKroomListAdapter(FragmentActivity arg0, String arg1) {
	}

	private OnItemClickListener onItemClickListener;

	public CoverKroomListAdapter.RoomItem getItem(int arg0) {
		return null;
	}

	public void addRooms(List<MiddlePageRoomInfo> arg0) {
	}

	public void setData(List<MiddlePageRoomInfo> arg0, List<MiddlePageRoomInfo> arg1) {
	}

	public int getItemCount() {
		return 0;
	}

	public boolean isEmpty() {
		return false;
	}

	public void setOnItemClickListener(OnItemClickListener arg0) {
		this.onItemClickListener = arg0;
	}
}
