// Stand-in for the host app's com.zaltatro.android.child.content.entity.SongInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.content.entity;

/** A song of the children's app: name, id, album (with the audio hash and the author) and cover. */
public class SongInfoBean {

	public static class AudioInfo {
		private String hash;

		public String getHash() {
			return hash;
		}
	}

	public static class AlbumBase {
		private String author_name;
		private String album_img;

		public String getAuthor_name() {
			return author_name;
		}

		public String getAlbum_img() {
			return album_img;
		}
	}

	public static class AlbumInfo {
		private AudioInfo audio_info;
		private AlbumBase base;

		public AudioInfo getAudio_info() {
			return audio_info;
		}

		public AlbumBase getBase() {
			return base;
		}
	}

	private AlbumInfo album_info;
	private String song_name;
	private long song_id;

	public AlbumInfo getAlbum_info() {
		return album_info;
	}

	public String getSong_name() {
		return song_name;
	}

	public long getSong_id() {
		return song_id;
	}

	/** The album cover at the given size in pixels ("{size}" in the address is replaced). */
	public String getCover(int size) {
		if (album_info == null || album_info.base == null || album_info.base.album_img == null) {
			return null;
		}
		return album_info.base.album_img.replace("{size}", String.valueOf(size));
	}
}
