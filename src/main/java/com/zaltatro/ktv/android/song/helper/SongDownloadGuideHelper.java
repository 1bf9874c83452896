/*
 * Decides what a tap on sing, record correction or a VIP effect leads to: a hand-off through
 * ConfigManager.navigateToSong, a guide dialog offering a download, a download or install, or the
 * in-app record page. The constructor builds a KtvAppDownloadDelegate and starts one
 * CoverBarRequest. Its result sets three behaviour flags and the APK URL, and a download asked for
 * before the result arrives waits in pendingDownload. appState comes from the delegate's
 * computeStatus and is overwritten by SongEvent; together with downloadStarted it steers the
 * branches. Guide-dialog buttons come back through onClick.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.CoverBarRequest;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper.ChorusRecordHelper;
import com.zaltatro.ktv.android.song.SongEvent;
import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.android.song.view.KtvAppGuideDialog;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both guide dialogs' buttons. Each instance holds either a song or a chorus opus as
 * its target, never both.
 */
public class SongDownloadGuideHelper extends KtvBaseDelegate implements View.OnClickListener {

	/**
	 * The page the tap came from. reportClick maps it to an event name, and openSongPage passes it
	 * on to the record page.
	 */
	private int fromType;

	/**
	 * The source id sent with the guide's show event. It stays "0" unless setStatType or
	 * setSourceId is called.
	 */
	private String statType = "0";

	/**
	 * These three copy the server config after onConfig's filter, which may zero them. They stay 0
	 * until a config arrives.
	 */
	private int isGoChangChang;
	private int installGoType;
	private int uninstallToastType;
	private KtvAppGuideDialog guideDialog;
	private KtvAppGuideDialog kingPkGuideDialog;
	/**
	 * Cached result of appHelper.computeStatus, also overwritten by SongEvent. Status 2 makes the
	 * download paths install the cached APK, and status 3 is what isSingerPk tests.
	 */
	private int appState;
	private Bundle extras;
	/**
	 * The setters keep songInfo and chorusInfo mutually exclusive. pausePlayback and openSongPage
	 * check songInfo first.
	 */
	private SongInfo songInfo;
	private ChorusOpusInfo chorusInfo;
	private Dialog vipEffectDialog;
	private Dialog correctionDialog;
	/**
	 * Needed only to open a chorus record page. Without it, openSongPage falls through to the
	 * plain record fragment.
	 */
	private ChorusRecordHelper recordHelper;
	/**
	 * Set while a CoverBarRequest is in flight, so requestConfig never issues a second one.
	 */
	private boolean configRequesting;
	private CoverBarConfig coverBarConfig;
	/**
	 * Caller-supplied scene. Scene 3 switches to the singer-PK events, dialog and config request
	 * type, and scene 1 preloads two images.
	 */
	private int scene = 1;

	public void setRecordHelper(ChorusRecordHelper recordHelper) {
		this.recordHelper = recordHelper;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public int getInstallGoType() {
		// Unsupported devices always read 0, whatever the config says.
		return DensityUtils.isDeviceUnsupported() ? 0 : installGoType;
	}

	public int getUninstallToastType() {
		return uninstallToastType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setSongInfo(SongInfo songInfo) {
		// Clearing the other target leaves only one of song or chorus for navigation.
		this.songInfo = songInfo;
		this.chorusInfo = null;
	}

	public void setChorusInfo(ChorusOpusInfo chorusInfo) {
		this.chorusInfo = chorusInfo;
		this.songInfo = null;
	}

	/**
	 * Both callbacks are empty, so the only effect is Glide fetching the bitmap ahead of use.
	 */
	private void loadImage(String url) {
		Glide.with(hostActivity).load(url).asBitmap().into(
			new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
				}
			});
	}

	public SongDownloadGuideHelper(KtvBaseFragment mFragment, int scene) {
		super(mFragment);
		this.scene = scene;
		// appState is filled before the config arrives, so onConfig's empty-URL check compares
		// against a real status.
		appHelper = new KtvAppDownloadDelegate(mFragment, "com.zaltatro.android.ktvapp");
		appHelper.setScene(2);
		appState = appHelper.computeStatus();

		// 预加载图片
		if (scene == 1) {
			loadImage("http://images.example/v2/sing_img/20190312184205426446.png");
			loadImage("http://images.example/v2/sing_img/20190312184137206637.png");
		}

		// Fired from the constructor so the flags and APK URL are usually ready by the first tap.
		// handleDownloadRequest covers the case where they are not.
		requestConfig();
	}

	/**
	 * Copied from the config. getNewUserFlag reports 1 as "1" and anything else, including the
	 * default 0, as "2".
	 */
	private int isNewUser;// 是否新用户

	private KtvAppDownloadDelegate appHelper;

	public boolean isSingerPk() {
		// True only for status 3. hasDownloadTask and needsGuide return this same value.
		return appState == 3;
	}

	public void refreshAppState() {
		if (appHelper != null) {
			appState = appHelper.computeStatus();
		}
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	// ---- the song lists' tap on "sing": the forms the adapters call ----

	/** The page the tap came from (names the click event and the record page's entry). */
	public void setFragmentPage(int fragmentPage) {
		setFromType(fragmentPage);
	}

	/** The source reported with the guide's show event. */
	public void setSourceId(String sourceId) {
		setStatType(sourceId);
	}

	public void setChorusOpusInfo(ChorusOpusInfo chorusInfo) {
		setChorusInfo(chorusInfo);
	}

	/** Reads the other app's state again before a tap is handled. */
	public void prepare() {
		refreshAppState();
	}

	public void refreshState() {
		refreshAppState();
	}

	/** The other app is installed, so a tap may go to it. */
	public boolean hasDownloadTask() {
		return isSingerPk();
	}

	public boolean needsGuide() {
		return isSingerPk();
	}

	/** 1: the config sends taps to the installed app. */
	public int getDownloadStatus() {
		return getInstallGoType();
	}

	public int getGuideType() {
		return getInstallGoType();
	}

	/** Hands the song over to the installed app. */
	public void openDownloaded() {
		pausePlayback();
	}

	public void showGuide() {
		pausePlayback();
	}

	/** The app is not installed and its guide is due. */
	public boolean hasLocalFile() {
		return shouldShowGuide();
	}

	public boolean needsDownloadTip() {
		return shouldShowGuide();
	}

	public void openLocal() {
		showGuideDialog();
	}

	public void showDownloadTip() {
		showGuideDialog();
	}

	public void handleClick(String event, String type) {
		reportClick(event, type);
	}

	public void reportEntry(String event, String type) {
		reportClick(event, type);
	}

	/**
	 * Despite its name, this also navigates. After stopping the players it calls navigateToSong
	 * with the song id; or with the chorus song id, opus id and 1L; or with -1 when neither target
	 * is set.
	 */
	public void pausePlayback() {
		// The global opus player is paused unconditionally, the playback service only when it
		// reports playing.
		KtvOpusGlobalPlayDelegate.getInstance(this.hostActivity).pause();
		if (PlaybackServiceUtil.isPlaying()) {
			PlaybackServiceUtil.pause();
		}
		// Player state 5 is the only case in which the song delegate's own playback is stopped.
		if (PlayerManager.getInstance().getPlayState() == 5) {
			PlaySongDelegate.getInstance(hostActivity).stopPlay();
		}
		if (songInfo != null) {
			ConfigManager.getInstance().navigateToSong(hostActivity, songInfo.getSongId(), 0L, 0L, false);
		} else if (chorusInfo != null) {
			ConfigManager.getInstance().navigateToSong(hostActivity, chorusInfo.getSongId(),
				chorusInfo.getOpusId(), 1L, false);
		} else {
			ConfigManager.getInstance().navigateToSong(hostActivity, -1, 0L, 0L, false);
		}
	}

	public void reportClick(String event, String type) {
		// An empty event is resolved from fromType. Pages 10, 11 and 9 each have their own event,
		// and pages 3 and 4 share the search event.
		if (StringUtils.isEmpty(event)) {
			if (fromType == AccompanyNavigator.PAGE_10) {
				event = "ktv_tosing_singhomepage_commend_click";// 推荐
			} else if (fromType == AccompanyNavigator.PAGE_11) {
				event = "ktv_tosing_singhomepage_rise_click";// 飙升榜
			} else if (fromType == AccompanyNavigator.PAGE_9) {
				event = "ktv_tosing_singhomepage_hot_click";// 热歌榜
			} else if (fromType == AccompanyNavigator.PAGE_4 || fromType == AccompanyNavigator.PAGE_3) {
				event = "ktv_tosing_search_inst_click";
			}
		}
		// Any other page leaves the event empty, and then nothing is reported.
		if (!StringUtils.isEmpty(event)) {
			KtvStatistics.reportEvent(hostActivity, event, type);
		}
	}

	public void requestConfig() {
		// Skips while a request is running and once a config is stored. After a failure or a null
		// result both guards are clear, so the next call retries.
		if (!configRequesting && coverBarConfig == null) {
			configRequesting = true;
			// Scene 3 asks for config type 4; every other scene asks for type 2.
			new CoverBarRequest(hostActivity).request(
				scene == 3 ? 4 : 2, //
				new CoverBarRequest.CoverBarCallback() {

					@Override
					public void success(Object result) {
						onConfig((CoverBarConfig) result);
					}

					public void onConfig(CoverBarConfig config) {
						// configLoaded is set even for a null config, so a later
						// handleDownloadRequest reports an error instead of waiting.
						configRequesting = false;
						configLoaded = true;
						if (config != null) {
							String model = DensityUtils.getDeviceModel();
							// Zeroes all three flags when the config asks for the model filter and
							// the device model is unknown or matches the listed one, or when there
							// is no APK URL while appState is 1.
							if ((config.getIsR11Filter() == 1 && //
								(model == null || model.toUpperCase().contains("OPPO R11")))//
								|| (TextUtils.isEmpty(config.getApkUrl()) && appState == 1)) {
								config.setIsGoChangChang(0);
								config.setInstallGoType(0);
								config.setUninstallToastType(0);
							}
							isGoChangChang = config.getIsGoChangChang();
							installGoType = config.getInstallGoType();
							uninstallToastType = config.getUninstallToastType();
							isNewUser = config.getIsNewUser();
							coverBarConfig = config;
							// A new URL can change the delegate's status, so appState is
							// recomputed right after.
							appHelper.setDownloadUrl(config.getApkUrl());
							appState = appHelper.computeStatus();
							// A download tapped before the config arrived resumes here.
							if (pendingDownload) {
								pendingDownload = false;
								startDownload();
							}
						}
					}

					@Override
					public void fail(int what, String message, ProtocolError errorResponse) {
						// Marking the config as loaded lets later download taps fail at once
						// through showConfigError, which shows the kept message in its toast.
						configLoaded = true;
						configError = message;
						configRequesting = false;
						if (pendingDownload) {
							pendingDownload = false;
							showConfigError();
						}
					}
				});

		}
	}

	private boolean configLoaded;
	private boolean pendingDownload;
	private String configError;

	public boolean shouldShowGuide() {
		// Example: with uninstallToastType 1, last shown 10 days ago gives true, while shown 3
		// days ago gives false. Never shown with type 0 also gives false. A stored 0 counts as
		// never shown.
		if (!DensityUtils.isDeviceUnsupported()) {
			long lastTime = KtvPreferences.getLong("ktvapp_guide_dialog_show_last_time", 0L);
			if (lastTime <= 0 || TimeFormatter.getDaysBetween(lastTime, System.currentTimeMillis(), 0) > 7) {
				return uninstallToastType == 1;
			}
		}
		return false;
	}

	public boolean shouldShowKingPkGuide() {
		// Uses the same 7-day window as shouldShowGuide, but under its own key and without the
		// device or config checks.
		long lastTime = KtvPreferences.getLong("ktvapp_kingpk_guide_dialog_show_last_time", 0L);
		return lastTime <= 0 || TimeFormatter.getDaysBetween(lastTime, System.currentTimeMillis(), 0) > 7;
	}

	public void showGuideDialog() {
		// Created once and reused. isGoChangChang is pushed on every call, so a config that
		// arrives late still reaches the dialog.
		if (guideDialog == null) {
			guideDialog = new KtvAppGuideDialog(hostActivity);
			guideDialog.setListener(this);
		}
		guideDialog.setGoChangChang(isGoChangChang);
		// The show event is reported only when the dialog actually opens, so repeated calls while
		// it is visible are not counted twice.
		if (!guideDialog.isShowing()) {
			KtvStatistics.reportEvent(hostActivity, "ktv_tosing_download_popup_show", statType);
			guideDialog.show();
		}
	}

	/**
	 * Kept from showDownloadDialog, and reported with the singer-PK click and download events when
	 * above 0.
	 */
	private int medalBoxCount;

	public void showDownloadDialog(int medalBoxCount) {
		this.medalBoxCount = medalBoxCount;

		// Without a config no dialog is shown; the user gets a toast and a new request starts.
		if (coverBarConfig == null) {
			ToastUtils.show(this.hostActivity, "配置未下载成功，请稍侯重试");
			requestConfig();
		} else {
			// The image list is fixed when the dialog is first built. The three fallback URLs are
			// used only when the config has no images.
			if (kingPkGuideDialog == null) {
				List<String> urls = coverBarConfig.getImgs();
				if (CollectionUtils.isEmpty(urls)) {
					urls = new ArrayList<>();
					urls.add("http://images.example/v2/sing_img/20190424110428179997.png");
					urls.add("http://images.example/v2/sing_img/20190424110451956799.png");
					urls.add("http://images.example/v2/sing_img/20190606144147434312.png");
				}
				kingPkGuideDialog = new KtvAppGuideDialog(hostActivity, true, urls);
			}
			// Recomputed so the dialog gets the current status on every show.
			appState = appHelper.computeStatus();
			kingPkGuideDialog.setGoChangChang(isGoChangChang);
			kingPkGuideDialog.setListener(this);
			kingPkGuideDialog.setAppState(appState);
			kingPkGuideDialog.show();

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Sing button: the status is read fresh so that a just-finished install or download is
		// seen.
		if (id == R.id.ktv_app_guide_dialog_sing_txt) {
			if (appHelper != null) {
				this.appState = appHelper.computeStatus();

				String isNewUser = getNewUserFlag();
				String isShowNoMoreRadio = getGuideState();

				if (scene != 3) {
					KtvStatistics.reportEvent(hostActivity, "ktv_tosing_download_popup_toapp_click",
						"1", isNewUser, isShowNoMoreRadio);
				} else {
					KtvStatistics.reportEvent(hostActivity, "ktv_singerpk_download_popup_toapp_click",
						isShowNoMoreRadio);
				}
				// Status 3: scene 3 opens the singer-PK home, while other scenes hand off through
				// pausePlayback. Neither path downloads.
				if (isSingerPk()) {
					if (scene == 3) {
						if (medalBoxCount > 0) {
							KtvStatistics.reportEvent(hostActivity,
								"ktv_singerpk_kugousing_medal_box_toapp_click",
								String.valueOf(medalBoxCount));
						}
						dismissDialogs();
						ConfigManager.getInstance().openSingerPkHome(hostActivity);
					} else {
						pausePlayback();
						dismissDialogs();
					}
				} else if (showDownloadingToast()) {
					dismissDialogs();
				} else {
					if (!isDownloadPending()) {
						ToastUtils.show(hostActivity, hostActivity.getString(R.string.ktv_downloading));
					}
					dismissDialogs();
					handleDownloadRequest();
				}
			}
		} else if (id == R.id.ktv_app_guide_dialog_record_txt) {
			// Only a confirmed dialog goes back. In every other case the
			// keep-singing button opens the record page.
			if (kingPkGuideDialog != null && kingPkGuideDialog.isConfirmed()) {
				dismissDialogs();
				KtvStatistics.reportEvent(hostActivity, "ktv_singerpk_download_popup_keepsing_click",
					getGuideState());
				ActivityNavigator.goBack();
			} else {
				String areNewUser = getNewUserFlag();
				String isShowNoMoreRadio = getGuideState();
				KtvStatistics.reportEvent(hostActivity, "ktv_tosing_download_popup_keepsing_click", "1",
					areNewUser, isShowNoMoreRadio);
				openSongPage();
			}
		} else if (id == R.id.ktv_app_guide_dialog_close) {
			// Close only reports events; the dialog is not dismissed here.
			String areNewUser = getNewUserFlag();
			String isShowNoMoreRadio = getGuideState();
			if (scene != 3) {
				KtvStatistics.reportEvent(hostActivity, "ktv_tosing_download_popup_close_click", "1",
					areNewUser, isShowNoMoreRadio);
			} else {
				KtvStatistics.reportEvent(hostActivity, "ktv_singerpk_download_popup_close_click",
					isShowNoMoreRadio);
			}
		}
	}

	private String getGuideState() {
		// Returns "2" when the current scene's dialog has its checkbox ticked, and "1" when it is
		// unticked or not yet created.
		return scene != 3 ? //
			(guideDialog != null && guideDialog.isChecked() ? "2" : "1") : // 弹窗状态
			(kingPkGuideDialog != null && kingPkGuideDialog.isChecked() ? "2" : "1");
	}

	private String getNewUserFlag() {
		return isNewUser == 1 ? "1" : "2";
	}

	public void onRecordCorrection() {
		if (DensityUtils.isDeviceUnsupported()) {
			ToastUtils.show(this.hostActivity, "该机器暂不支持该操作");
			return;
		}
		// Refreshed first because each branch below reads appState.
		refreshAppState();
		if (handleInstalledApp()) {
			// Style 1 marks the correction case on the delegate; onVipEffectClick uses 2 for the
			// same step.
			appHelper.setPopupStyle(1);
		} else if (isSingerPk()) {
			// 重置 增加统计上报
			KtvEqualizerService.getInstance().resetEffect();
			KtvStatistics.reportEvent(hostActivity, "ktv_record_correction_click", "2");
			pausePlayback();
		} else {
			KtvStatistics.reportEvent(hostActivity, "ktv_record_correction_click", "1");
			this.correctionDialog = KtvDialogs.showConfirm(hostActivity,
				hostActivity.getString(R.string.ktv_record_correction_content),//
				hostActivity.getString(R.string.ktv_app_guide_titlebar_next),//
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						appHelper.setPopupStyle(1);
						KtvStatistics.reportEvent(hostActivity,
							"ktv_record_download_popup_downloadnow_click",
							String.valueOf(1));
						// While a download runs, the confirm dialog stays open and shows a toast.
						// Only the download path dismisses it.
						if (isDownloadStarted()) {
							ToastUtils.show(hostActivity, R.string.ktv_downloading_now);
						} else {
							if (!isDownloadPending())
								ToastUtils.show(hostActivity, R.string.ktv_start_download);
							handleDownloadRequest();
							dialog.dismiss();
						}
					}
				}, hostActivity.getString(R.string.ktv_exit),//
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						KtvStatistics.reportEvent(hostActivity,
							"ktv_record_download_popup_thinkagain_click",
							String.valueOf(1));
						dialog.dismiss();
					}
				});

		}
	}

	/**
	 * Returns true when the tap is fully handled: a running download gets a toast, and status 2
	 * installs the cached APK. False leaves the choice to the caller.
	 */
	private boolean handleInstalledApp() {
		if (isDownloadStarted()) {
			ToastUtils.show(hostActivity, R.string.ktv_downloading_now);
			return true;
		}

		if (isDownloadPending() && appHelper != null) {
			appHelper.installApk(KtvAppDownloadDelegate.getCachedApkFile());
			return true;
		}
		return false;
	}

	public void onVipEffectClick(int type) {
		if (DensityUtils.isDeviceUnsupported()) {
			ToastUtils.show(this.hostActivity, "该机器暂不支持该操作");
			return;
		}
		refreshAppState();
		if (handleInstalledApp()) {
			appHelper.setPopupStyle(2);
		} else if (isSingerPk()) {
			// Mirrors the status-3 branch of onRecordCorrection, but the event also carries the
			// effect type.
			KtvStatistics.reportEvent(hostActivity, "ktv_record_vipersoundeffect_click",
				String.valueOf(type), "2");
			KtvEqualizerService.getInstance().resetEffect();
			pausePlayback();
		} else {
			KtvStatistics.reportEvent(hostActivity, "ktv_record_vipersoundeffect_click",
				String.valueOf(type), "1");
			this.vipEffectDialog = KtvDialogs.showConfirm(hostActivity,
				hostActivity.getString(R.string.ktv_record_vip_effect_content),//
				hostActivity.getString(R.string.ktv_app_guide_titlebar_next),//
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						appHelper.setPopupStyle(2);
						KtvStatistics.reportEvent(hostActivity,
							"ktv_record_download_popup_downloadnow_click",
							String.valueOf(2));
						if (isDownloadStarted()) {
							ToastUtils.show(hostActivity, R.string.ktv_downloading_now);
						} else {
							if (!isDownloadPending())
								ToastUtils.show(hostActivity, R.string.ktv_start_download);
							handleDownloadRequest();
							dialog.dismiss();
						}
					}
				}, hostActivity.getString(R.string.ktv_exit),//
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						KtvStatistics.reportEvent(hostActivity,
							"ktv_record_download_popup_thinkagain_click",
							String.valueOf(2));
						dialog.dismiss();
					}
				});
		}

	}

	/**
	 * Set when requestDownload is called. It counts only together with appState 1 (see
	 * isDownloadStarted) and is reset by SongEvent.
	 */
	private boolean downloadStarted;

	private void handleDownloadRequest() {
		// Order of cases: a cached APK is installed first. A missing config or URL then errors if
		// the config has already answered, or else is parked in pendingDownload. Only a real URL
		// starts a download.
		if (isDownloadPending() && appHelper != null) {
			appHelper.installApk(KtvAppDownloadDelegate.getCachedApkFile());
		} else {
			if (coverBarConfig == null || StringUtils.isEmpty(coverBarConfig.getApkUrl())) {
				if (configLoaded) {
					showConfigError();
				} else {
					pendingDownload = true;
				}
			} else {
				startDownload();
			}
		}
	}

	private boolean isDownloadPending() {
		return appState == 2;
	}

	private void showConfigError() {
		// Outside scene 3 the error still opens the record page; scene 3 only shows a toast.
		if (scene != 3) {
			ToastUtils.show(hostActivity,
				StringUtils.isEmpty(configError) ? "下载配置信息失败，进入录入棚" : configError);
			openSongPage();
		} else {
			ToastUtils.show(hostActivity, "文件下载失败，请稍侯再试");
		}
	}

	private void startDownload() {
		// A second call while a download is running does nothing, not even dismissing the dialogs.
		if (!isDownloadStarted()) {
			if (appHelper != null) {
				if (isDownloadPending()) {
					appHelper.installApk(KtvAppDownloadDelegate.getCachedApkFile());
				} else {
					if (scene == 3 && medalBoxCount > 0) {
						KtvStatistics.reportEvent(hostActivity,
							"ktv_singerpk_kugousing_medal_box_download_click",
							String.valueOf(medalBoxCount));
					}
					appHelper.requestDownload();
					// Set before any SongEvent arrives, so repeated taps reach
					// showDownloadingToast while appState is 1.
					this.downloadStarted = true;
				}
			}
			dismissDialogs();
		}
	}

	private void dismissDialogs() {
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		if (kingPkGuideDialog != null && kingPkGuideDialog.isShowing()) {
			kingPkGuideDialog.dismiss();
		}
	}

	private boolean showDownloadingToast() {
		if (isDownloadStarted()) {
			ToastUtils.show(hostActivity, hostActivity.getString(R.string.ktv_downloading));
			return true;
		}
		return false;
	}

	public boolean isDownloadStarted() {
		// Example: with downloadStarted true but an event that set appState to 3, this returns
		// false, so the sing tap no longer reports downloading.
		return downloadStarted && appState == 1;
	}

	// 打开录歌界面
	private void openSongPage() {
		// Scene 3 never opens the record page and leaves its dialogs as they are.
		if (scene != 3) {
			if (songInfo != null) {
				// Extras, when set, take priority over building the page from songInfo.
				if (extras != null) {
					AccompanyNavigator.openPrepareAtPage(extras, fromType);
				} else {
					AccompanyNavigator.openAccompanyPrepare(songInfo, fromType);
				}
			} else if (chorusInfo != null && recordHelper != null) {// 合唱
				recordHelper.openChorusRecord(hostActivity, this.getFragment(), chorusInfo);
			} else {
				AccompanyNavigator.openRecordFragmentAtPage();
			}
			dismissDialogs();
		}
	}

	public void onEventMainThread(SongEvent event) {
		if (event != null) {
			// The event's status replaces the cached one before the flag is updated.
			appState = event.appState;
			// States 0 and 1 clear the flag, 2 sets it, and any other value leaves it. Status 2
			// then clears it regardless.
			if (event.downloadState == 0) {
				this.downloadStarted = false;
			} else if (event.downloadState == 1) {
				this.downloadStarted = false;
			} else if (event.downloadState == 2) {
				this.downloadStarted = true;
			}
			if (isDownloadPending()) {
				downloadStarted = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the delegate and closes the two confirm dialogs if they are still open.
		super.onDestroy();
		if (appHelper != null)
			appHelper.onDestroy();
		if (vipEffectDialog != null && vipEffectDialog.isShowing()) {
			vipEffectDialog.dismiss();
		}
		if (correctionDialog != null && correctionDialog.isShowing()) {
			correctionDialog.dismiss();
		}
	}
}
