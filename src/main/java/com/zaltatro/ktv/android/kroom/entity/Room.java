package com.zaltatro.ktv.android.kroom.entity;

/**
 * A KTV room as the room lists give it: id, name, cover image, the song being sung and by whom,
 * its state (1 singing, 0 waiting), type, microphone mode and number of people in it.
 */
public class Room {
	public int id;
	public String name;
	public String image;
	public String song_name;
	public String singer;
	public int status;
	public int room_type;
	public int mic_type;
	public int roomate_cnt;

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getRoomate_cnt() {
		return roomate_cnt;
	}
}
