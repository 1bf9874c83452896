/*
 * Stores karaoke recordings as rows of the ktv_localsong table and reads them back as
 * LocalSongInfo objects. Two insert overloads create rows. Later changes go either by recordPath,
 * where every row with that path is touched, or by the _id row id, through a DbAccessor built on
 * DbManager's helper. One static row mapper turns each cursor row into a LocalSongInfo, and every
 * public read orders by createTime descending, so the newest row for a path is the one returned.
 * Settings that have no column of their own live as JSON in the ext column; mergeExt edits that
 * JSON key by key, while updateExt replaces it whole.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.ktv.base.BaseDao;
import com.zaltatro.ktv.android.protocol.compression.GzipUtils;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.database.DbAccessor;
import com.zaltatro.ktv.framework.database.DbManager;

import java.util.List;

/**
 * Each method opens the writable database through mSqlTemplate on every call rather than holding a
 * database reference, so the DAO itself keeps no open handle between calls.
 */
public class LocalSongDao extends BaseDao {
	/**
	 * Wraps the shared helper from DbManager. It is used both for its convenience calls (queryOne,
	 * queryList, updateById, updateWhere, existsByColumn) and for direct SQLiteDatabase access via
	 * getDatabase(true).
	 */
	private DbAccessor mSqlTemplate;

	/**
	 * Shared by getLatestSongInfo and both list queries. It reads every column by name, so any
	 * cursor passed to it must carry each column named below, or the lookup fails for the missing
	 * one.
	 */
	private static final DbAccessor.RowMapper<LocalSongInfo> mRowMapper = new DbAccessor.RowMapper<LocalSongInfo>() {
		@Override
		public LocalSongInfo mapRow(Cursor cursor, int rowNum) {
			return mapLocalSongInfo(cursor, rowNum);
		}

		public LocalSongInfo mapLocalSongInfo(Cursor cursor, int rowNum) {
			LocalSongInfo localSongInfo = new LocalSongInfo();
			// _id is the SQLite row id, which all the id-based update methods further down take as
			// their int id argument.
			localSongInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			localSongInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
			localSongInfo.setSongName(cursor.getString(cursor.getColumnIndex("songName")));
			localSongInfo.setSongId(cursor.getLong(cursor.getColumnIndex("songId")));
			localSongInfo.setSingerId(cursor.getLong(cursor.getColumnIndex("singerId")));
			localSongInfo.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
			localSongInfo.setPlayTime(cursor.getLong(cursor.getColumnIndex("playTime")));
			localSongInfo.setHashKey(cursor.getString(cursor.getColumnIndex("hashKey")));
			localSongInfo.setIsAccompany(cursor.getInt(cursor.getColumnIndex("isAccompany")));
			localSongInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));
			localSongInfo.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
			localSongInfo.setHasScore(cursor.getInt(cursor.getColumnIndex("hasScore")));
			localSongInfo.setHasOriginal(cursor.getInt(cursor.getColumnIndex("hasOriginal")));
			localSongInfo.setSingerImg(cursor.getString(cursor.getColumnIndex("singerImg")));
			localSongInfo.setRecordPath(cursor.getString(cursor.getColumnIndex("recordPath")));
			localSongInfo.setSongTime(cursor.getLong(cursor.getColumnIndex("songTime")));
			localSongInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			localSongInfo.setOpusHash(cursor.getString(cursor.getColumnIndex("opusHash")));
			localSongInfo.setOpusId(cursor.getLong(cursor.getColumnIndex("opusId")));
			localSongInfo.setAudioEffect(cursor.getInt(cursor.getColumnIndex("audioEffect")));
			localSongInfo.setVoiceChange(cursor.getInt(cursor.getColumnIndex("voiceChange")));
			localSongInfo.setRecordVolumeRate(cursor.getFloat(cursor.getColumnIndex("record_volume_rate")));
			localSongInfo.setPlayVolumeRate(cursor.getFloat(cursor.getColumnIndex("play_volume_rate")));
			localSongInfo.setBanzouVolume(cursor.getInt(cursor.getColumnIndex("banzou_volume")));
			localSongInfo.setRenshenVolume(cursor.getInt(cursor.getColumnIndex("renshen_volume")));
			localSongInfo.setRenshenMove(cursor.getInt(cursor.getColumnIndex("renshen_move")));
			localSongInfo.setAccompanyTone(cursor.getInt(cursor.getColumnIndex("accompany_tone")));
			localSongInfo.setShareDescrip(cursor.getString(cursor.getColumnIndex("back_upload_share_descrip")));
			localSongInfo.setUploadState(cursor.getInt(cursor.getColumnIndex("back_upload_state")));
			localSongInfo.setAccKey(cursor.getString(cursor.getColumnIndex("accKey")));
			localSongInfo.setInviteId(cursor.getLong(cursor.getColumnIndex("inviteId")));
			localSongInfo.setInviterName(cursor.getString(cursor.getColumnIndex("inviterName")));
			localSongInfo.setInviterSex(cursor.getInt(cursor.getColumnIndex("inviterSex")));
			localSongInfo.setInviteGiftName(cursor.getString(cursor.getColumnIndex("inviteGiftName")));
			localSongInfo.setInviteAwardKcoin(cursor.getLong(cursor.getColumnIndex("inviteAwardKcoin")));
			localSongInfo.setInviterId(cursor.getInt(cursor.getColumnIndex("inviterId")));
			localSongInfo.setInviteStatus(cursor.getInt(cursor.getColumnIndex("inviteStatus")));
			localSongInfo.setLyricId(cursor.getString(cursor.getColumnIndex("lyricId")));
			localSongInfo.setAdjust(cursor.getInt(cursor.getColumnIndex("adjust")));
			localSongInfo.setSuitHash(cursor.getString(cursor.getColumnIndex("suitHash")));
			localSongInfo.setComposeHash(cursor.getString(cursor.getColumnIndex("composeHash")));
			localSongInfo.setRecordStart(cursor.getLong(cursor.getColumnIndex("recordStart")));
			localSongInfo.setRecordEnd(cursor.getLong(cursor.getColumnIndex("recordEnd")));
			localSongInfo.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));

			localSongInfo.setChorusOpusId(cursor.getLong(cursor.getColumnIndex("chorusOpusId")));
			localSongInfo.setVocalOpusHash(cursor.getString(cursor.getColumnIndex("vocalOpusHash")));
			localSongInfo.setVocalFileSize(cursor.getInt(cursor.getColumnIndex("vocalFileSize")));
			localSongInfo.setChorusVoiceRatio(cursor.getDouble(cursor.getColumnIndex("chorusVoiceRatio")));

			// Read here but decoded further down, after isSnippet and channelId are set. The
			// column holds the gzip+Base64 text written by the first insert overload.
			String displayLyric = cursor.getString(cursor.getColumnIndex("chorusLyricSection"));

			localSongInfo.setIsSnippet(cursor.getInt(cursor.getColumnIndex("isSnippet")));
			localSongInfo.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
			// the lyric section is stored encoded and decoded on read
			localSongInfo.setChorusLyricSection(GzipUtils.gunzipBase64ToString(displayLyric));

			localSongInfo.setAllowChorusType(cursor.getInt(cursor.getColumnIndex("allowChorusType")));
			localSongInfo.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));

			// Both scores are kept as text, so a value written by the second insert overload, such
			// as String.valueOf(87.5), comes back as "87.5".
			String averageScore = cursor.getString(cursor.getColumnIndex("averageScore"));
			String songScore =  cursor.getString(cursor.getColumnIndex("songScore"));
			localSongInfo.setSongScore(songScore);
			localSongInfo.setAverageScore(averageScore);

			localSongInfo.setIsRecordComplete(cursor.getInt(cursor.getColumnIndex("isRecordComplete")));
			localSongInfo.setIsPartlyRecord(cursor.getInt(cursor.getColumnIndex("isPartlyRecord")));

			localSongInfo.setExt(cursor.getString(cursor.getColumnIndex("ext")));

			localSongInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));


			return localSongInfo;
		}
	};

	/**
	 * Public, so callers can make their own instance. getInstance below keeps one shared instance
	 * built from the application context.
	 */
	public LocalSongDao(Context context) {
		this.mSqlTemplate = new DbAccessor(DbManager.getInstance(context).getHelper());
	}

	/**
	 * Inserts a new row from a SongInfo plus the recording settings. It never checks whether
	 * recordPath already exists, so repeated calls add further rows with the same path. Only a
	 * boolean is returned, not the new _id; callers that need the id for the id-based updates can
	 * read it back via getLatestSongInfo(recordPath).
	 */
	public boolean insertLocalSongWithAudioEffectNew(long userId, String recordPath, long songTime,
			int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float record_volume_rate,
			float play_volume_rate, int renshen_move, int accompany_tone, long inviteId, String inviterName,
			int inviterSex, String inviteGiftName, long inviteAwardKcoin, int inviterId, String lyricId, int adjust, long recordStart, long recordEnd, int recordType,
			
			long chorusOpusId, double volume, String displayLyric, String songScore, String averageScore, int isSnippet, int channelId, int isRecordComplete, int isPartlyRecord, int versionCode, SongInfo songInfo) {

		boolean success = false;
		// An empty path or a missing songInfo returns false before the database is opened.
		if ((TextUtils.isEmpty(recordPath)) || (songInfo == null))
			return success;

		// Negative user ids are stored as 0. getLocalSongList shows userId 0 rows to every
		// logged-in user as well, so such a recording becomes visible to all accounts on the
		// device.
		if (userId < 0) {
			userId = 0L;
		}

		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", Long.valueOf(userId));
		contentValues.put("songName", songInfo.getSongName());
		contentValues.put("songId", Integer.valueOf(songInfo.getSongId()));
		contentValues.put("singerId", Integer.valueOf(songInfo.getSingerId()));
		contentValues.put("singerName", songInfo.getSingerName());
		contentValues.put("playTime", Integer.valueOf(songInfo.getPlayTime()));
		contentValues.put("hashKey", songInfo.getHashKey());
		contentValues.put("isAccompany", Integer.valueOf(songInfo.getIsAccompany()));
		contentValues.put("isFavorite", Integer.valueOf(songInfo.getIsFavorite()));
		contentValues.put("hasScore", Integer.valueOf(songInfo.getHasScore()));
		contentValues.put("hasOriginal", Integer.valueOf(songInfo.getHasOriginal()));
		contentValues.put("fileSize", Integer.valueOf(songInfo.getFileSize()));
		contentValues.put("singerImg", songInfo.getSingerImg());
		contentValues.put("recordPath", recordPath);
		contentValues.put("songTime", Long.valueOf(songTime));
		// createTime is set to now, which makes this row the newest one for its path in the
		// createTime-desc reads.
		contentValues.put("createTime", Long.valueOf(System.currentTimeMillis()));
		contentValues.put("audioEffect", Integer.valueOf(audioEffect));
		contentValues.put("voiceChange", Integer.valueOf(voiceChange));
		contentValues.put("banzou_volume", Integer.valueOf(banzouVolume));
		contentValues.put("renshen_volume", Integer.valueOf(renshenVolume));
		contentValues.put("record_volume_rate", Float.valueOf(record_volume_rate));
		contentValues.put("play_volume_rate", Float.valueOf(play_volume_rate));
		contentValues.put("renshen_move", Integer.valueOf(renshen_move));
		contentValues.put("accompany_tone", Integer.valueOf(accompany_tone));
		contentValues.put("accKey", songInfo.getAccKey());
		contentValues.put("inviteId", Long.valueOf(inviteId));
		contentValues.put("inviterName", inviterName);
		contentValues.put("inviterSex", Integer.valueOf(inviterSex));
		contentValues.put("inviteGiftName", inviteGiftName);
		contentValues.put("inviteAwardKcoin", Long.valueOf(inviteAwardKcoin));
		contentValues.put("inviterId", Integer.valueOf(inviterId));
		contentValues.put("lyricId", lyricId);
		contentValues.put("adjust", Integer.valueOf(adjust));
		contentValues.put("suitHash", songInfo.getSuitHash());
		contentValues.put("composeHash", songInfo.getComposeHash());
		contentValues.put("fromType", Integer.valueOf(songInfo.getFromType()));
		
		contentValues.put("recordStart", Long.valueOf(recordStart));
		contentValues.put("recordEnd", Long.valueOf(recordEnd));
		contentValues.put("recordType", Integer.valueOf(recordType));

		contentValues.put("chorusOpusId", Long.valueOf(chorusOpusId));
		contentValues.put("chorusVoiceRatio", Double.valueOf(volume));
		// Stored compressed and Base64-encoded. The row mapper reverses this with
		// gunzipBase64ToString, so the two calls must stay paired.
		contentValues.put("chorusLyricSection", GzipUtils.gzipBase64(displayLyric));

		contentValues.put("songScore", songScore);
		contentValues.put("averageScore", averageScore);
		contentValues.put("isSnippet", Integer.valueOf(isSnippet));
		contentValues.put("channelId", Integer.valueOf(channelId));
		contentValues.put("isRecordComplete", Integer.valueOf(isRecordComplete));
		contentValues.put("isPartlyRecord", Integer.valueOf(isPartlyRecord));

		contentValues.put("versionCode", Integer.valueOf(versionCode));
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so "> 0" is the success
		// test. opusHash, opusId, inviteStatus, upload state, allowChorusType and ext are not set
		// here; the id-based methods below fill them in later.
		success = db.insert("ktv_localsong", null,
				contentValues) > 0L;

		return success;

	}

	/**
	 * Updates every row with this recordPath, not just one, and returns true if at least one
	 * matched. Song identity fields from songInfo are not rewritten; songInfo only has
	 * to be non-null.
	 */
	public boolean updateLocalSong(long userId, String recordPath, long songTime,
			int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float record_volume_rate,
			float play_volume_rate, int renshen_move, double volume,
			String songScore, String averageScore, int isRecordComplete, int isPartlyRecord, SongInfo songInfo) {
		// Unlike the insert, this leaves song identity columns and invite data alone and rewrites
		// only playback settings, scores and completion flags.
		boolean success = false;
		if ((TextUtils.isEmpty(recordPath)) || (songInfo == null))
			return success;

		if (userId < 0L) {
			userId = 0L;
		}

		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", Long.valueOf(userId));
		// Resetting createTime to now moves the edited row to the top of the createTime-desc lists
		// and makes it the row that getLatestSongInfo and getExt pick for this path.
		contentValues.put("createTime", Long.valueOf(System.currentTimeMillis()));
		contentValues.put("audioEffect", Integer.valueOf(audioEffect));
		contentValues.put("voiceChange", Integer.valueOf(voiceChange));
		contentValues.put("banzou_volume", Integer.valueOf(banzouVolume));
		contentValues.put("renshen_volume", Integer.valueOf(renshenVolume));
		contentValues.put("record_volume_rate", Float.valueOf(record_volume_rate));
		contentValues.put("play_volume_rate", Float.valueOf(play_volume_rate));
		contentValues.put("renshen_move", Integer.valueOf(renshen_move));
		// Clears any stored opusHash, so a hash saved by insertOpusHash for the earlier take no
		// longer stays on the changed recording.
		contentValues.put("opusHash", "");
		contentValues.put("songTime", Long.valueOf(songTime));
		
		contentValues.put("chorusVoiceRatio", Double.valueOf(volume));
		contentValues.put("songScore", songScore);
		contentValues.put("averageScore", averageScore);
		contentValues.put("isRecordComplete", isRecordComplete);
		contentValues.put("isPartlyRecord", isPartlyRecord);
		// Returns true if at least one row with this path was changed. A path that matches nothing
		// gives false, and no row is inserted.
		success = db.update("ktv_localsong", contentValues, "recordPath= ? ", new String[] { recordPath }) > 0L;

		return success;
	}

	/**
	 * Removes every row whose recordPath matches, not only the newest. It returns true if at least
	 * one was deleted, and false for an empty path or no match.
	 */
	public boolean deleteLocalSong(String recordPath) {
		boolean success = false;
		if (TextUtils.isEmpty(recordPath)) {
			return success;
		}

		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);

		// The transaction commits only if setTransactionSuccessful is reached. If delete throws,
		// endTransaction in the finally block rolls back and the exception still propagates to the
		// caller.
		db.beginTransaction();
		try {
			long deletedRows = db.delete("ktv_localsong", "recordPath = ? ", new String[] { recordPath });
			db.setTransactionSuccessful();

			if (deletedRows > 0)
				success = true;
		} finally {
			db.endTransaction();
		}

		return success;
	}

	/**
	 * Several rows can share a path, because the first insert never checks for duplicates.
	 * Ordering by createTime desc makes queryOne return the most recently written one.
	 */
	public LocalSongInfo getLatestSongInfo(String recordPath) {
		return this.mSqlTemplate.queryOne(mRowMapper, "ktv_localsong", null, "recordPath = ? ", new String[] { recordPath },
				null, null, "createTime desc", null);
	}

	/**
	 * For a logged-in user (userId > 0) the list holds that user's rows plus the userId 0 rows.
	 * For example, userId 42 binds {"42","0"}. For 0 or negative ids, only the userId 0 rows are
	 * returned. Newest rows come first.
	 */
	public List<LocalSongInfo> getLocalSongList(long userId) {
		List songList;

		if (userId > 0) {
			songList = this.mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null,
					"userId = ? or userId = ? ", new String[] { String.valueOf(userId), "0" }, null, null, "createTime desc", null);
		} else {
			songList = this.mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null,
					"userId = ? ", new String[] { "0" }, null, null, "createTime desc", null);
		}

		return songList;
	}

	public List<LocalSongInfo> getLocalInviteRandomSongList(long userId) {
		List songList;

		// For userId <= 0 this returns null rather than an empty list, so callers must check for
		// null. Otherwise rows with recordType 5 are left out, and the user's own rows and userId
		// 0 rows are returned, newest first.
		if (userId > 0) {
			songList = this.mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null,
					"recordType != ? and (userId = ? or userId = ?)",
					new String[] { "5", String.valueOf(userId), "0" }, null, null, "createTime desc", null);
		} else {
			songList = null;
		}
		return songList;
	}

	/**
	 * Despite its name, this updates an existing row found by _id and creates nothing. It returns
	 * false when no row has that id.
	 */
	public boolean insertOpusHash(int id, String opusHash) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("opusHash", opusHash);
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id),
				contentValues) > 0;
	}

	/**
	 * Same pattern as insertOpusHash: it updates the opusId column of an existing row.
	 */
	public boolean insertOpusId(int id, long opusId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("opusId", Long.valueOf(opusId));
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id),
				contentValues) > 0;
	}

	/**
	 * Writes the upload hash together with the vocal track's hash and size in one update, so the
	 * three values are stored together.
	 */
	public boolean insertOpusHashAndVocalHashInfo(int id, String opusHash, String vocalOpusHash, int vocalFileSize) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("opusHash", opusHash);
		contentValues.put("vocalOpusHash", vocalOpusHash);
		contentValues.put("vocalFileSize", vocalFileSize);
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), contentValues) > 0;
	}

	/**
	 * Sets the text shown with a background upload; it is read back into shareDescrip by the row
	 * mapper.
	 */
	public boolean updateShareDescrip(int id, String descrip) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("back_upload_share_descrip", descrip);
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id),
				contentValues) > 0;
	}

	public boolean updateUploadState(int id, int uploadState) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("back_upload_state", Integer.valueOf(uploadState));
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), contentValues) > 0;
	}

	/**
	 * Does not delete any row. It blanks opusHash in every row whose opusId matches and returns
	 * true if at least one changed. The variable i first holds whether such a row exists, then the
	 * number of rows updated.
	 */
	public boolean deleteOpusHashByOpusId(long opusId) {
		int i;
		boolean success = false;
		if (this.mSqlTemplate.existsByColumn("ktv_localsong", "opusId",
				String.valueOf(opusId))) {
			i = 1;
		} else {
			i = 0;
		}

		// When existsByColumn finds nothing, no update is attempted and the method returns false.
		if (i != 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("opusHash", "");
			i = this.mSqlTemplate.updateWhere("ktv_localsong", "opusId",
					String.valueOf(opusId), contentValues);
		} else {
			i = 0;
		}

		if (i > 0) {
			success = true;
		}

		return success;
	}

	/**
	 * uploadReturnCode 1 binds inviteId to row id and sets its status to 2003. Any other code
	 * resets this row's invite fields to 0. In both cases recordType is reset to 0. The result
	 * reflects only the update of the row id.
	 */
	public boolean updateUploadInviteId(int id, long inviteId,
			int uploadReturnCode) {
		boolean success = false;
		int i;
		if (uploadReturnCode == 1) {
			// clear the invite from any other song that holds it before assigning it to this one
			ContentValues clearValues = new ContentValues();
			clearValues.put("inviteId", Integer.valueOf(0));
			clearValues.put("recordType", 0);
			// This must run before the assignment below. Run afterwards, it would match and clear
			// the row that has just been given the inviteId.
			this.mSqlTemplate.updateWhere("ktv_localsong", "inviteId",
					String.valueOf(inviteId), clearValues);
			ContentValues inviteValues = new ContentValues();
			inviteValues.put("inviteId", inviteId);
			inviteValues.put("inviteStatus", Integer.valueOf(2003));
			inviteValues.put("recordType", 0);
			i = this.mSqlTemplate.updateWhere("ktv_localsong", "_id",
					String.valueOf(id), inviteValues);

		} else {

			ContentValues contentValues = new ContentValues();
			contentValues.put("inviteId", Integer.valueOf(0));
			contentValues.put("inviteStatus", 0);
			contentValues.put("recordType", 0);
			i = this.mSqlTemplate.updateWhere("ktv_localsong", "_id", String.valueOf(id), contentValues);

		}

		if (i > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * Stores the status as given; only updateUploadInviteId uses a fixed value (2003).
	 */
	public boolean updateInviteStatus(int id, int inviteStatus) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("inviteStatus", Integer.valueOf(inviteStatus));
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id),
				contentValues) > 0;
	}
	
	/**
	 * recordType
	 * 
0、本人自唱
1	合唱拟合（点歌）
2	合唱创建（发起人）
	3	合唱加入（加入别人的合唱，自己录的）
4	合唱录制（被邀请人录制自己的）
5	随机邀请（抢单被邀请人录制自己的）
	6	迷你宝箱
	
		 * @param id
		 * @param recordType
		 * @return
	 */
	public boolean updateRecordType(int id, int recordType) {
		// Changes the single row with this _id. The overload below instead changes every row that
		// shares a recordPath.
		ContentValues contentValues = new ContentValues();
		contentValues.put("recordType", Integer.valueOf(recordType));
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), contentValues) > 0;
	}
	
	/**
	 * It has no empty-path check, unlike updateLocalSong and deleteLocalSong. An unmatched path
	 * returns false.
	 */
	public boolean updateRecordType(String recordPath, int recordType) {
		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);
		ContentValues contentValues = new ContentValues();
		contentValues.put("recordType", Integer.valueOf(recordType));
		return db.update("ktv_localsong", contentValues, "recordPath= ? ", new String[] { recordPath }) > 0L;
	}
	

	/**
	 * Replaces the whole ext JSON in every row with this path. Keys written by the second insert
	 * overload or by mergeExt are lost unless the caller includes them in ext.
	 */
	public boolean updateExt(String recordPath, String ext) {
		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);
		ContentValues contentValues = new ContentValues();
		contentValues.put("ext", ext);
		return db.update("ktv_localsong", contentValues, "recordPath= ? ", new String[] { recordPath }) > 0L;
	}

	/**
	 * Returns the raw ext text of the newest row for the path, through a one-column mapper built
	 * on each call. Callers parse the JSON themselves.
	 */
	public String getExt(String recordPath) {
		DbAccessor.RowMapper<String> rowMapper = new DbAccessor.RowMapper<String>() {
			@Override
			public String mapRow(Cursor cursor, int i) {
				return mapExt(cursor, i);
			}

			public String mapExt(Cursor cursor, int rowNum) {
				return cursor.getString(cursor.getColumnIndex("ext"));
			}
		};
		return mSqlTemplate.queryOne(rowMapper, "ktv_localsong", null, "recordPath = ? ", new String[] { recordPath }, null,
				null, "createTime desc", null);
	}

	public boolean updateAllowChorusType(int id, int allowChorusType) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("allowChorusType", Integer.valueOf(allowChorusType));
		return this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), contentValues) > 0;
	}

	private static LocalSongDao instance;

	/** One DAO for the application (the first caller's context is used). */
	public static synchronized LocalSongDao getInstance(Context context) {
		// A null context before the first creation returns null. Once created, later contexts are
		// ignored. The application context is preferred so the singleton does not keep an Activity
		// alive.
		if (instance == null && context != null) {
			instance = new LocalSongDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/**
	 * The recording form of the song helper's insert: the values the table has columns for go to
	 * them; the rest of the recording's settings are kept as JSON in the ext column.
	 */
	public boolean insertLocalSongWithAudioEffectNew(long songId, String songFilePath, long fileSize,
			int audioDuration, int audioRate, int numChannels, int audioBitrate, float scale, float pitch,
			int audioEffectType, int audioEffectLevel, long addedTime, String state, int isdelete,
			String toneconfig, long tune_level, long tune_type, String tune_record, int is_share,
			long music_score, long composite_score, int sing_score, long challenger_score, double record_score,
			String record_header, String singerName, String songName, int code, int score, int control,
			int pb_code, int isuploadsuccess, String hash, SongInfo song, com.zaltatro.ktv.android.song.entity.TrimmingInfo trimmingInfo,
			String tag) {
		// Like the first overload, it rejects an empty path or null song and never checks for an
		// existing row with the same path.
		if (TextUtils.isEmpty(songFilePath) || song == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("songId", Long.valueOf(songId));
		values.put("songName", songName);
		values.put("singerId", Integer.valueOf(song.getSingerId()));
		values.put("singerName", singerName);
		values.put("playTime", Integer.valueOf(song.getPlayTime()));
		// An empty hash argument falls back to the SongInfo's hashKey.
		values.put("hashKey", TextUtils.isEmpty(hash) ? song.getHashKey() : hash);
		values.put("isAccompany", Integer.valueOf(song.getIsAccompany()));
		values.put("hasScore", Integer.valueOf(song.getHasScore()));
		values.put("hasOriginal", Integer.valueOf(song.getHasOriginal()));
		values.put("fileSize", Long.valueOf(fileSize));
		values.put("singerImg", song.getSingerImg());
		values.put("recordPath", songFilePath);
		values.put("songTime", Integer.valueOf(audioDuration));
		// A caller-supplied addedTime is kept only when it is positive. Otherwise the row is
		// stamped with the current time, for example addedTime 0 gives now.
		values.put("createTime", Long.valueOf(addedTime > 0 ? addedTime : System.currentTimeMillis()));
		values.put("audioEffect", Integer.valueOf(audioEffectType));
		// The double score is stored as text, so 87.5 becomes "87.5", which the row mapper reads
		// back as a String.
		values.put("songScore", String.valueOf(record_score));
		values.put("fromType", Integer.valueOf(song.getFromType()));
		// Without trimming info, recordStart and recordEnd are not written at all.
		if (trimmingInfo != null) {
			values.put("recordStart", Long.valueOf(trimmingInfo.startTime));
			values.put("recordEnd", Long.valueOf(trimmingInfo.endTime));
		}
		org.json.JSONObject ext = new org.json.JSONObject();
		try {
			// Numbers go in as JSON numbers here. mergeExt later writes every value as a string,
			// so after updateLocalSong or updateRecordPath, keys such as tune_record or is_share
			// hold strings where this insert wrote numbers. Readers of ext should accept both.
			ext.put("audioRate", audioRate).put("numChannels", numChannels).put("audioBitrate", audioBitrate)
					.put("scale", (double) scale).put("pitch", (double) pitch).put("audioEffectLevel", audioEffectLevel)
					.put("state", state).put("isdelete", isdelete).put("toneconfig", toneconfig)
					.put("tune_level", tune_level).put("tune_type", tune_type).put("tune_record", tune_record)
					.put("is_share", is_share).put("music_score", music_score).put("composite_score", composite_score)
					.put("sing_score", sing_score).put("challenger_score", challenger_score)
					.put("record_header", record_header).put("code", code).put("score", score).put("control", control)
					.put("pb_code", pb_code).put("isuploadsuccess", isuploadsuccess).put("tag", tag);
		} catch (org.json.JSONException e) {
			// the values are plain numbers and strings
		}
		values.put("ext", ext.toString());
		// As in the first overload, success means SQLiteDatabase.insert returned a positive row
		// id, not -1.
		return this.mSqlTemplate.getDatabase(true).insert("ktv_localsong", null, values) > 0L;
	}

	/** Updates the recording stored under row id rowId (the id its insert returned). */
	public boolean updateLocalSong(long rowId, String songFilePath, long fileSize, int audioDuration,
			int audioRate, int numChannels, int audioBitrate, float scale, float pitch, int audioEffectType,
			double record_score, String singerName, String songName, int toneconfig, int tune_record,
			SongInfo song, String record_header, String tag) {
		// Returns false for an empty path or null song before touching the database.
		if (TextUtils.isEmpty(songFilePath) || song == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("recordPath", songFilePath);
		values.put("fileSize", Long.valueOf(fileSize));
		values.put("songTime", Integer.valueOf(audioDuration));
		// As in the path-based updateLocalSong, createTime moves to now and opusHash is cleared,
		// so the row becomes the newest and carries no earlier upload hash.
		values.put("createTime", Long.valueOf(System.currentTimeMillis()));
		values.put("audioEffect", Integer.valueOf(audioEffectType));
		values.put("songScore", String.valueOf(record_score));
		values.put("singerName", singerName);
		values.put("songName", songName);
		values.put("accompany_tone", Integer.valueOf(toneconfig));
		values.put("opusHash", "");
		boolean done = this.mSqlTemplate.getDatabase(true).update("ktv_localsong", values, "_id = ? ",
				new String[] { String.valueOf(rowId) }) > 0;
		// The ext keys are merged only after the row update matched. A missing row returns false
		// and leaves ext alone. The long rowId is narrowed to int for mergeExt.
		if (done) {
			mergeExt((int) rowId, "record_header", record_header, "tag", tag, "tune_record", String.valueOf(tune_record));
		}
		return done;
	}

	/** The recording was uploaded as record_type; its online address and key are kept with it. */
	public boolean updateLocalSongUploadInfo(int id, int recordType, String recordUrl, String recordKey) {
		// Both writes always run: mergeExt is evaluated before "&& done", so it is not skipped
		// when the record-type update fails. The result is true only if both succeeded.
		boolean done = updateRecordType(id, recordType);
		// A null recordUrl or recordKey removes that key from ext, because org.json's put with a
		// null value deletes the mapping.
		return mergeExt(id, "opus_record_url", recordUrl, "opus_record_key", recordKey) && done;
	}

	/** The recording's file moved to opusPath (e.g. after it was shared). */
	public boolean updateRecordPath(int id, int isShare, String opusPath, String recordHeader) {
		// Rewrites only this row's path, even if other rows share the old one.
		ContentValues values = new ContentValues();
		values.put("recordPath", opusPath);
		boolean done = this.mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), values) > 0;
		// As in updateLocalSongUploadInfo, mergeExt runs whatever the path update returned, and
		// both must succeed for true.
		return mergeExt(id, "is_share", String.valueOf(isShare), "record_header", recordHeader) && done;
	}

	public boolean updateTrimmingParams(int id, String trimmedParams, int hasCut) {
		// hasCut is stored as a string, for example 1 becomes "1".
		return mergeExt(id, "trimmedParams", trimmedParams, "hasCut", String.valueOf(hasCut));
	}

	/**
	 * Updates only hasCut and leaves any saved trimmedParams in place.
	 */
	public boolean updateTrimmingChoice(int id, int hasCut) {
		return mergeExt(id, "hasCut", String.valueOf(hasCut));
	}

	/** Puts the key/value pairs into the JSON of the row's ext column, keeping what it held. */
	private boolean mergeExt(int id, String... keyValues) {
		// This is a read-modify-write: ext is read, changed in memory, then written back in a
		// separate update, with no transaction around the two.
		SQLiteDatabase db = this.mSqlTemplate.getDatabase(true);
		String old = null;
		Cursor c = null;
		try {
			c = db.query("ktv_localsong", new String[] { "ext" }, "_id = ?", new String[] { String.valueOf(id) },
					null, null, null);
			// No row with this id returns false without writing. The finally block still closes
			// the cursor.
			if (!c.moveToFirst()) {
				return false;
			}
			old = c.getString(0);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		org.json.JSONObject ext;
		try {
			// Empty ext starts a fresh object. Text that is not valid JSON is also replaced by an
			// empty object, so its earlier contents are dropped on write.
			ext = TextUtils.isEmpty(old) ? new org.json.JSONObject() : new org.json.JSONObject(old);
		} catch (org.json.JSONException e) {
			ext = new org.json.JSONObject();
		}
		try {
			// Arguments are taken as key/value pairs. With an odd count the last key has no value
			// and is skipped, for example five strings yield pairs (0,1) and (2,3), and argument 4
			// is ignored.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				ext.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (org.json.JSONException e) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("ext", ext.toString());
		// Returns true only if the write-back changed the row. It is false if the row vanished
		// after the read.
		return db.update("ktv_localsong", values, "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}
}
