package com.zaltatro.ktv.framework.common.util;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.List;

/**
 * The module's stored songs, lyrics, local recordings and their uploads, under the names the song,
 * record and upload code use; the work is done by {@link LocalDataHelper} and the DAOs. An upload
 * is keyed by its upload type, the id of the local recording it uploads.
 */
public class SongInfoCache {

	private static final String KEY_UPLOAD_MD5 = "ktv_upload_md5_";

	// ---- songs and chorus opuses ----

	/** The accompaniments the module has stored. */
	public static List<SongInfo> getServerSongs() {
		return LocalDataHelper.getAllSongs();
	}

	/** The downloaded chorus opuses. */
	public static List<ChorusOpus> getChorusOpusList() {
		return LocalDataHelper.getDownloadedChorusOpusList();
	}

	/** How many chorus opuses of the song are stored. */
	public static int countOpuses(int songId) {
		List<ChorusOpus> opuses = LocalDataHelper.getChorusOpusListBySongId(songId);
		return opuses == null ? 0 : opuses.size();
	}

	public static String getFeatureHash(int songId) {
		return LocalDataHelper.getFeatureHash(songId);
	}

	public static void setFeatureHash(int songId, String hash) {
		LocalDataHelper.updateFeatureHash(songId, hash);
	}

	// ---- lyrics ----

	/** Inserts the lyric or updates the stored one; the row count written. */
	public static int save(LyricInfo info) {
		return LocalDataHelper.syncLyricInfo(info);
	}

	public static LyricInfo findDefaultLyric(String songHash, int songId) {
		return LocalDataHelper.getDefaultLyric(songHash, songId);
	}

	public static List<LyricInfo> findLyricsByKey(String lyricKey, int songId) {
		return LocalDataHelper.getLyricsByLrcId(lyricKey, songId);
	}

	public static List<LyricInfo> findLyricsByHash(String songHash, int songId) {
		return LocalDataHelper.getLyricsBySongHash(songHash, songId);
	}

	public static int removeLyric(int songId, String lyricId) {
		return LocalDataHelper.deleteLyric(songId, lyricId);
	}

	// ---- local recordings ----

	public static LocalSongInfo getLocalSongInfo(Context context, String recordPath) {
		return LocalDataHelper.getLatestLocalSong(context, recordPath);
	}

	/** Stores the trimmed recording: trim mode, trimmed file and original recording. */
	public static boolean updateTrimMode(int localSongId, int trimMode, String trimmedPath, String recordPath) {
		return LocalDataHelper.updateRecordPath(localSongId, trimMode, trimmedPath, recordPath);
	}

	/** Stores the lyric of the trimmed part (JSON) and the channel trimmed. */
	public static boolean saveTrimLyric(int localSongId, String trimLyricJson, int channel) {
		return LocalDataHelper.updateTrimmingParams(localSongId, trimLyricJson, channel);
	}

	public static boolean setTrimMode(int localSongId, int trimMode) {
		return LocalDataHelper.updateTrimmingChoice(localSongId, trimMode);
	}

	// ---- uploads ----

	public static boolean updateUploadState(int uploadType, int uploadState) {
		return LocalDataHelper.updateUploadState(uploadType, uploadState);
	}

	/** Keeps the MD5 of the uploaded file for the recording (null forgets it). */
	public static void updateFileMd5(int uploadType, String fileMd5) {
		KtvPreferences.putString(KEY_UPLOAD_MD5 + uploadType, fileMd5);
	}

	public static String getFileMd5(int uploadType) {
		return KtvPreferences.getString(KEY_UPLOAD_MD5 + uploadType, null);
	}

	/** The uploaded file's hash becomes the recording's opus hash. */
	public static boolean saveUploadResult(int uploadType, String hash, String path, int fileSize) {
		LocalSongDao dao = LocalSongDao.getInstance(KGCommonApplication.getContext());
		return dao != null && dao.insertOpusHash(uploadType, hash);
	}

	public static boolean saveOpusId(int uploadType, long opusId) {
		return LocalDataHelper.insertOpusId(uploadType, opusId);
	}

	/** The invite the recording answered (its id) and the state the server gave it. */
	public static boolean saveInviteResult(int uploadType, long inviteId, int status) {
		return LocalDataHelper.updateUploadInviteId(uploadType, inviteId, status);
	}

	public static boolean setStatus(int uploadType, int inviteStatus) {
		return LocalDataHelper.updateInviteStatus(uploadType, inviteStatus);
	}

	/** The pictures chosen for the recording's upload. */
	public static List<OpusUploadImage> getUploadImages(int uploadType) {
		return LocalDataHelper.getOpusUploadImages(uploadType);
	}

	/** Forgets the pictures of the recording's upload once it is shared. */
	public static boolean remove(int uploadType) {
		return LocalDataHelper.deleteOpusUploadImage(uploadType);
	}

	/** Keeps the address a local picture was uploaded to. */
	public static boolean put(String localPath, String onlineUrl) {
		return LocalDataHelper.saveUploadImageMapping(localPath, onlineUrl);
	}
}
