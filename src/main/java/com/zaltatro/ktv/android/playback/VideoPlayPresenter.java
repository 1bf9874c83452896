/*
 * Finds something playable for a VideoBean and hands it to the player. setData and play both go
 * through playInternal, which on an io thread calls resolvePlayUri and, when that returns a
 * non-empty path, binds a player for it through the view. resolvePlayUri tries four sources in
 * turn: a complete local or cached file, then a URL looked up over the network, then a download
 * job for that URL, and finally streaming the URL directly. playType records which of these won.
 * setView has to be called before playing, because resolvePlayUri uses view without a null check,
 * and quality is fixed at construction or by reloadQuality.
 */
package com.zaltatro.ktv.android.playback;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.MvPlayUtils;
import com.zaltatro.android.mv.protocol.MvInfoProtocol;
import com.zaltatro.android.mv.protocol.MvUrlProtocol;
import com.zaltatro.android.netmusic.discovery.flow.utils.mv.MvHashHelper;
import com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.MobileDispatcherProtocol;
import com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.entity.MobileDispatcherCurrentURLBack;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomFlowManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.MvConstants;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.download.DownloadOption;
import com.zaltatro.common.filemanager.service.download.DownloadTaskManager;
import com.zaltatro.common.player.manager.PlayerManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.framework.scan.ScanNameHelper;
import com.zaltatro.ktv.android.player.VideoPlayerContract.PlayerView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoPlayPresenter implements PlayerEngine<VideoBean, PlayerView> {
	protected VideoBean video;
	protected PlayerView view;
	private MV currentMv;
	/**
	 * Route taken by the last resolve: 0 nothing playable or reset, 1 local file, 2 download job
	 * path, 3 remote URL.
	 */
	protected int playType = 0;
	private KGDownloadJob downloadJob;
	private MvConstants quality;
	/**
	 * Read once when the presenter is created, so reloadQuality does not see later changes to this
	 * setting.
	 */
	private boolean hdPreferred = CommonSettings.getInstance().isHdPreferred();

	public VideoPlayPresenter() {
		initQuality();
	}

	private boolean isSmallScreen() {
		int[] size = DimenUtils.getScreenSize(KGCommonApplication.getContext());
		int maxL = Math.max(size[0], size[1]);
		// For example, a 480x800 screen gives a longest side of 800 and counts as small unless HD
		// is preferred, while 720x1280 gives 1280 and never does.
		return maxL <= 800 && !hdPreferred;
	}

	private void initQuality() {
		// When the HD switch config is 1, quality is always HIGH whatever the screen size;
		// otherwise small screens get LOW and all others MEDIUM.
		if (isHdEnabled()) {
			quality = MvConstants.QUALITY_HIGH;
		} else {
			quality = isSmallScreen() ? MvConstants.QUALITY_LOW : MvConstants.QUALITY_MEDIUM;
		}
	}

	private boolean isHdEnabled() {
		return ConfigManager.getInstance().getInt(ConfigKeys.KTV_VIDEO_HD_SWITCH, 0) == 1;
	}

	private boolean isDownloadAllowed() {
		// The state is refreshed first so that the free-flow check below sees current values;
		// downloading is allowed when free flow is off, or when the download manager permits it
		// while free flow is on.
		DownloadTaskManager.refreshState();
		return !UnicomFlowManager.isFreeFlowActive() || DownloadTaskManager.canDownloadOnUnicom();
	}

	protected String resolvePlayUri(boolean autoDownload) {
		String localPath = getLocalUri();
		// A complete local file wins outright and needs no network lookup.
		if (!TextUtils.isEmpty(localPath)) {
			playType = 1;
			view.onPlayerReady();
			return localPath;
		}
		// If the view declines full screen, this path returns empty with setBuffering(false),
		// unlike the failure paths below, which pass true.
		if (!view.tryEnterFullScreen(autoDownload)) {
			view.setBuffering(false);
			return "";
		}
		view.onPlayerReady();
		// Lookups only run when the bean has no playUrl yet; a preset URL skips straight to the
		// download step.
		if (TextUtils.isEmpty(getPlayUrl())) {
			boolean hasFileName = !TextUtils.isEmpty(video.fileName);
			boolean hasMvHash = !TextUtils.isEmpty(video.mvHash);
			// With a file name but no MV hash, the dispatcher is asked for "name.ext". A non-zero
			// status is accepted, url is preferred over backupUrl, and playFileHash becomes the
			// file name.
			if (hasFileName && !hasMvHash) {
				MobileDispatcherCurrentURLBack mobileDispatcherCurrentURLBack =
						new MobileDispatcherProtocol().request(
								video.fileName + "." + video.ext);
				if (mobileDispatcherCurrentURLBack.status != 0) {
					if (!TextUtils.isEmpty(mobileDispatcherCurrentURLBack.url)) {
						video.playUrl = mobileDispatcherCurrentURLBack.url;
						video.playFileHash = video.fileName;
					} else if (!TextUtils.isEmpty(mobileDispatcherCurrentURLBack.backupUrl)) {
						video.playUrl = mobileDispatcherCurrentURLBack.backupUrl;
						video.playFileHash = video.fileName;
					} else {
						view.setBuffering(true);
						return "";
					}
				} else {
					view.setBuffering(true);
					return "";
				}
			} else if (hasMvHash && hasFileName) {
				MV mv = new MV("");
				mv.setHash(video.mvHash);
				mv.setQuality(quality);
				requestMvUrl(mv);
				video.playFileHash =
						MvHashHelper.selectFileHash(video.playFileHash, quality, mv);
				mv.setHash(video.playFileHash);
				fetchMvInfo(mv);
				video.playUrl = mv.getUrl(mv.getCurrentQuality());
				video.quality = mv.getCurrentQuality().getValue();
				if (TextUtils.isEmpty(getPlayUrl())) {
					view.setBuffering(true);
					return "";
				}
			} else {
				view.setBuffering(true);
				return "";
			}
		}
		String url = getPlayUrl();
		if (TextUtils.isEmpty(url)) {
			playType = 0;
			view.setBuffering(true);
			return "";
		}
		// The bean's own quality is passed here, and only the MV branch above sets it. A started
		// download job is preferred over streaming the URL.
		String path = startDownload(video.quality);
		if (!TextUtils.isEmpty(path)) {
			playType = 2;
			return path;
		}
		playType = 3;
		return url;
	}

	/**
	 * 获取本地视频的地址
	 *
	 * @return 本地视频路径
	 */
	protected String getLocalUri() {
		// Looks up the file by name first and falls back to the cache entry keyed from the bean's
		// MV.
		KGFile file =
				KGFileDao.findByName(video.fileName,
						null);
		String path = "";
		if (file == null) {
			file = MvPlayUtils.findCachedFile(
					MvPlayUtils.buildCacheKey(
							video.getMV(
									"")),
					false, quality, false);
		}
		// A file that exists but is incomplete triggers one more cache lookup. path stays empty
		// unless a complete file is found, and if the second lookup finds nothing, complete stays
		// false.
		if (file != null && FileUtils.isFileExist(file.getFilePath())) {
			boolean complete = MvPlayUtils.isCacheComplete(file, true);
			if (LogUtils.DEBUG) {
				LogUtils.debug("VideoPlayer", "getLocalUri cachedComplete:" + complete);
			}
			if (!complete) {
				// 如果不是完整的文件, 再获取一次
				file =
						MvPlayUtils.findCachedFile(
								MvPlayUtils.buildCacheKey(
										video.getMV(
												"")),
								false, quality, false);
				if (file != null && FileUtils.isFileExist(file.getFilePath())) {
					complete = MvPlayUtils.isCacheComplete(file, true);
				}
			}
			if (complete) {
				path = file.getFilePath();
			}
		}
		return path;
	}

	private void fetchMvInfo(MV mv) {
		MvInfoProtocol mvTask = new MvInfoProtocol();
		mvTask.load(mv);
	}

	private void requestMvUrl(MV mv) {
		MvUrlProtocol mvTask = new MvUrlProtocol();
		mvTask.request(mv);
	}

	/**
	 * 开始下载视频
	 *
	 * @param quality 视频的质量
	 * @return 视频下载后的地址
	 */
	private String startDownload(int quality) {
		if (!isDownloadAllowed()) {
			return "";
		}
		KGFile kgFile = new KGFile();
		kgFile.setUrl(getPlayUrl());
		// The lower-cased play file hash is the file key, with the MV hash used when there is no
		// play file hash.
		kgFile.setFileKey(!TextUtils.isEmpty(video.playFileHash) ? video.playFileHash.toLowerCase() :
				video.mvHash);
		kgFile.setMvHash(video.mvHash);
		kgFile.setExtName(video.ext);
		// A display name and artist are only set when both the user name and the video name are
		// present.
		if (!TextUtils.isEmpty(video.userName) && !TextUtils.isEmpty(video.videoName)) {
			kgFile.setDisplayName(
					ScanNameHelper.buildDisplayName(video.userName, video.videoName, video.mvHash));
			kgFile.setArtistName(video.userName);
		}
		kgFile.setSourceType(8);
		kgFile.setQualityType(quality);
		if (!TextUtils.isEmpty(video.playFileHash)) {
			kgFile.setFileHash(video.playFileHash);
		}
		downloadJob = DownloadTaskManager.addDownloadJob(kgFile, DownloadOption.create(false), true, true);
		// A null job or a job id of 0 means no job was started, so the caller falls back to
		// streaming.
		if (downloadJob != null && downloadJob.getJobId() != 0) {
			return DownloadTaskManager.getDownloadPath(downloadJob.getJobId());
		}
		return "";
	}

	@Override
	public void cancelDownload() {
		// This does nothing before any download job exists or after setData has cleared it.
		if (downloadJob == null) {
			return;
		}
		downloadJob.cancel();
	}

	private String getPlayUrl() {
		return video.playUrl;
	}

	@Override
	public void setData(VideoBean video, final boolean needDownload) {
		// Clearing the job here means cancelDownload no longer reaches the previous bean's
		// download.
		downloadJob = null;
		this.video = video;
		// Playback seeks when the bean already has a position greater than 0.
		playInternal(video.current > 0, needDownload);
	}

	@Override
	public void play() {
		// Always seeks, to video.current, and never forces a download.
		playInternal(true, false);
	}

	@Override
	public int getPlayType() {
		return playType;
	}

	@Override
	public void reloadQuality() {
		initQuality();
	}

	private void playInternal(final boolean seek, final boolean needDownload) {
		// Reset before resolving, so getPlayType reads 0 while the lookup is in progress.
		playType = 0;
		rx.Observable.just("").subscribeOn(Schedulers.io()).map(
				new Func1<String, MV>() {
					@Override
					public MV call(String s) {
						// When seeking, the current playback is stopped before a new one is
						// prepared.
						if (seek) {
							PlayerManager.stop();
						}

						MvPlayUtils.prepareForPlay();

						MV mv = video.getMV("");
						String videoPath = resolvePlayUri(needDownload);
						// An empty path becomes null and is dropped by the filter below, so
						// nothing is bound; resolvePlayUri has already updated the view.
						if (TextUtils.isEmpty(videoPath)) {
							return null;
						}
						if (LogUtils.DEBUG) {
							LogUtils.debug("VideoPlayer",
									"PlayType:" + playType + " play uri:" + videoPath);
						}
						view.showMessage(videoPath);
						mv.setPlayReady(true);
						mv.setPlayPath(videoPath);
						currentMv = mv;
						return mv;
					}
				}).filter(
				new Func1<MV, Boolean>() {
					@Override
					public Boolean call(MV mv) {
						return mv != null;
					}
				}).subscribe(new Action1<MV>() {
			@Override
			public void call(MV mv) {
				// There is no observeOn, so this runs on the io thread used by map. video.current
				// is cast to int as the start position, and a non-seeking play starts at 0.
				if (seek) {
					if (LogUtils.DEBUG) {
						LogUtils.debug("VideoPlayer", "videoData.current:" + video.current);
					}
					view.bindPlayer(PlayerManager
							.playMv(mv, (int) video.current, false));
				} else {
					view.bindPlayer(PlayerManager.playMv(mv, 0, false));
				}
			}
		}, new Action1<Throwable>() {
			// Errors are only printed in debug builds. The view is told that playing failed, as
			// resolvePlayUri tells it when it finds nothing to play.
			@Override
			public void call(Throwable throwable) {
				if (LogUtils.DEBUG) {
					throwable.printStackTrace();
				}
				playType = 0;
				if (view != null) {
					view.setBuffering(true);
				}
			}
		});
	}

	@Override
	public void setView(PlayerView view) {
		this.view = view;
	}

	@Override
	public void stopPlayback() {
		playType = 0;
		// Stop and release run on an io thread; both the result and any error are ignored.
		rx.Observable.just("").subscribeOn(
				Schedulers.io()).map(new Func1<String, Object>() {
			@Override
			public Object call(String s) {
				PlayerManager.stop();
				PlayerManager.release();
				return null;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		});
	}

	public void stopIfPlaying() {
		// stopPlayback is only started when the player reports that it is playing.
		if (PlayerManager.isPlaying()) {
			stopPlayback();
		}
	}
}
