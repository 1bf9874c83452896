/*
 * Declares the storage calls on recorded songs as abstract methods, with the work done in the
 * implementing subclass. Rows are picked by record path, by an int id, or by a long opus id, and
 * every writer returns a boolean.
 */
package com.zaltatro.ktv.base;

import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import java.util.List;

/**
 * What the host sees of the module's LocalSongDao (handed out by KtvTargetManager).
 */
public abstract class BaseDao {

	/**
	 * Takes over thirty positional arguments, many of them adjacent values of one type. Swapping
	 * two of them still compiles, so callers must keep this exact order.
	 */
	public abstract boolean insertLocalSongWithAudioEffectNew(long userId, String recordPath, long songTime, int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float record_volume_rate, float play_volume_rate, int renshen_move, int accompany_tone, long inviteId, String inviterName, int inviterSex, String inviteGiftName, long inviteAwardKcoin, int inviterId, String lyricId, int adjust, long recordStart, long recordEnd, int recordType, long chorusOpusId, double volume, String displayLyric, String songScore, String averageScore, int isSnippet, int channelId, int isRecordComplete, int isPartlyRecord, int versionCode, SongInfo paramSongInfo);

	/**
	 * Takes a subset of the insert's values in the same relative order, without the invite, lyric,
	 * range, snippet, channel and chorus fields.
	 */
	public abstract boolean updateLocalSong(long userId, String recordPath, long songTime, int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float record_volume_rate, float play_volume_rate, int renshen_move, double volume, String songScore, String averageScore, int isRecordComplete, int isPartlyRecord, SongInfo paramSongInfo);

	public abstract boolean deleteLocalSong(String recordPath);

	public abstract LocalSongInfo getLatestSongInfo(String recordPath);

	public abstract List<LocalSongInfo> getLocalSongList(long userId);

	public abstract List<LocalSongInfo> getLocalInviteRandomSongList(long userId);

	/**
	 * From here the rows are picked by the int id, except deleteOpusHashByOpusId, which uses the
	 * long opus id.
	 */
	public abstract boolean insertOpusHash(int id, String opusHash);

	public abstract boolean insertOpusId(int id, long opusId);

	public abstract boolean insertOpusHashAndVocalHashInfo(int id, String opusHash, String vocalOpusHash, int vocalFileSize);

	public abstract boolean updateShareDescrip(int id, String descrip);

	public abstract boolean updateUploadState(int id, int uploadState);

	public abstract boolean deleteOpusHashByOpusId(long opusId);

	public abstract boolean updateUploadInviteId(int id, long inviteId, int uploadReturnCode);

	public abstract boolean updateInviteStatus(int id, int inviteStatus);

	public abstract boolean updateRecordType(int id, int recordType);

	/**
	 * Makes the same change as the int-id overload, but picks the row by record path, as updateExt
	 * and getExt also do.
	 */
	public abstract boolean updateRecordType(String recordPath, int recordType);

	public abstract boolean updateExt(String recordPath, String ext);

	public abstract String getExt(String recordPath);

	public abstract boolean updateAllowChorusType(int id, int allowChorusType);
}
