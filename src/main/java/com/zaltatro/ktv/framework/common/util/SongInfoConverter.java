/*
 * Copies field by field between the protocol Song, the module's SongInfo and the other song forms,
 * building a new object on each call and returning null for a null source. Only the fields each
 * method sets are carried over; the rest keep the new object's defaults. The host song's mix id
 * and the search item's file size may come as text, so they are parsed with care: bad or oversized
 * text leaves the field unset instead of throwing.
 */
package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Converts between the song of the protocols ({@link Song}), the module's downloadable
 * accompaniment ({@link SongInfo}) and the other song forms (host music songs, search items,
 * chorus opuses, local recordings). A null source gives null.
 */
public final class SongInfoConverter {

	private SongInfoConverter() {
	}

	/** The accompaniment of a protocol song. */
	public static SongInfo toSongInfo(Song song) {
		if (song == null) {
			return null;
		}
		// songNameWithTag and accOriginHash are not set here and stay at SongInfo's defaults.
		// isTranKrc and fromType are copied here but not back by toSong(SongInfo), so a round trip
		// through both methods loses them.
		SongInfo info = new SongInfo();
		info.setSongId(song.getSongId());
		info.setSongName(song.getSongName());
		info.setSingerId(song.getSingerId());
		info.setSingerName(song.getSingerName());
		info.setSingerImg(song.getSingerImg());
		info.setAlbumURL(song.getAlbumURL());
		info.setHashKey(song.getHashKey());
		info.setSuitHash(song.getSuitHash());
		info.setComposeHash(song.getComposeHash());
		info.setAccKey(song.getAccKey());
		info.setBitRate(song.getBitRate());
		info.setFileSize(song.getFileSize());
		info.setPlayTime(song.getPlayTime());
		info.setKrcId(song.getKrcId());
		info.setIsTranKrc(song.getIsTranKrc());
		info.setHasOriginal(song.getHasOriginal());
		info.setHasPitch(song.getHasPitch());
		info.setHasScore(song.getHasScore());
		info.setIsHQ(song.getIsHQ());
		info.setIsFavorite(song.getIsFavorite());
		info.setScid(song.getScid());
		info.setFromType(song.getFromType());
		return info;
	}

	public static SongInfo convert(Song song) {
		return toSongInfo(song);
	}

	/** The accompaniment of a song of the host's music list, matched by name, singer, hash and mix id. */
	public static SongInfo toSongInfo(KGSong song) {
		if (song == null) {
			return null;
		}
		SongInfo info = new SongInfo();
		info.setSongName(text(song.getDisplayName()));
		info.setSingerName(text(song.getArtistName()));
		info.setAlbumURL(song.getCoverUrl());
		info.setHashKey(text(song.getHashValue()));
		// The mix id may be a number or text. A Number is narrowed with intValue, digit text is
		// parsed, and anything else leaves mixId at its default.
		Object mixId = song.getMixId();
		if (mixId instanceof Number) {
			info.setMixId(((Number) mixId).intValue());
		} else if (mixId != null && TextUtils.isDigitsOnly(mixId.toString()) && mixId.toString().length() > 0) {
			try {
				info.setMixId(Integer.parseInt(mixId.toString()));
			} catch (NumberFormatException ignored) {
				// A mix id out of int range stays 0.
			}
		}
		return info;
	}

	/** The accompaniment a local recording was sung to. */
	public static SongInfo convert(LocalSongInfo local) {
		if (local == null) {
			return null;
		}
		SongInfo info = new SongInfo();
		info.setSongId(local.getSongId());
		info.setSongName(local.getSongName());
		info.setSingerName(local.getSingerName());
		info.setHashKey(local.getSongHash());
		info.setFileSize(local.getFileSize());
		// The recording's duration becomes songRecordTime; no play time or bit rate is taken from
		// the recording.
		info.setSongRecordTime(local.getDuration());
		return info;
	}

	/** The protocol song of an accompaniment. */
	public static Song toSong(SongInfo info) {
		if (info == null) {
			return null;
		}
		Song song = new Song();
		song.setSongId(info.getSongId());
		song.setSongName(info.getSongName());
		song.setSongNameWithTag(info.getSongNameWithTag());
		song.setSingerId(info.getSingerId());
		song.setSingerName(info.getSingerName());
		song.setSingerImg(info.getSingerImg());
		song.setAlbumURL(info.getAlbumURL());
		song.setHashKey(info.getHashKey());
		song.setSuitHash(info.getSuitHash());
		song.setComposeHash(info.getComposeHash());
		song.setAccKey(info.getAccKey());
		song.setAccOriginHash(info.getAccOriginHash());
		song.setBitRate(info.getBitRate());
		song.setFileSize(info.getFileSize());
		song.setPlayTime(info.getPlayTime());
		song.setKrcId(info.getKrcId());
		song.setHasOriginal(info.getHasOriginal());
		song.setHasPitch(info.getHasPitch());
		song.setHasScore(info.getHasScore());
		song.setIsHQ(info.getIsHQ());
		song.setIsFavorite(info.getIsFavorite());
		song.setScid(info.getScid());
		return song;
	}

	public static Song fromSongInfo(SongInfo info) {
		return toSong(info);
	}

	/** The protocol song a chorus opus was sung to. */
	public static Song toSong(ChorusOpus opus) {
		if (opus == null) {
			return null;
		}
		Song song = new Song();
		song.setSongId(opus.getSongId());
		// The opus name serves as the song name and the opus's song file size as the file size; no
		// singer data is set.
		song.setSongName(opus.getOpusName());
		song.setHashKey(opus.getSongHash());
		song.setBitRate(opus.getBitRate());
		song.setFileSize(opus.getSongFileSize());
		song.setIsHQ(opus.getIsHQ());
		song.setScid(opus.getScid());
		return song;
	}

	/** The protocol song of an accompaniment search result. */
	public static Song toSong(AccSearchSongItem item) {
		if (item == null) {
			return null;
		}
		Song song = new Song();
		// The search item's id is used as the song id.
		song.setSongId(item.getId());
		song.setSongName(item.getSongName());
		song.setSongNameWithTag(item.getSongNameWithTag());
		song.setSingerId(item.getSingerId());
		song.setSingerName(item.getSingerName());
		song.setAlbumURL(item.getAlbumURL());
		song.setHashKey(item.getHashKey());
		song.setBitRate(item.getBitRate());
		song.setPlayTime(item.getPlayTime());
		song.setKrcId(item.getKrcId());
		song.setScid(item.getScid());
		song.setHasPitch(item.getHasPitch());
		// The item holds its size as text. "3145728" becomes 3145728, while empty, signed or
		// non-digit text such as "-1" or "12a" leaves the size unset.
		if (!TextUtils.isEmpty(item.getFileSize()) && TextUtils.isDigitsOnly(item.getFileSize())) {
			try {
				song.setFileSize(Integer.parseInt(item.getFileSize()));
			} catch (NumberFormatException ignored) {
				// Sizes beyond int range are left unset.
			}
		}
		return song;
	}

	/**
	 * Unlike String.valueOf, a null value stays null instead of becoming the text "null".
	 */
	private static String text(Object value) {
		return value == null ? null : value.toString();
	}
}
