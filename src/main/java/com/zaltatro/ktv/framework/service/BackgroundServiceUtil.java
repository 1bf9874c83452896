/*
 * Forwards play, record and stop calls for a player handle to the PlayerServiceBase given through
 * attachPlayers, and keeps every other engine value in one map under keys made of handle and name.
 * Most methods store a setting first and only then call the service, if one is attached; until
 * attachPlayers runs, or after it gets null, calls only store the setting. Info listeners are held
 * per handle in a SparseArray. The settings, the listeners and the service reference are reached
 * only through static synchronized methods, so they share one class lock. The song, lyric, chorus
 * and local recording methods build a new DAO on the application context for each call.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.ChorusOpusDao;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.dao.LyricDao;
import com.zaltatro.ktv.framework.dao.SongManagerDao;
import com.zaltatro.ktv.module.PlayerServiceBase;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of {@link KtvServiceUtil}: the engine calls that the service binder does not carry. Calls
 * with a counterpart in the running {@link KtvService}'s players go there; the rest are engine
 * settings kept per player handle (see {@link #getEngineSetting}), read by the audio engine when
 * it applies them. It also reads and writes the module's local song, lyric, chorus and recording
 * records (the DAOs), and records statistics tasks.
 */
public class BackgroundServiceUtil {
	/**
	 * Null until attachPlayers runs; while it is null the forwarding methods still store their
	 * setting but skip the remote call.
	 */
	private static PlayerServiceBase players;
	/**
	 * One listener per player handle; remembering a second listener for the same handle replaces
	 * the first.
	 */
	private static final SparseArray<OnInfoListener> infoListeners = new SparseArray<OnInfoListener>();
	/**
	 * Keyed by handle and name joined with a colon, so handle 3 and "audioMode" give
	 * "3:audioMode"; a later put replaces the earlier value. Values are of mixed types, so readers
	 * check them with instanceof.
	 */
	private static final Map<String, Object> engineSettings = new HashMap<String, Object>();

	/**
	 * Passing null detaches the service, and later calls fall back to storing settings only.
	 */
	static synchronized void attachPlayers(PlayerServiceBase service) {
		players = service;
	}

	static synchronized void rememberInfoListener(int playerHandle, OnInfoListener listener) {
		infoListeners.put(playerHandle, listener);
	}

	/**
	 * Null when no listener was remembered for this handle.
	 */
	public static synchronized OnInfoListener getOnInfoListener(int playerHandle) {
		return infoListeners.get(playerHandle);
	}

	/**
	 * The value last given for this player handle and setting name (handle 0 for the settings
	 * that name no player), or null.
	 */
	public static synchronized Object getEngineSetting(int playerHandle, String name) {
		// Handle 0 and "ktvVersion" look up the key "0:ktvVersion".
		return engineSettings.get(playerHandle + ":" + name);
	}

	/**
	 * Keeps a setting for the audio engine under this player handle and name.
	 */
	public static void putEngineSetting(int playerHandle, String name, Object value) {
		// Goes through putSetting so outside writers take the same class lock as the setters here.
		putSetting(playerHandle, name, value);
	}

	private static synchronized void putSetting(int playerHandle, String name, Object value) {
		engineSettings.put(playerHandle + ":" + name, value);
	}

	/**
	 * Takes the lock only to read the reference, so each forwarding method works on one snapshot
	 * and makes its remote call outside the lock.
	 */
	private static synchronized PlayerServiceBase players() {
		return players;
	}

	public static void setPlayFileSegment(int playerHandle, KGFile file, long begin, long end) {
		// Stored before the service check, so the segment is kept even with no service or a null
		// file. The service receives only the path and begin; end stays in the stored array.
		putSetting(playerHandle, "fileSegment", new Object[] { file, begin, end });
		PlayerServiceBase service = players();
		// A null file skips the remote call, so getFilePath is never called on null.
		if (service != null && file != null) {
			try {
				service.setPlaySourceWithPosition(playerHandle, file.getFilePath(), begin);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases every player of the service.
	 */
	public static void resetPlayers() {
		PlayerServiceBase service = players();
		if (service != null) {
			try {
				// Acts on the whole service, not on one handle.
				service.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops what the player behind this handle plays.
	 */
	public static void release(int playerHandle) {
		PlayerServiceBase service = players();
		if (service != null) {
			try {
				// Only stops playback for this handle; the stored settings of the handle stay in
				// the map.
				service.stopPlay(playerHandle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecordWithSource(int playerHandle, String destPath, String accompany, int encodeType,
			long startPos, long startRecordPos, String accompany2) {
		// The second accompaniment is kept only as a setting; the service call takes the
		// accompaniment before the destination path, the reverse of this method's parameter order.
		putSetting(playerHandle, "accompany2", accompany2);
		PlayerServiceBase service = players();
		if (service != null) {
			try {
				service.startRecordWithAcc(playerHandle, accompany, destPath, encodeType, startPos, startRecordPos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setAudioMode(int playerHandle, int mode) {
		// Setting only, with no service call, like the setters that follow up to mixAudioFiles.
		putSetting(playerHandle, "audioMode", mode);
	}

	public static void setFlags(boolean flag1, boolean flag2) {
		// Stored under handle 0 because these flags name no player.
		putSetting(0, "flags", new boolean[] { flag1, flag2 });
	}

	public static int getRecordSessionId(int playerHandle) {
		Object id = getEngineSetting(playerHandle, "recordSessionId");
		// Returns 0 when nothing is stored or the stored value is not an Integer; no method in
		// this class writes this key, so a value arrives only through putEngineSetting.
		return id instanceof Integer ? (Integer) id : 0;
	}

	public static void prepareRecord(int playerHandle) {
		// Paired with finishRecord, which sets the same key back to false.
		putSetting(playerHandle, "recordPrepared", true);
	}

	public static void finishRecord(int playerHandle) {
		// The flag is cleared before the remote call, so it reads false even when no service is
		// attached or the call fails.
		putSetting(playerHandle, "recordPrepared", false);
		PlayerServiceBase service = players();
		if (service != null) {
			try {
				service.stopRecord(playerHandle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVoiceEffect(int playerHandle, int effect) {
		putSetting(playerHandle, "voiceEffect", effect);
	}

	public static void setAudioQuality(int playerHandle, int quality) {
		putSetting(playerHandle, "audioQuality", quality);
	}

	public static void setAudioChannel(int playerHandle, int channel) {
		putSetting(playerHandle, "audioChannel", channel);
	}

	public static int applyEffectFourParams(int playerHandle, int queryType, int reverbMode, int reverbDry,
			int reverbWet) {
		// One key per query type: queryType 2 stores under "effect2". Always returns 0.
		putSetting(playerHandle, "effect" + queryType, new int[] { reverbMode, reverbDry, reverbWet });
		return 0;
	}

	public static int processAudio(int playerHandle, int track, int begin, int size, int line) {
		// Always returns 0; the four values are stored in argument order.
		putSetting(playerHandle, "processAudio", new int[] { track, begin, size, line });
		return 0;
	}

	public static int setEffectParam(int playerHandle, int musicAmp, int videoAmp, int mix) {
		putSetting(playerHandle, "effectParam", new int[] { musicAmp, videoAmp, mix });
		return 0;
	}

	public static void stopRecordPlay(int mode) {
		// Stores the mode under "playerMode" for handle 0; nothing in this class stops playback
		// here.
		putSetting(0, "playerMode", mode);
	}

	public static void setRecordMute(int playerHandle, boolean mute) {
		putSetting(playerHandle, "recordMute", mute);
	}

	public static void mergeFiles(String path1, String path2, MergeCallback callback) {
		// Only the two paths are stored.
		putSetting(0, "mergeFiles", new String[] { path1, path2 });
	}

	public static void startRecordWithParams(int playerHandle, String destPath, String accompany, String accompany2,
			String tokenSongs, String encodeDelay, String encodeParam, String timePoints, String timePoints2,
			int model, ChorusRecordParam chorusParam) {
		// Stored positionally, so a reader must index the array in this argument order.
		putSetting(playerHandle, "recordParams", new Object[] { destPath, accompany, accompany2, tokenSongs,
				encodeDelay, encodeParam, timePoints, timePoints2, model, chorusParam });
	}

	public static void mixAudioFiles(String input1, String input2, String input3, String input4, String output,
			long start1, long start2) {
		// Stored positionally in argument order under handle 0.
		putSetting(0, "mixAudioFiles", new Object[] { input1, input2, input3, input4, output, start1, start2 });
	}

	public static void mergeMultiTracks(int playerHandle, String input1, String input2, String input3,
			String input4, String output, String encodeParam, float[] values, long position, MergeCallback callback) {
		putSetting(playerHandle, "mergeMultiTracks",
				new Object[] { input1, input2, input3, input4, output, encodeParam, values, position });
	}

	public static void setRtmpTimeRange(boolean accompany, long pts) {
		// The flag picks the key: true stores under "rtmpAccompanyPts", false under "rtmpPts".
		putSetting(0, accompany ? "rtmpAccompanyPts" : "rtmpPts", pts);
	}

	public static void setReverbLevels(float[] gains) {
		// The map holds the array reference itself, so later changes to the caller's array show
		// through.
		putSetting(0, "reverbLevels", gains);
	}

	public static void setStartPositionMs(long startMs) {
		putSetting(0, "startPositionMs", startMs);
	}

	public static void setPitchArray(int[] lyrics, int offset) {
		// Written as two separate keys; a reader between the two puts may see a new array with the
		// old offset.
		putSetting(0, "pitchArray", lyrics);
		putSetting(0, "pitchOffset", offset);
	}

	public static void setVolumeEnvelope(int playerHandle, double[] points, boolean enable, boolean enable2) {
		putSetting(playerHandle, "volumeEnvelope", new Object[] { points, enable, enable2 });
	}

	public static void setRecordTimeRange(int playerHandle, String destPath, long startMs, long endMs) {
		putSetting(playerHandle, "recordTimeRange", new Object[] { destPath, startMs, endMs });
	}

	public static void setRtmpBitrate(int playerHandle, int bitrate) {
		putSetting(playerHandle, "rtmpBitrate", bitrate);
	}

	public static void setRtmpFrameRate(int playerHandle, int frameRate) {
		putSetting(playerHandle, "rtmpFrameRate", frameRate);
	}

	public static void setRtmpPlayback(int playerHandle, boolean playback) {
		putSetting(playerHandle, "rtmpPlayback", playback);
	}

	public static void setPlayFlags(int playerHandle, boolean flag1, boolean flag2) {
		putSetting(playerHandle, "playFlags", new boolean[] { flag1, flag2 });
	}

	public static void setRecordFlag(int index, boolean flag) {
		// One key per index: index 1 stores under "recordFlag1".
		putSetting(0, "recordFlag" + index, flag);
	}

	public static void setOutputPath(String path) {
		putSetting(0, "outputPath", path);
	}

	public static void setTrackEnabled(int playerHandle, int track, boolean enable) {
		// One key per track: track 2 stores under "track2".
		putSetting(playerHandle, "track" + track, enable);
	}

	public static void setLyricPath(String path) {
		putSetting(0, "lyricPath", path);
	}

	public static String getKtvVersion() {
		Object version = getEngineSetting(0, "ktvVersion");
		// Empty string when no String is stored.
		return version instanceof String ? (String) version : "";
	}

	public static void setAudioBuffer(int playerHandle, int[] audioBuffer, int maxCount) {
		// The buffer and its maximum count are two keys under the same handle.
		putSetting(playerHandle, "audioBuffer", audioBuffer);
		putSetting(playerHandle, "audioBufferMax", maxCount);
	}

	public static void setPlayMode(int mode) {
		putSetting(0, "playMode", mode);
	}

	public static void setRecordMode(int mode) {
		putSetting(0, "recordMode", mode);
	}

	private static Context appContext() {
		// Every DAO call below uses the application context from KGCommonApplication.
		return KGCommonApplication.getContext();
	}

	public static List<SongInfo> queryAllSong() {
		// A new DAO is built per call; no DAO instance is kept between calls.
		return new SongManagerDao(appContext()).queryAllSong();
	}

	public static SongInfo querySongById(int id) {
		return new SongManagerDao(appContext()).querySongById(id);
	}

	public static SongInfo getSongInfoById(int id) {
		// Same lookup as querySongById.
		return querySongById(id);
	}

	public static SongInfo querySongInfoBySingerAndSongName(String singerName, String songName) {
		return new SongManagerDao(appContext()).querySongInfoBySingerAndSongName(songName, singerName);
	}

	public static int delete(int songId) {
		return new SongManagerDao(appContext()).delete(songId);
	}

	public static List<LyricInfo> queryAllLyricBySongHash(String songHash) {
		return new LyricDao(appContext()).queryAllLyricBySongHash(songHash);
	}

	public static LyricInfo queryLyricBySongHashAndLyricId(String songHash, String lyricId) {
		return new LyricDao(appContext()).queryLyricBySongHashAndLyricId(songHash, lyricId);
	}

	public static LyricInfo queryDefaultLyric(String songHash) {
		return new LyricDao(appContext()).queryDefaultLyric(songHash);
	}

	public static int syncLyricInfo(LyricInfo lyricInfo) {
		return new LyricDao(appContext()).syncLyricInfo(lyricInfo);
	}

	public static boolean syncChorusOpusInfo(ChorusOpus opus) {
		return new ChorusOpusDao(appContext()).syncChorusOpusInfo(opus);
	}

	public static ChorusOpus queryChorusOpusInfoByOpusId(long opusId) {
		return new ChorusOpusDao(appContext()).queryChorusOpusInfoByOpusId(opusId);
	}

	public static List<ChorusOpus> queryChorusOpusListBySongId(int songId) {
		return new ChorusOpusDao(appContext()).queryChorusOpusListBySongId(songId);
	}

	public static List<ChorusOpus> queryDownloadedChorusOpusList() {
		return new ChorusOpusDao(appContext()).queryDownloadedChorusOpusList();
	}

	public static boolean deleteDownloadedChorusByOpusId(long opusId) {
		return new ChorusOpusDao(appContext()).deleteDownloadedChorusByOpusId(opusId);
	}

	public static int updateChorusOpusLocalStatus(long opusId, boolean local) {
		return new ChorusOpusDao(appContext()).updateChorusOpusLocalStatus(opusId, local);
	}

	/**
	 * The newest local recording at this path.
	 */
	public static LocalSongInfo getLatestSongInfo(Context context, String recordPath) {
		// A null context falls back to the application context.
		return new LocalSongDao(context != null ? context : appContext()).getLatestSongInfo(recordPath);
	}

	/**
	 * Saves a finished take as a local recording with its effect, volume, invite, lyric and score
	 * settings (see LocalSongDao).
	 */
	public static boolean insertLocalSongWithAudioEffectNew(long userId, String recordPath, long songTime,
			int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float recordVolumeRate,
			float playVolumeRate, int renshenMove, int accompanyTone, long inviteId, String inviterName,
			int inviterSex, String inviteGiftName, long inviteAwardKcoin, int inviterId, String lyricId, int adjust,
			long recordStart, long recordEnd, int recordType, long chorusOpusId, double volume, String displayLyric,
			String songScore, String averageScore, int isSnippet, int channelId, int isRecordComplete,
			int isPartlyRecord, int versionCode, SongInfo songInfo) {
		// All arguments pass through unchanged, in the same order.
		return new LocalSongDao(appContext()).insertLocalSongWithAudioEffectNew(userId, recordPath, songTime,
				audioEffect, voiceChange, banzouVolume, renshenVolume, recordVolumeRate, playVolumeRate, renshenMove,
				accompanyTone, inviteId, inviterName, inviterSex, inviteGiftName, inviteAwardKcoin, inviterId, lyricId,
				adjust, recordStart, recordEnd, recordType, chorusOpusId, volume, displayLyric, songScore,
				averageScore, isSnippet, channelId, isRecordComplete, isPartlyRecord, versionCode, songInfo);
	}

	/** Updates the saved settings of the local recording at recordPath. */
	public static boolean updateLocalSong(long userId, String recordPath, long songTime, int audioEffect,
			int voiceChange, int banzouVolume, int renshenVolume, float recordVolumeRate, float playVolumeRate,
			int renshenMove, double volume, String songScore, String averageScore, int isRecordComplete,
			int isPartlyRecord, SongInfo songInfo) {
		return new LocalSongDao(appContext()).updateLocalSong(userId, recordPath, songTime, audioEffect,
				voiceChange, banzouVolume, renshenVolume, recordVolumeRate, playVolumeRate, renshenMove, volume,
				songScore, averageScore, isRecordComplete, isPartlyRecord, songInfo);
	}

	public static boolean insertOpusId(int localId, long opusId) {
		return new LocalSongDao(appContext()).insertOpusId(localId, opusId);
	}

	public static boolean insertOpusHashAndVoiceHashInfo(int localId, String opusHash, String voiceHash,
			int voiceFileSize) {
		// Goes to the DAO's insertOpusHashAndVocalHashInfo.
		return new LocalSongDao(appContext()).insertOpusHashAndVocalHashInfo(localId, opusHash, voiceHash,
				voiceFileSize);
	}

	public static boolean updateShareDescrip(int localId, String description) {
		return new LocalSongDao(appContext()).updateShareDescrip(localId, description);
	}

	public static boolean updateUploadState(int localId, int uploadState) {
		return new LocalSongDao(appContext()).updateUploadState(localId, uploadState);
	}

	public static boolean updateLocalSongInviteId(int localId, long inviteId, int uploadState) {
		// Goes to the DAO's updateUploadInviteId, which also takes the upload state.
		return new LocalSongDao(appContext()).updateUploadInviteId(localId, inviteId, uploadState);
	}

	public static boolean updateInviteStatus(int localId, int inviteStatus) {
		return new LocalSongDao(appContext()).updateInviteStatus(localId, inviteStatus);
	}

	public static boolean updateRecordType(int localId, int recordType) {
		return new LocalSongDao(appContext()).updateRecordType(localId, recordType);
	}

	/**
	 * Finds the recording by its path instead of its local id.
	 */
	public static boolean updateRecordType(String recordPath, int recordType) {
		return new LocalSongDao(appContext()).updateRecordType(recordPath, recordType);
	}

	public static boolean updateAllowChorusType(int localId, int allowChorusType) {
		return new LocalSongDao(appContext()).updateAllowChorusType(localId, allowChorusType);
	}

	/**
	 * Records a statistics task of the host's tracing (kept locally, nothing is sent).
	 */
	public static void trace(Object task) {
		// Sent to KtvStatistics.onEvent under the event name "trace" with the application context.
		KtvStatistics.onEvent(appContext(), "trace", task);
	}
}
