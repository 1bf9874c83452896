/*
 * Downloads a chorus's accompaniment and then its vocal track, tracking one chorus at a time in a
 * process-wide singleton. startDownload stores the song and chorus, starts either the
 * accompaniment through DownloadManager.downloadSong or the vocal directly, and records the chorus
 * through BackgroundServiceUtil. A local broadcast receiver registered in the constructor watches
 * download updates, forwards those whose hash belongs to the current chorus as a
 * ChorusDownloadEvent on EventBus, and starts the vocal when the accompaniment reports FINISHED.
 * The chorus fields and the two flags are shared by startDownload, cancelDownload and that
 * receiver, so a new startDownload replaces the chorus being watched.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.HolderType;
import com.zaltatro.common.filemanager.service.client.FileServiceClient;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.util.LogUtil;
import com.zaltatro.ktv.android.event.download.ChorusDownloadEvent;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

/**
 * <p>Description:      合唱伴奏与人声下载管理器</p>
 */
public class ChorusDownloadManager {
	
	/**
	 * Created lazily under lock by getInstance; it holds the application context, so it does not
	 * keep an Activity alive.
	 */
	private static ChorusDownloadManager instance; 
	
	private Context context;
	
	private LocalBroadcastManager broadcastManager;
	
	private static Object lock = new Object();
	
	private ChorusOpusInfo chorusOpusInfo;
	
	private SongInfo songInfo;
	/**
	 * 是否人声下载模式
	 */
	private boolean vocalMode = false;
	
	/**
	 * 人声下载是否已发起
	 */
	private boolean vocalDownloadStarted = false;
	
	public static ChorusDownloadManager getInstance(Context context){
		synchronized (lock) {
			if(instance == null){
				// Only the first caller's context is used; later calls return the existing
				// instance whatever context they pass.
				instance = new ChorusDownloadManager(context.getApplicationContext());
			}
			return instance;
		}
	}
	
	private ChorusDownloadManager(Context context){
		this.context = context;
		broadcastManager = LocalBroadcastManager.getInstance(this.context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.ktv.action.download");
		// The receiver is registered once, when the singleton is built, on the local broadcast
		// bus; only intents sent through LocalBroadcastManager in this process reach it.
		broadcastManager.registerReceiver(downloadReceiver, intentFilter);
	}
	
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.zaltatro.ktv.action.download".equals(intent.getAction())){
					// Each broadcast is expected to carry a KtvDownloadInfo under the
					// "downloadInfo" extra; its file hash decides whether it concerns the current
					// chorus.
					KtvDownloadInfo downloadInfo = intent.getParcelableExtra("downloadInfo");
					String hash = downloadInfo.getDownloadFile().getHash();
					if (DebugLog.enabled)
						DebugLog.log("KtvChorusDownloadManager", "下载文件 hash: " + hash);
					if(isChorusHash(hash)){
						EventBus.getDefault().post(new ChorusDownloadEvent(chorusOpusInfo, downloadInfo));
						// When the accompaniment, either by song hash or best hash, finishes, the
						// vocal download starts if it has not already; vocalDownloadStarted is
						// set true here, so later completion broadcasts do not start it again.
						if((TextUtils.equals(hash, chorusOpusInfo.getSongHash()) || TextUtils.equals(hash, songInfo.getBestHash())) && downloadInfo.getDownloadFile().getState() == DownloadState.FINISHED){
							if(!vocalDownloadStarted){
								LogUtil.log("KtvChorusDownloadManager", "伴奏下载完成，开始下载人声文件:" + chorusOpusInfo.getVocalOpusHash());
								vocalMode = true;
								vocalDownloadStarted = true;
								downloadVocal(chorusOpusInfo.getVocalOpusHash());
							}
						}
					}
			}
		} 
	};
	
	private boolean isChorusHash(String hash){
		// Returns false once cancelDownload has cleared chorusOpusInfo, or for an empty hash;
		// otherwise it matches the song hash, best hash or vocal hash, ignoring case.
		if(chorusOpusInfo == null || TextUtils.isEmpty(hash))
			return false;
		return chorusOpusInfo.getSongHash().equalsIgnoreCase(hash)
				|| songInfo.getBestHash().equalsIgnoreCase(hash)
				|| chorusOpusInfo.getVocalOpusHash().equalsIgnoreCase(hash);
	}
	
	/**
	 * 下载伴奏或者人声文件
	 * @param songInfo
	 * @param chorusOpus
	 * @param isVocalMode
	 * @param isVocalStarted   当下载人声模式时，是否已发起下载
	 */
	public void startDownload(SongInfo songInfo, ChorusOpusInfo chorusOpus, boolean isVocalMode, boolean isVocalStarted){
		if(chorusOpus == null || songInfo == null)
			return;
		// A vocal-mode request whose vocal download is already started is ignored and leaves all
		// stored state unchanged.
		if(isVocalMode && isVocalStarted)
			return;
		this.vocalMode = isVocalMode;
		this.vocalDownloadStarted = isVocalStarted;
		this.chorusOpusInfo = chorusOpus;
		this.songInfo = songInfo;
		
		if(!isVocalMode){
			LogUtil.log("KtvChorusDownloadManager", "合唱伴奏下载:" + chorusOpus.getSongHash());
			downloadAccompaniment(songInfo);
		}else{
			LogUtil.log("KtvChorusDownloadManager", "合唱人声伴奏下载:" + chorusOpus.getVocalOpusHash());
			// Marked started before downloadVocal so the receiver's completion path will not start
			// the vocal a second time.
			this.vocalDownloadStarted = true;
			downloadVocal(chorusOpusInfo.getVocalOpusHash());
		}
		//记录合唱队的下载记录
		syncChorusOpus(songInfo, chorusOpus);
	}

	/** Downloads the chorus's accompaniment first; the vocal follows when it is done. */
	public void download(SongInfo songInfo, ChorusOpusInfo chorusOpus) {
		startDownload(songInfo, chorusOpus, false, false);
	}

	/**
	 * Progress reaches the pages as broadcasts, which a page stops by unregistering its receiver;
	 * no listener is kept per download, so the download itself goes on.
	 */
	public void removeListener(String key) {
	}

	/**
	 * 取消下载
	 * @param chorusOpusId
	 */
	public void cancelDownload(long chorusOpusId){
		// Clearing the chorus makes isChorusHash reject every later broadcast, so no more events
		// are posted and no vocal download starts for it.
		chorusOpusInfo = null;
		FileServiceClient.cancelDownload(chorusOpusId);
	}
	
	/**
	 * 下载伴奏歌曲
	 * @param songInfo
	 */
	public void downloadAccompaniment(SongInfo songInfo){
		DownloadManager.getInstance(context).downloadSong(songInfo, false);
	}
	
	
	private void downloadVocal(String hash){
		// The download entry is created first so getDownloadInfo can return it for the hash; the
		// vocal is then downloaded under the CHORUS_VOCAL file holder.
		DownloadManager.getInstance(context).createDownload(hash);
		KtvDownloadInfo downloadInfo = DownloadManager.getInstance(context).getDownloadInfo(hash);
		DownloadManager.download(downloadInfo,createFileHolder(), true,true);
	}
	
	public static FileHolder createFileHolder(){
		return new FileHolder(HolderType.CHORUS_VOCAL.getId(), HolderType.CHORUS_VOCAL.getName());
	}
	
	/**
	 * 同步合唱作品的下载记录
	 * @param songInfo
	 * @param chorusOpus
	 */
	public void syncChorusOpus(SongInfo songInfo, ChorusOpusInfo chorusOpus){
		BackgroundServiceUtil.syncChorusOpusInfo(buildChorusOpus(chorusOpus,songInfo));
	}

	
	private ChorusOpus buildChorusOpus(ChorusOpusInfo chorusOpusInfo, SongInfo songInfo){
		ChorusOpus opus = new ChorusOpus();
		// Returns null when either input or the chorus player is missing; the new ChorusOpus is
		// then discarded.
		if(chorusOpusInfo == null || chorusOpusInfo.getChorusPlayer() == null || songInfo == null)
			return null;
		
		PlayerBase player = chorusOpusInfo.getChorusPlayer();
		opus.setOpusId(chorusOpusInfo.getOpusId());
		opus.setSongHash(chorusOpusInfo.getSongHash());
		opus.setOpusName(chorusOpusInfo.getOpusName());
		opus.setOpusHash(chorusOpusInfo.getOpusHash());
		opus.setSongId(chorusOpusInfo.getSongId());
		opus.setVocalOpusHash(chorusOpusInfo.getVocalOpusHash());
		opus.setVoiceFileSize(chorusOpusInfo.getVocalOpusSize());
		opus.setSongFileSize(songInfo.getFileSize());
		opus.setOpusParentId(chorusOpusInfo.getOpusParentId());
		// The record is stamped with the current time and a fixed download status of 1; an empty
		// pitch is stored as an empty string rather than null.
		opus.setCreateTime(System.currentTimeMillis());
		opus.setDownloadStatus(1);
		opus.setPlayerId(player.getPlayerId());
		opus.setNickname(player.getNickname());
		opus.setSex(player.getSex());
		opus.setHeadImg(player.getHeadImg());
		if(!TextUtils.isEmpty(chorusOpusInfo.getPitch())){
			opus.setPitch(chorusOpusInfo.getPitch());
		}else{
			opus.setPitch("");
		}
		opus.setScid(songInfo.getScid());
		opus.setIsHQ(songInfo.getIsHQ());
		opus.setIsTranKrc(songInfo.getIsTranKrc());
		opus.setFromType(songInfo.getFromType());
		opus.setBitRate(songInfo.getBitRate());
		opus.setHasPitch(songInfo.getHasPitch());
		
		opus.setSentenceScore(chorusOpusInfo.getSentenceScore());
		opus.setSoundEffects(chorusOpusInfo.getSoundEffects());
		return opus;
	}
}
