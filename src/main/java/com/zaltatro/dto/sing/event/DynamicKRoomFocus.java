/*
 * Describes a room entry by image, title, an int room id and an is_singing flag, using snake_case
 * field names.
 */
package com.zaltatro.dto.sing.event;

public class DynamicKRoomFocus {
	private String image;
	private boolean is_singing;
	private int room_id;
	private String title;

	public String getImage() {
		return image;
	}

	public boolean isIs_singing() {
		return is_singing;
	}

	public int getRoom_id() {
		return room_id;
	}

	public String getTitle() {
		return title;
	}
}
