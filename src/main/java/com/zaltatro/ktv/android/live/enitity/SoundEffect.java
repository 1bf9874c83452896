/*
 * A plain entity of the chooser's sound effects: each field is stored and returned exactly as set,
 * and nothing here checks URLs or versions.
 */
package com.zaltatro.ktv.android.live.enitity;

/**
 * A sound effect the anchor can play in the live room: its sound file, icons and version.
 */
public class SoundEffect {
	private int mapId;
	private String title;
	/**
	 * imgUrl and imgShowUrl are two separate images; nothing here picks between them.
	 */
	private String imgUrl;
	private String imgShowUrl;
	private String soundUrl;
	/**
	 * Kept as given; any comparison of versions happens outside this class.
	 */
	private int version;

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgShowUrl() {
		return imgShowUrl;
	}

	public void setImgShowUrl(String imgShowUrl) {
		this.imgShowUrl = imgShowUrl;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
