package com.zaltatro.ktv.android.kroom.entity;

import java.util.List;

/**
 * A page of KTV rooms and the number of rooms in the whole list.
 */
public class RoomList {
	private int total_num;
	private List<Room> room_list;

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public List<Room> getRoom_list() {
		return room_list;
	}

	public void setRoom_list(List<Room> room_list) {
		this.room_list = room_list;
	}
}
