/*
 * Gives callers one-call static access to the app's local database tables for catalog songs, local
 * recordings, lyrics, chorus works, upload images and resumable BSS upload records. Each method
 * fetches its DAO singleton with the application context, and most then pass their arguments
 * straight to a single DAO method and return its result. When getInstance yields null, nothing is
 * thrown: the method returns a fallback instead. The fallback is 0 for counts, null for objects
 * and lists, an empty string for hashes and false for flags. The class holds no state;
 * getBssUploadInfo is the only read method that may also write a row.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.framework.common.entity.BssUploadInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.BssUploadDao;
import com.zaltatro.ktv.framework.dao.ChorusOpusDao;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.dao.LyricDao;
import com.zaltatro.ktv.framework.dao.OpusUploadImageDao;
import com.zaltatro.ktv.framework.dao.SongManagerDao;

import java.util.List;

/**
 * 本地数据库操作的helper类
 */
public class LocalDataHelper {

	/**
	 * 同步歌曲信息到数据库
	 * 
	 * @param songInfo
	 *            要保存到数据库的songInfo对象
	 * @return 成功则返回1，失败则返回0
	 */
	public static int syncSongInfo(SongInfo songInfo) {
		// The DAO is looked up again on every call instead of being kept in a field, so this
		// helper holds no reference to it between calls.
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// A missing DAO gives 0, which the javadoc also uses for a failed sync, so a caller cannot
		// tell an unavailable database from a sync that did not succeed.
		if (songManagerDao == null)
			return 0;
		else
			return songManagerDao.syncSongInfo(songInfo);
	}

	/**
	 * <p>
	 * 从SongManager表中获取所有信息
	 * 
	 * @return 如果异常，返回null. 否则返回有内容的List.
	 */
	public static List<SongInfo> getAllSongs() {
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// Callers must null-check before iterating, because a missing DAO yields null rather than
		// an empty list.
		if (songManagerDao == null)
			return null;
		else
			return songManagerDao.queryAllSong();
	}

	/**
	 * <p>
	 * 从数据库里根据SongId来获取Song对象
	 * 
	 * @param songId
	 * @return
	 */
	public static SongInfo getSongById(int songId) {
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// Null covers both an unavailable DAO and whatever the query returns for an unknown
		// songId.
		if (songManagerDao == null)
			return null;
		else
			return songManagerDao.querySongById(songId);
	}

	/**
	 * <p>
	 * 从数据库中根据歌手和歌名查找对应的SongInfo
	 * 
	 * @param singerName
	 * @param songName
	 * @return
	 */
	public static SongInfo getSongBySingerAndName(String singerName,
			String songName) {
		// The DAO query receives the song name first and the singer name second, the reverse of
		// this method's own parameter order, so changing either signature means keeping that
		// pairing intact.
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		if (songManagerDao == null)
			return null;
		else
			return songManagerDao.querySongInfoBySingerAndSongName(songName,
					singerName);
	}

	/**
	 * 从数据库中删除信息
	 * 
	 * @param songId
	 *            要根据ID删除
	 * @return 成功删除数据库返回1
	 */
	public static int deleteSong(int songId) {
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// The javadoc gives 1 for a successful delete; 0 comes back both here and for a delete
		// that did not succeed.
		if (songManagerDao == null)
			return 0;
		else
			return songManagerDao.delete(songId);
	}

	/**
	 * <p>
	 * 根据hashKey从SongManager表中获取Hash
	 * 
	 * @return 如果异常，返回空字符串. 否则返回有内容的Hash.
	 */
	public static String getFileHashByHashKey(int hashKey) {

		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// A missing DAO gives an empty string rather than null, the error value the javadoc names,
		// so callers should test for emptiness and not only for null.
		if (songManagerDao == null) {
			return "";
		} else {
			return songManagerDao.queryFileHashByHashKey(hashKey);
		}
	}

	/**
	 * 往local_Song表里执行INSERT操作
	 * 
	 * @param songId
	 *            歌曲ID
	 * @param songFilePath
	 *            保存文件
	 * @param fileSize
	 *            文件大小
	 * @param audioDuration
	 *            录音音频时长
	 * @param audioRate
	 *            录音使用的采样率
	 * @param numChannels
	 *            录音使用的通道数
	 * @param audioBitrate
	 *            录音使用的比特率
	 * @param scale
	 *            变速的系数（音调）
	 * @param pitch
	 *            变速的比例（语速）
	 * @param audioEffectType
	 *            音效类型
	 * @param audioEffectLevel
	 *            音效等级
	 * @param addedTime
	 *            歌曲上传的时间
	 * @param state
	 *            录音文件目前状态
	 * @return 成功INSERT数据库返回true
	 */
	public static boolean insertLocalSongWithAudioEffect(long songId, String songFilePath,
			long fileSize, int audioDuration, int audioRate, int numChannels, int audioBitrate,
			float scale, float pitch, int audioEffectType, int audioEffectLevel, long addedTime,
			String state, int isdelete, String toneconfig, long tune_level, long tune_type,
			String tune_record, int is_share, long music_score, long composite_score,
			int sing_score, long challenger_score,double record_score, String record_header, String singerName,
			String songName, int code, int score, int control, int pb_code,int isuploadsuccess,
			String hash, SongInfo song, TrimmingInfo mTrimmingInfo, String tag) {
		// Every argument goes to insertLocalSongWithAudioEffectNew in the same order, with the
		// SongInfo and TrimmingInfo objects passed through as given; adding a stored field means
		// changing both signatures together and keeping the order aligned.
		LocalSongDao localSongDao = LocalSongDao.getInstance(KGCommonApplication
				.getContext());
		if (localSongDao == null) {
			return false;
		}
		boolean isSuccess =  localSongDao.insertLocalSongWithAudioEffectNew(songId, songFilePath, fileSize,
				audioDuration, audioRate, numChannels, audioBitrate, scale, pitch, audioEffectType,
				audioEffectLevel, addedTime, state, isdelete, toneconfig, tune_level, tune_type, 
				tune_record, is_share, music_score, composite_score, sing_score,challenger_score, record_score,
				record_header, singerName, songName, code, score,control,pb_code, isuploadsuccess,
				hash, song , mTrimmingInfo,tag);
		return isSuccess;
	}

	/**
	 * 根据lastInsertedRowId更新本地数据歌曲信息
	 * @param updateLastInsertedRowId
	 * @param songFilePath
	 * @param fileSize
	 * @param audioDuration
	 * @param audioRate
	 * @param numChannels
	 * @param audioBitrate
	 * @param scale
	 * @param pitch
	 * @param audioEffectType
	 * @param record_score
	 * @param singerName
	 * @param songName
	 * @param toneconfig
	 * @param song
	 * @param record_header
	 * @return
	 */
	public static boolean updateLocalSong(long updateLastInsertedRowId,
			String songFilePath, long fileSize, int audioDuration,
			int audioRate, int numChannels, int audioBitrate, float scale,
			float pitch, int audioEffectType, double record_score,
			String singerName, String songName,
			int toneconfig, int tune_record, SongInfo song,
			String record_header, String tag) {
		// The row to change is chosen by updateLastInsertedRowId; the remaining arguments are
		// forwarded unchanged and in the same order, including the SongInfo and record header.
		LocalSongDao localSongDao = LocalSongDao.getInstance(KGCommonApplication.getContext());
		if(localSongDao == null) {
			return false;
		}
		
		return localSongDao.updateLocalSong(updateLastInsertedRowId, songFilePath, fileSize, audioDuration, audioRate,
									numChannels , audioBitrate, scale, pitch, audioEffectType, record_score,
									singerName, songName, toneconfig, tune_record, song, record_header, tag);
	}
	
	
    /**
     * 获取最新的本地歌曲信息
     * @param context
     * @param songPathStr
     * @return
     */
	public static LocalSongInfo getLatestLocalSong(Context context, String songPathStr) {
		LocalSongDao localSongDao = LocalSongDao.getInstance(KGCommonApplication
				.getContext());
		// Unlike every other method here, a missing DAO also shows a retry message to the user
		// before null is returned; the Context argument is not used for the lookup, which always
		// takes the application context.
		if (localSongDao == null) {
			KGCommonApplication.showMsg("获取数据失败，请重试");
			return null;
		} else {
			return localSongDao.getLatestSongInfo(songPathStr);
		}
	}

	/**
	 * 更新本地歌曲的OpusID
	 * 
	 * @param opusId
	 *            歌曲的ID
	 * @param localOpusId
	 *            本地歌曲的ID
	 * @return 更新成功后会返回true，更新失败则返回false
	 */
	public static boolean insertOpusId(int localOpusId, long opusId) {
		// The local row id goes to the DAO before the server opus id, the same order as this
		// method's parameters, though the javadoc lists them the other way round.
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.insertOpusId(localOpusId, opusId);
	}

	public static boolean insertOpusHashAndVocalHash(int localOpusId,
			String opusHash, String vocalHash, int isShare) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.insertOpusHashAndVocalHashInfo(localOpusId,
				opusHash, vocalHash, isShare);
	}

	public static boolean updateShareDescription(int localOpusId, String desc) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateShareDescrip(localOpusId, desc);
	}

	/**
	 * 更新本地作品的上传状态
	 */
	public static boolean updateUploadState(int localOpusId, int state) {
		// The localOpusId-keyed updates from here on share one pattern: false when the DAO is
		// missing, otherwise the DAO's own boolean result.
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateUploadState(localOpusId, state);
	}

	public static boolean updateUploadInviteId(int localOpusId,
			long uploadInviteId, int uploadState) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateUploadInviteId(localOpusId, uploadInviteId,
				uploadState);
	}

	public static boolean updateInviteStatus(int localOpusId, int inviteStatus) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateInviteStatus(localOpusId, inviteStatus);
	}

	/**
	 * <p>
	 * 更新本地录音的所属类型
	 * 
	 * @param localRecordId
	 *            本地录音的ID
	 * @param recordType
	 *            录音的类型
	 * @return
	 */
	public static boolean updateRecordType(int localRecordId, int recordType) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateRecordType(localRecordId, recordType);
	}

	/**
	 * <p>
	 * 根据本地录音的路径更新本地录音的所属类型.
	 * 
	 * @param recordFilePath
	 *            本地录音的路径
	 * @param recordType
	 *            录音的类型
	 * @return
	 */
	public static boolean updateRecordTypeByPath(String recordFilePath,
			int recordType) {
		// This calls the same DAO method name as updateRecordType, but its String overload picks
		// the row by recording file path instead of by numeric id.
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateRecordType(recordFilePath, recordType);
	}
	

	public static boolean updateLocalSongUploadInfo(int localSongId , int record_type , String opus_record_url , String opus_record_key){
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}

		return localSongDao.updateLocalSongUploadInfo(localSongId , record_type , opus_record_url , opus_record_key);
	}

	public static List<LyricInfo> getLyricsBySongHash(String songHash, int songType) {
		LyricDao lyricDao = LyricDao.getInstance(KGCommonApplication
				.getContext());
		// Lyric queries return null when the DAO is missing; songType and lyricType are forwarded
		// unchanged to pick which kind of lyric is matched.
		if (lyricDao == null)
			return null;
		else
			return lyricDao.queryAllLyricBySongHash(songHash , songType);
	}
	
	public static List<LyricInfo> getLyricsByLrcId(String lrcId, int lyricType) {
		LyricDao lyricDao = LyricDao.getInstance(KGCommonApplication
				.getContext());
		if (lyricDao == null)
			return null;
		else
			return lyricDao.queryLyricByLrcId(lrcId, lyricType);
	}
	
	public static LyricInfo getDefaultLyric(String songHash, int lyricMode) {
		LyricDao lyricDao = LyricDao.getInstance(KGCommonApplication.getContext());
		if(lyricDao == null) {
			return null;
		} else {
			return lyricDao.queryDefaultLyric(songHash, lyricMode);
		}
	}
	
	public static int deleteLyric(int songId, String lyricHash) {
		LyricDao lyricDao = LyricDao.getInstance(KGCommonApplication.getContext());
		// As with the song table, 0 is returned both for a missing DAO and for whatever the DAO
		// reports when nothing is deleted.
		if(lyricDao == null) {
			return 0;
		} else {
			return lyricDao.delete(songId, lyricHash);
		}
	}
	
	public static int syncLyricInfo(LyricInfo lyricInfo) {
		LyricDao lyricDao = LyricDao.getInstance(KGCommonApplication.getContext());
		if(lyricDao == null) {
			return 0;
		} else {
			return lyricDao.syncLyricInfo(lyricInfo);
		}
	}
	
	
	public static boolean syncChorusOpus(ChorusOpus opus){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		// The chorus methods use the same fallbacks: false for sync and delete, 0 for the
		// local-status update, and null for the single and list queries.
		if(chorusDao == null){
			return false;
		}else{
			return chorusDao.syncChorusOpusInfo(opus);
		}
	}
	
	public static int updateChorusOpusLocalStatus(long opusId, boolean isLocal){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		if(chorusDao == null){
			return 0;
		}else{
			return chorusDao.updateChorusOpusLocalStatus(opusId , isLocal);
		}
	}
	
	public static List<ChorusOpus> getDownloadedChorusOpusList(){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		if(chorusDao == null){
			return null;
		}else{
			return chorusDao.queryDownloadedChorusOpusList();
		}
	}
	
	public static ChorusOpus getChorusOpusByOpusId(long opusId){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		if(chorusDao == null){
			return null;
		}else{
			return chorusDao.queryChorusOpusInfoByOpusId(opusId);
		}
	}
	
	
	public static List<ChorusOpus> getChorusOpusListBySongId(int songId){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		if(chorusDao == null){
			return null;
		}else{
			return chorusDao.queryChorusOpusListBySongId(songId);
		}
	}
	
	public static boolean deleteDownloadedChorusByOpusId(long opusId){
		ChorusOpusDao chorusDao = ChorusOpusDao.getInstance(KGCommonApplication.getContext());
		if(chorusDao == null){
			return false;
		}else{
			return chorusDao.deleteDownloadedChorusByOpusId(opusId);
		}
	}
	
	public static boolean saveOpusUploadImages(List<OpusUploadImage> images) {
		OpusUploadImageDao dao = OpusUploadImageDao.getInstance(KGCommonApplication.getContext());
		// A missing DAO returns false without saving any image from the list.
		if(dao != null){
			return dao.saveImages(images);
		} else {
			return false;
		}
	}
	
	/**
	 * Images are stored and removed by pb_code, so the same code used in getOpusUploadImages and
	 * deleteOpusUploadImage addresses one work's image set.
	 */
	public static List<OpusUploadImage> getOpusUploadImages(int pb_code) {
		OpusUploadImageDao dao = OpusUploadImageDao.getInstance(KGCommonApplication.getContext());
		if(dao != null){
			return dao.queryImagesByPbCode(pb_code);
		} else {
			return null;
		}
	}
	
	public static boolean deleteOpusUploadImage(int pb_code) {
		OpusUploadImageDao dao = OpusUploadImageDao.getInstance(KGCommonApplication.getContext());
		if(dao != null){
			return dao.deleteImagesByPbCode(pb_code);
		} else {
			return false;
		}
	}
	
	/**
	 * Records a local-to-online URL pair; false means either the DAO is missing or its save
	 * reported failure.
	 */
	public static boolean saveUploadImageMapping(String localUrl, String onlineUrl) {
		OpusUploadImageDao dao = OpusUploadImageDao.getInstance(KGCommonApplication.getContext());
		if(dao != null){
			return dao.saveImageUrl(localUrl, onlineUrl);
		} else {
			return false;
		}
	}
	
	public static boolean updateRecordPath(int songId, int isShare, String opusPath, String recordHeader) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}
		return localSongDao.updateRecordPath(songId, isShare, opusPath, recordHeader);
	}
	
	/**
	 * 更改裁剪参数
	 * @param songId
	 * @param trimmedParams
	 * @param hasCut
	 * @return
	 */
	public static boolean updateTrimmingParams(int songId, String trimmedParams, int hasCut) {
		// This sets both the trimming parameters and the hasCut flag in one call, while
		// updateTrimmingChoice below changes only the flag and leaves stored parameters as they
		// are.
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}
		return localSongDao.updateTrimmingParams(songId, trimmedParams, hasCut);
	}
	
	/**
	 * 根据songID更新是否裁剪过
	 * @param songId
	 * @param hasCut
	 * @return
	 */
	public static boolean updateTrimmingChoice(int songId, int hasCut) {
		LocalSongDao localSongDao = LocalSongDao
				.getInstance(KGCommonApplication.getContext());
		if (localSongDao == null) {
			return false;
		}
		return localSongDao.updateTrimmingChoice(songId, hasCut);
	}

	/**
	 * 保存原唱指纹到song_manager表
	 * @param fileId 歌曲数据库id
	 * @param hash 歌曲hash
	 */
	public static void updateFeatureHash(int fileId, String hash) {
		// The hash goes to the song manager table. A missing DAO is silently ignored because the
		// method returns nothing.
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// Without a return value, a missing DAO leaves the stored hash unchanged and the caller
		// gets no signal.
		if (songManagerDao == null) {
			return;
		}
		songManagerDao.updateFeatureHash(fileId, hash);
	}

	public static String getFeatureHash(int fileId) {
		SongManagerDao songManagerDao = SongManagerDao
				.getInstance(KGCommonApplication.getContext());
		// Reads back what updateFeatureHash stored under the same fileId; a missing DAO gives an
		// empty string, not null.
		if (songManagerDao == null) {
			return "";
		}
		return songManagerDao.queryFeatureHash(fileId);
	}

	public static boolean updateBssUploadFields(String filePath, String hashValue, String token, String bucketNameAndKey){
		BssUploadDao bssUploadDao = BssUploadDao.getInstance(KGCommonApplication.getContext());
		// This helper inserts nothing itself; getBssUploadInfo is where a row for a new path is
		// created, so it is the call that guarantees a row keyed by filePath has been requested.
		if(bssUploadDao != null){
			return bssUploadDao.updateUploadFields(filePath, hashValue, token, bucketNameAndKey);
		}
		return false;
	}

	/**
	 * Stores the current state and byte count for the file at filePath, the progress a resumed
	 * upload reads back later.
	 */
	public static boolean updateBssUploadRecord(String filePath, int uploadState, long uploadedSize){
		BssUploadDao bssUploadDao = BssUploadDao.getInstance(KGCommonApplication.getContext());
		if(bssUploadDao != null){
			return bssUploadDao.updateUploadRecord(filePath, uploadState, uploadedSize);
		}
		return false;
	}

	public static BssUploadInfo getBssUploadInfo(String filePath){
		BssUploadDao bssUploadDao = BssUploadDao.getInstance(KGCommonApplication.getContext());
		if(bssUploadDao == null){
			return null;
		}
		// For a path with no row, for example the first upload of a recording, the query returns
		// null and the block below runs.
		BssUploadInfo uploadInfo = bssUploadDao.queryUploadInfo(filePath);
		if(uploadInfo == null){
			// The returned object is built in memory with only the path set and is not reread
			// after the insert; the insert's result is ignored, so a failed insert still returns
			// this object.
			uploadInfo = new BssUploadInfo();
			uploadInfo.setFilePath(filePath);
			bssUploadDao.insertUploadInfo(filePath);
		}
		return uploadInfo;
	}

	public static int getBssUploadState(String filePath){
		BssUploadDao bssUploadDao = BssUploadDao.getInstance(KGCommonApplication.getContext());
		// The 0 fallback cannot be told apart from a stored state equal to 0.
		if(bssUploadDao == null){
			return 0;
		}
		return bssUploadDao.queryUploadState(filePath);
	}

	/** The file is fully uploaded: its resume record (upload id, parts sent) is no longer needed. */
	public static boolean markBssUploadSuccess(String filePath){
		return deleteBssUploadInfo(filePath);
	}

	public static boolean deleteBssUploadInfo(String filePath){
		BssUploadDao bssUploadDao = BssUploadDao.getInstance(KGCommonApplication.getContext());
		// markBssUploadSuccess delegates here, so a finished upload and an explicit delete both
		// remove the row in the same way.
		if(bssUploadDao == null){
			return false;
		}
		return bssUploadDao.deleteUploadInfo(filePath);
	}

}
