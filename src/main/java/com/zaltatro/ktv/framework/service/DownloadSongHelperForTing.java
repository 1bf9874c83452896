/*
 * Bridges the KTV download store to a Ting-facing API. It lists downloaded accompaniments and
 * chorus works as Ting DTOs, deletes them along with their files, and opens detail or recording
 * screens for them. queryAllSong and queryDownloadedChorusOpusList fill the downloadInfoMap and
 * downloadChrousInfoMap caches. Every delete and start-by-key method looks its key up only in
 * those caches, so the matching query must run first or the method returns false. Once registered,
 * a broadcast receiver turns finished download events into an accompaniment-downloaded broadcast,
 * and a successful song delete sends an accompaniment-deleted broadcast; both carry the hash key.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.main.ChrousInfoTing;
import com.zaltatro.dto.sing.main.SongInfoTing;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.b.ChorusOpusConverter;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.module.TingDownloadHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 伴奏下载的API
 */
public class DownloadSongHelperForTing extends TingDownloadHelper {

	/**
	 * The single shared instance; it is created and read only inside the class lock in
	 * getInstance.
	 */
	private static DownloadSongHelperForTing mInstance;
	

	static final String TAG = "DownloadSongHelperForTing";

	public final static String ACTION_ACCOMPANY_DOWNLOADED_FOR_TING = "action.accompany.downloaded.for.ting";

	public final static String ACTION_ACCOMPANY_DELETEED_FOR_TING = "action.accompany.deleted.for.ting";

	public static final String EXTRA_HASHKEY = "extra.hashkey";

	/**
	 * Keyed by song hash key. queryAllSong fills it with every song from the background query,
	 * including those that convertToTing drops as not downloaded.
	 */
	protected Map<String, SongInfo> downloadInfoMap;

	private BroadcastReceiver mDownloadReceiver;

	/**
	 * Keyed by vocal opus hash joined with the opus id, so hash "h1" and id 7 give "h17". Callers
	 * must pass keys built the same way.
	 */
	protected Map<String, ChorusOpus> downloadChrousInfoMap;

	protected Context mContext;

	/**
	 * Holds the last result of the background song query, kept so queryAllSong can attach download
	 * info to it before conversion.
	 */
	protected List<SongInfo> selectedInfos;
	
	protected List<SongInfoTing> infosForTing;

	protected DownloadSongHelperForTing(Context context) {
		this.mContext = context;
		KtvProgressHelper.init(mContext);
	}

	/**
	 * The context is used only when the instance is first created; later calls return the same
	 * helper and ignore their argument.
	 */
	public static DownloadSongHelperForTing getInstance(Context context) {
		synchronized (DownloadSongHelperForTing.class) {
			if (mInstance == null) {
				mInstance = new DownloadSongHelperForTing(context);
			}
			return mInstance;
		}
	}

	public void registerBroadcastReceiver() {
		// The null check makes repeated registration a no-op. unRegisterBroadcastReceiver clears
		// the field, so a later call can register a new receiver.
		if (mDownloadReceiver == null) {
			mDownloadReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zaltatro.ktv.action.download");
			BroadcastHelper.registerReceiver(mDownloadReceiver, filter);
		}
	}

	public void unRegisterBroadcastReceiver() {
		if (mDownloadReceiver != null) {
			BroadcastHelper.unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
		}
	}

	public void onSongDeleted(String hashkey) {
		Intent intent = new Intent(ACTION_ACCOMPANY_DELETEED_FOR_TING);
		intent.putExtra(EXTRA_HASHKEY, hashkey);
		BroadcastHelper.sendBroadcast(intent);
	}

	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();

			if (TextUtils.equals(action, "com.zaltatro.ktv.action.download")) {
				KtvDownloadInfo downloadInfo = intent
						.getParcelableExtra("downloadInfo");
				// A download counts as finished if the info reports completion or its file state
				// is FINISHED. A missing downloadInfo extra yields false before any getter is
				// called on it.
				boolean isFinish = downloadInfo != null
						&& (downloadInfo.isCompleted()
						|| downloadInfo.getFileInfo().getState() == DownloadState.FINISHED);
				if (isFinish) {
					String hashKey = downloadInfo.getFileInfo().getHashKey();
					// A null hash key is logged as an empty string, but the rebroadcast below
					// still carries the raw value, null included.
					DebugLog.debug(TAG, "accompany downloaded ["
							+ (hashKey == null ? "" : hashKey) + "]");
					Intent downloadedIntent = new Intent(
							ACTION_ACCOMPANY_DOWNLOADED_FOR_TING);
					downloadedIntent.putExtra(EXTRA_HASHKEY, hashKey);
					BroadcastHelper.sendBroadcast(downloadedIntent);
				}
			}
		}
	}

	public List<SongInfoTing> queryAllSong() {
		DownloadManager downloadMgr = DownloadManager.getInstance(mContext);
		List<KGFileDownloadInfo> kgInfos = downloadMgr.queryAllFileDownloads();
		selectedInfos = BackgroundServiceUtil.queryAllSong();
		if (selectedInfos == null)
			selectedInfos = new ArrayList<SongInfo>();
		// Download details are attached only when both the download manager and the background
		// query return entries; otherwise this step is skipped entirely.
		if ((CollectionUtils.isNotEmpty(kgInfos))
				 && (CollectionUtils.isNotEmpty(selectedInfos))) {
			Map<String, KGFileDownloadInfo> downLoadInfoMap = new HashMap<String, KGFileDownloadInfo>();
			for (KGFileDownloadInfo kgFileDownloadInfo : kgInfos) {
				downLoadInfoMap.put(kgFileDownloadInfo.getFileKey(), kgFileDownloadInfo);
			}
			for (SongInfo songInfo : selectedInfos) {
				// KTV download info found by hash key takes priority. Only when it is missing is
				// the file-download record looked up by the song's download id, matched against
				// each record's file key, and that lookup may set null.
				KtvDownloadInfo ktvDownloadInfo = downloadMgr
						.getDownloadInfo(songInfo.getHashKey());
				if (ktvDownloadInfo != null)
					songInfo.setKtvDownloadInfo(ktvDownloadInfo);
				else {
					KGFileDownloadInfo kgFileDownloadInfo = downLoadInfoMap
							.get(songInfo.getDownloadId());
					songInfo.setKGFileDownloadInfo(kgFileDownloadInfo);
				}
			}
		}

		// The map is rebuilt from all queried songs, while the returned list holds only the songs
		// convertToTing counts as downloaded.
		downloadInfoMap = convertList2Map(selectedInfos);
		infosForTing = convertToTing(selectedInfos);
		return infosForTing;
	}

	public List<ChrousInfoTing> queryDownloadedChorusOpusList() {
		List<ChorusOpus> selectedChorusInfos = BackgroundServiceUtil
				.queryDownloadedChorusOpusList();
		List<ChrousInfoTing> infos = new ArrayList<ChrousInfoTing>();
		// The map is created once and then reused: each call adds or overwrites entries but never
		// clears entries from earlier calls.
		if (downloadChrousInfoMap == null)
			downloadChrousInfoMap = new HashMap<String, ChorusOpus>();
		for (ChorusOpus c : selectedChorusInfos) {
			downloadChrousInfoMap.put(c.getVocalOpusHash() + c.getId(), c);
			ChrousInfoTing i = new ChrousInfoTing();
			i.setCreateTime(c.getCreateTime());
			i.setDownloadStatus(c.getDownloadStatus());
			i.setHeadImg(c.getHeadImg());
			i.setNickname(c.getNickname());
			i.setId(c.getId());
			i.setLocalStatus(c.getLocalStatus());
			i.setOpusHash(c.getOpusHash());
			i.setOpusName(c.getOpusName());
			i.setOpusParentId(c.getOpusParentId());
			i.setPitch(c.getPitch());
			i.setPlayerId(c.getPlayerId());
			i.setSex(c.getSex());
			i.setSongFileSize(c.getSongFileSize());
			i.setSongHash(c.getSongHash());
			i.setVocalOpusHash(c.getVocalOpusHash());
			i.setVoiceFileSize(c.getVoiceFileSize());
			i.setScid(c.getScid());
			i.setIsQH(c.getIsHQ());
			i.setIsTranKrc(c.getIsTranKrc());
			i.setHasPitch(c.getHasPitch());
			i.setFromType(c.getFromType());	
			i.setBitRate(c.getBitRate());
			infos.add(i);
		}
		return infos;
	}

	/**
	 * 已下载歌曲删除
	 * 
	 * @param songHashKey
	 * @return true 删除成功 false 删除失败
	 */
	public boolean deleteSong(String songHashKey) {
		boolean success = false;
		// With an empty cache, as before any queryAllSong call, the method returns false without
		// touching storage or showing a toast.
		if (!CollectionUtils.isMapEmpty(downloadInfoMap)) {
			SongInfo songInfo = downloadInfoMap.get(songHashKey);
			if (songInfo == null)
				return success;
			// The song's download job is cancelled only when its id is positive. Its download
			// records are then removed by hash and, when the AccKey is non-empty, by AccKey.
			if (songInfo.getJobId() > 0) {
				DownloadManager.getInstance(mContext).cancelJob(songInfo.getJobId());
			}
			DownloadManager.getInstance(mContext).deleteByHash(songInfo.getHashKey(), 0);
			if (!TextUtils.isEmpty(songInfo.getAccKey()))
				DownloadManager.getInstance(mContext).deleteByAccKey(songInfo.getAccKey());

			// The download-manager deletions above happen before this database delete and stay in
			// effect whatever it returns. Success depends only on this call returning a value
			// above zero.
			int result = BackgroundServiceUtil.delete(songInfo.getSongId());
			if (result > 0) {
				success = true;
			}
			// On success the local files and the cache entry are removed, and the deleted
			// broadcast tells listeners the hash key. On failure only a toast is shown.
			if (success) {
				cleanFile(songInfo);
				downloadInfoMap.remove(songHashKey);
				onSongDeleted(songInfo.getHashKey());
				ToastUtils.showToast(mContext, "伴奏删除成功");
			} else {
				ToastUtils.showToast(mContext, "伴奏删除失败");
			}
		}
		return success;
	}

	/**
	 * 已下载合唱删除
	 * 
	 * @param key
	 * @return true 删除成功 ; false 删除失败
	 */
	public boolean deleteChrous(String key) {
		boolean isDelSucess = false;
		if (!CollectionUtils.isMapEmpty(downloadChrousInfoMap)) {
			ChorusOpus opus = downloadChrousInfoMap.get(key);
			if (opus == null)
				return isDelSucess;

			SongInfo songInfo = BackgroundServiceUtil.querySongById(opus.getSongId());
			List<ChorusOpus> opusList = BackgroundServiceUtil.queryChorusOpusListBySongId(opus.getSongId());
		    // isSong is true when no song record with a positive id exists for the opus's song id.
		    // isUsed is true when more than one chorus opus shares that song id.
		    boolean isSong = songInfo == null || songInfo.getSongId() <= 0 ;
			boolean isUsed = false;
			if (opusList != null && opusList.size() > 1) {
				isUsed = true;
			}
			// Accompaniment and vocal downloads are deleted only when both conditions allow it.
			// For example, with two opuses on the same song id, isUsed is true and both downloads
			// are kept.
			if (isSong) {
				if (!isUsed) {//未被使用的伴奏才删除
					DownloadManager.getInstance(mContext).deleteByHash(opus.getSongHash(), 0);
					DownloadManager.getInstance(mContext).deleteByHash(
							opus.getVocalOpusHash(), 0);
				}
			}
			// The database record is removed by opus id whatever happened above, and its result
			// alone decides success and whether files are cleaned.
			isDelSucess = BackgroundServiceUtil.deleteDownloadedChorusByOpusId(opus.getOpusId());
			if (isDelSucess) {					
				// 删除该用户所下载的文件
				cleanFile(opus.getOpusName(), opus.getSongHash());
				downloadChrousInfoMap.remove(key);
				ToastUtils.showToast(mContext, "伴奏删除成功");
			} else {
				ToastUtils.showToast(mContext, "伴奏删除失败");
			}
		}
		return isDelSucess;
	}

	/**
	 * 删除播放器下载的合唱文件
	 * 
	 * @param chrousSongHash
	 */
	private void cleanFile(String opusname, String chrousSongHash) {
		// Deletes the stored file named after the opus, its ".download" copy, and the ".krc" file
		// named after the song hash. Opus "abc" with hash "h1" gives "abc", "abc.download" and
		// "h1.krc".
		String vocalPath = KtvFontUtils.getStoragePath(opusname);
		String vocalDownloadPath = KtvFontUtils.getStoragePath(opusname
				+ ".download");
		FileUtils.deleteFile(vocalPath);
		FileUtils.deleteFile(vocalDownloadPath);
		String filePath = KtvFontUtils.getDownloadPath(chrousSongHash + ".krc");
		FileUtils.deleteFile(filePath);
	}

	/**
	 * 跳转到已下载的伴奏详情
	 * 
	 * @return true 成功 ； false 失败
	 */
	public boolean startSongDetailFragment(String key,
			AbsFrameworkFragment curFragment) {
		if (!CollectionUtils.isMapEmpty(downloadInfoMap)) {
			SongInfo info = downloadInfoMap.get(key);
			if (info == null)
				return false;
			else {
				// The "2" passed here is also used by the chorus detail method, which additionally
				// sets EXTRA_SONG_TYPE to 2.
				curFragment.startFragment(SongDetailFragment.class,
						SongDetailFragment.newInstance(SongConverter.fromSongInfo(info), "2"));
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 已下载合唱跳转详情
	 * 
	 * @param key
	 * @return true 成功 ； false 失败
	 */
	public boolean startChrousSongDetailFragment(String key,
			AbsFrameworkFragment curFragment) {
		if (!CollectionUtils.isMapEmpty(downloadChrousInfoMap)) {
			ChorusOpus opus = downloadChrousInfoMap.get(key);
			if (opus == null)
				return false;
			else {
				Bundle b = SongDetailFragment.newInstance(
						SongConverter.fromChorusOpus(opus), "2");
				b.putInt(KtvIntent.EXTRA_SONG_TYPE, 2);
				curFragment.startFragment(
						SongDetailFragment.class, b);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 已下载伴奏唱歌跳转录音页
	 * 
	 * @param key
	 */
	public boolean startSingSongFragment(String key,
			AbsFrameworkFragment curFragment) {
		if (!CollectionUtils.isMapEmpty(downloadInfoMap)) {
			SongInfo info = downloadInfoMap.get(key);
			if (info == null)
				return false;
			else {
				// The statistics event is logged only when a cached song is found, just before the
				// record screen opens.
				KtvStatistics.onEvent(mContext, "ktv_outside_ting_download_sing");
				gotoRecord(info, curFragment);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 已下载合唱跳转录音
	 * 
	 * @param key
	 */
	public boolean startSingChrousFragment(String key,
			AbsFrameworkFragment curFragment) {
		if (!CollectionUtils.isMapEmpty(downloadChrousInfoMap)) {
			ChorusOpus opus = downloadChrousInfoMap.get(key);
			if (opus == null)
				return false;
			else {
				Bundle b = new Bundle();
				// The cached opus is converted before it goes into the bundle, so RecordFragment
				// receives the converted type rather than the cached ChorusOpus.
				b.putParcelable(KtvIntent.EXTRA_CHORUS_OPUS, ChorusOpusConverter.convert(opus));
				curFragment.startFragment(RecordFragment.class, b);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 跳转到K歌主页
	 */
	public void startKtvMain(AbsFrameworkFragment curFragment) {
		// This method needs no cache, so unlike the other start methods it works before any query
		// and returns nothing.
		curFragment.startFragmentFromRecent(SongMainFragment.class, new Bundle());
	}

	/**
	 * Protected so a subclass can change how a found song opens the record screen;
	 * startSingSongFragment is its caller here.
	 */
	protected void gotoRecord(SongInfo info, AbsFrameworkFragment curFragment) {
		KtvBaseFragment.startRecord(curFragment, info);
	}

	private List<SongInfoTing> convertToTing(List<SongInfo> songList) {
		List<SongInfoTing> infos = new ArrayList<SongInfoTing>();
		if (songList != null) {
			for (SongInfo i : songList) {
				// Songs without KTV download info rely on fileExist alone. A fileExist value
				// of 1 also counts the song as downloaded.
				boolean isDownload = (i.getKtvDownloadInfo() != null && (i.getKtvDownloadInfo().isCompleted()
						|| i.getKtvDownloadInfo().getFileInfo().getState() == DownloadState.FINISHED))
						|| i.getFileExist() == 1 ? true : false;
				// By operator precedence the whole || expression is the ternary's condition, so
				// isDownload is just that expression's value. Only songs where it holds reach the
				// Ting list.
				if (isDownload) {
					SongInfoTing ti = new SongInfoTing();
					ti.setSingerName(i.getSingerName());
					ti.setSongName(i.getSongName());
					ti.setKrcId(i.getKrcId());
					ti.setHashKey(i.getHashKey());
					ti.setFromType(i.getFromType());
					ti.setFileSize(i.getFileSize());
					ti.setIsHQ(i.getIsHQ());
					ti.setIsTranKrc(i.getIsTranKrc());
					ti.setBitRate(i.getBitRate());
					ti.setHasPitch(i.getHasPitch());
					ti.setSongId(i.getSongId());
					ti.setCreateTime(i.getCreateTime());				
					ti.setRemark(i.getRemark());
					infos.add(ti);
				} 
			}
		}
		return infos;
	}

	private Map<String, SongInfo> convertList2Map(List<SongInfo> songList) {
		Map<String, SongInfo> infoMap = new HashMap<String, SongInfo>();
		if (!CollectionUtils.isEmpty(songList)) {
			for (SongInfo info : songList) {
				// Songs sharing a hash key collapse to the last one in list order, and an empty
				// list gives an empty map.
				infoMap.put(info.getHashKey(), info);
			}
		}
		return infoMap;
	}

	private void cleanFile(SongInfo songInfo) {
		// Removes the same three kinds of file as the opus version, but named from the song's file
		// name and hash key. File "s" with hash "h2" gives "s", "s.download" and "h2.krc".
		String vocalPath = KtvFontUtils.getStoragePath(songInfo.getFileName());
		String vocalDownloadPath = KtvFontUtils.getStoragePath(songInfo
				.getFileName() + ".download");
		FileUtils.deleteFile(vocalPath);
		FileUtils.deleteFile(vocalDownloadPath);
		String filePath = KtvFontUtils.getDownloadPath(songInfo.getHashKey()
				+ ".krc");
		FileUtils.deleteFile(filePath);
	}
}
