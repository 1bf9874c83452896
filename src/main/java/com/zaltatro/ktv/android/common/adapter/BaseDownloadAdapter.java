/*
 * Drives list rows that carry a download/sing button for songs or chorus works. getView reuses a
 * DownloadButtonHolder kept on the row and binds it to the download record found by the song's
 * hash. It wires the button so a click logs statistics, then acts on the DownloadState stored on
 * the button: pause, resume through playSong, or handleItemClick. handleItemClick branches on
 * getPlayMode into the record-permission download, the guide checks before the accompaniment page,
 * or a second-module fragment. The setters only store fields, which clicks read when they happen,
 * so later setter calls change later clicks.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.CommonConstants;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.log.RuntimePermissionHelper;
import com.zaltatro.ktv.android.kroom.event.KtvKRoomDownloadSongEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper2.ChorusOpusLoader;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

/**
 * Subclasses must supply getSongAt and may override getPlayMode, getItemType and getChorusAt to
 * pick the row kind and the click route.
 */
public abstract class BaseDownloadAdapter<TItem> extends
		KtvViewHolderAdapter<TItem> {
	
	/**
	 * When non-zero, handleItemClick reports it as the value of the ktv_click_kpage_ksong event.
	 */
	protected int kPage=0;
	/**
	 * Statistics event key; a few exact values change which events the click and handleItemClick
	 * report.
	 */
	protected String source;
	/**
	 * Entrance page handed to the navigator and the play controller, and mapped by toSourceType
	 * for the K-room event.
	 */
	protected int fromPage = AccompanyNavigator.PAGE_NONE;
	private int progress = 0;
	/**
	 * Told about every song-button click after the adapter has acted on it.
	 */
	public OnSongActionListener listener;
	/**
	 * Appended to the statistics value as "#n" only when greater than 0.
	 */
	protected int statisticsIndex;
	/**
	 * Passed to the play controller as its source tag for song clicks.
	 */
	protected String songSortKey = "0";
	protected KtvBaseFragment fragment;
	protected AppGuideHelper playController;
	/**
	 * Built on the first chorus click and reused for all later ones.
	 */
	private ChorusOpusLoader chorusHelper;

	/**
	 * 按键响应的接口
	 */
	public  interface  OnSongActionListener{
		/**
		 * state is the value the button held before the click was handled, not the state after.
		 */
		void onSongAction(View btnView, SongInfo songInfo, DownloadState state, int postion);
	}
	
	
	/**
	 * The fragment's activity becomes the adapter context, and the fragment is kept for the
	 * traffic dialog and refreshItemDownload.
	 */
	public BaseDownloadAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	
	public void setPlayController(AppGuideHelper playController){
		this.playController = playController;
	}
	
	public void setSortKey(String songSortKey) {
		this.songSortKey = songSortKey;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setStatisticsIndex(int statisticsIndex) {
		this.statisticsIndex = statisticsIndex;
	}
	
	public void setKPage(int kPage){
		this.kPage = kPage;
	}
	
	public void setFromPage(int fromPage) {
		this.fromPage = fromPage;
	}
	
	public void setListener(OnSongActionListener listener){
		this.listener = listener;
	}

	/**
	 * Uses its own tag key for the holder, so it does not share the cache slot
	 * BaseListAdapter.getView uses.
	 */
	@Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {
		DownloadButtonHolder downloadHolder = null;
		if (convertView == null) {
			convertView = getLayout(inflater, position);
			// The default getLayout gives null, so a subclass without a layout gets no row at all.
			if (convertView == null) {
				return null;
			}

			downloadHolder = new DownloadButtonHolder(mContext, convertView,getFindViewByIDs(position));

			convertView.setTag(ResourceIds.ViewIds.ktv_download_holder, downloadHolder);
		} else {
			downloadHolder = (DownloadButtonHolder) convertView
					.getTag(ResourceIds.ViewIds.ktv_download_holder);
		}

		// Set on every bind because a recycled holder may have been bound under another mode.
		downloadHolder.setOptionType(getPlayMode());

		Object obj = getItemT(position);
		// A missing item returns the row as is, skipping renderData and leaving the recycled row's
		// earlier content and listener.
		if(obj==null){
			return convertView;
		}
		int itemType = getItemType(position);
		// Type 1 rows are chorus works: they are shown as completed and the button opens the
		// chorus instead of a download.
		if (itemType == 1) {
			downloadHolder.showCompleted();
			downloadHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With the default getChorusAt this passes null and openChorus only shows a
					// toast.
					openChorus(getChorusAt(position));
				}
			});
		} else {
			final SongInfo info = getSongAt(position);
			if (info != null) {
				// refreshItemDownload finds this row later through findViewWithTag on this hash.
				convertView.setTag(info.getBestHash());
				downloadHolder.setChorusMode(progress);
				// The stored download record for the hash, which can be null for a song never
				// queued; the click code checks it before pausing.
				final SongInfo downloadedSong = DownloadHelper
						.getInstance(mContext).getSongByHash(info.getBestHash());
				downloadHolder.bindSongInfo(downloadedSong);
				// Final copy so the click listener can pass this row's button to the listener.
				final DownloadButtonHolder boundHolder = downloadHolder;
				downloadHolder.progressButton.getSkinStateButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Example: statistics "abc" with statisticsIndex 3 gives the value
								// "abc#3".
								String statces = info.getStatistics();
								if (statisticsIndex > 0) {
									statces += ("#" + statisticsIndex);
								}
								
								// The recommend and homepage-search sources are logged in
								// handleItemClick instead, and the type-song source gets a plain
								// event below.
								if (!"ktv_sing_recommend_song".equals(source) && !"ktv_click_homepage_search_sing".equals(source)
										&& !"ktv_sing_type_song".equals(source)) {
									KtvStatistics.onEventValue(mContext, source, statces);
								}
								if("ktv_sing_type_song".equals(source)) {
									KtvStatistics.onEvent(mContext, source);
								}
								// This source also passed the check above, so it logs two events
								// per click, the second with "1#" plus the record's hash.
								if("ktv_myworks_click_accompaniment_ksong".equals(source)) {
									KtvStatistics.onEventValue(mContext, source, "1#"+(downloadedSong == null ? "" : downloadedSong.getBestHash()));
								}
								DownloadState state = (DownloadState) v
										.getTag();
								// Offline, only a completed song can go on; every other state
								// stops here with a toast.
								if (!NetworkUtils.isNetworkAvailable(mContext)
										&& state != DownloadState.COMPLETED) {
									ToastUtils.showMessage(mContext,
											ResourceIds.KtvStringResource.ktv_no_network);
									return;
								}
								switch (state) {
									// Waiting does nothing, but the listener is still told and the
									// list is still redrawn.
									case WAITING:
										break;
									case DOWNLOADING:
										// Without a stored record there is no task to pause.
										if (downloadedSong == null) {
											break;
										}
										DownloadHelper
												.getInstance(mContext)
												.pauseDownload(downloadedSong
														.getKtvDownloadInfo()
														.getDownloadTask());
										break;
									case PAUSED:
									// Paused and failed downloads are restarted through playSong,
									// which checks the network again.
									case FAILED:
										playSong(downloadedSong);
										break;
									case COMPLETED:
										handleItemClick(info);
										break;
									default:
										handleItemClick(info);
										break;
								}
								
								if(listener != null){
									listener.onSongAction(boundHolder.progressButton.getSkinStateButton(), info, state, position);
								}
								
								// Redraws every row so the button shows whatever state the action
								// above left.
								notifyDataSetChanged();

							}
						});
			}
		}
		renderData(position, convertView, downloadHolder);
		return convertView;
	}
	
	/**
	 * 获取播放模式
	 * @return
	 */
	protected int getPlayMode(){
		// Mode 0 leads to the accompaniment page, 1 or 2 to the permission download, and 3 to the
		// second module.
		return 0;
	}
	
	public abstract SongInfo getSongAt(int position);

	/**
	 * Picks one of three download paths by network and environment; song must be non-null once a
	 * download starts.
	 */
	protected void playSong(final SongInfo song) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showMessage(mContext, "似乎没有网络哦");
		} else {
			// When the environment is not in online mode, the download waits for the network
			// dialog.
			if (!EnvironmentHelper.isOnlineMode()) {
				runIfNetworkAllowed(new Runnable() {
					@Override
					public void run() {
						DownloadHelper.getInstance(mContext).download(
								song, true);
					}
				});
			} else if (DimenUtils.isMobileNetwork(mContext)) {
				downloadWithConfirm(song);
			} else {
				// On other networks the download starts at once.
				DownloadHelper.getInstance(mContext).download(song,
						true);
			}
		}

	}
	
	/**
	 * Whatever option is picked, action runs only if the environment reports online mode by then;
	 * the negative button does nothing.
	 */
	private void runIfNetworkAllowed(final Runnable action) {
		DimenUtils.showNetworkDialog(mContext, null, null, CommonConstants.DOWNLOAD_DIALOG_TYPE,
				new OptionDialog.OnOptionClickListener() {
					@Override
					public void onOptionClick(int which) {
						if (EnvironmentHelper.isOnlineMode()) {
							if (action != null) {
								action.run();
							}
						}

					}

					@Override
					public void onNegativeClick() {
					}
				});
	}
	
	/**
	 * Only option 0 downloads, and it also turns off the mobile-network prompt for later
	 * downloads.
	 */
	private void downloadWithConfirm(final SongInfo song) {
		DimenUtils.showTrafficDialog(fragment.getActivity(), CommonConstants.DOWNLOAD_DIALOG_TYPE, 3,
				new OptionDialog.OnOptionClickListener() {
					public void onOptionClick(int num) {
						if (num == 0) {
							com.zaltatro.common.preference.CommonSettings.getInstance()
									.setMobileNetworkPrompt(false);
							DownloadHelper.getInstance(mContext)
									.download(song, true);
						}
					}

					@Override
					public void onNegativeClick() {}
				});
	}
	
	/**
	 * Pushes one download's progress into its visible row, then redraws the list.
	 */
	public void refreshItemDownload(ListView listview, KtvDownloadInfo ktvDownloadInfo) {
		if (ktvDownloadInfo == null) {
			return;
		}
		KGFileDownloadInfo downloadInfo = ktvDownloadInfo.getFileDownloadInfo();
		String hash = null;
		if (downloadInfo != null) {
			hash = downloadInfo.getHash();
		}
		// A song with no stored record ends the update without touching any row.
		SongInfo songInfo = DownloadHelper.getInstance(mContext).getSongByHash(hash);
		if (songInfo == null) {
			return;
		}
		songInfo.setKtvDownloadInfo(ktvDownloadInfo);
		// The row is found by the hash getView set as its tag, and a fresh holder wraps it only to
		// apply the progress.
		View v = listview.findViewWithTag(hash);
		DownloadButtonHolder holder = new DownloadButtonHolder(fragment.getActivity(), v, getFindViewByIDs(0));
		holder.updateDownloadInfo(ktvDownloadInfo);
		notifyDataSetChanged();
	}

    /**
     * Both the granted path and the already-settled path post the K-room event before starting the
     * download; a refusal only shows a toast.
     */
    private void requestRecordPermission(final SongInfo songInfo) {
        boolean hasAnswered = KGPermission.uCantAskMePermissionState(mContext, new String[]{Manifest.permission.RECORD_AUDIO});
        if (!hasAnswered) {
            // Assumes mContext is an Activity.
            RuntimePermissionHelper.requestRecordAudio((Activity) mContext,
                    new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new KtvKRoomDownloadSongEvent(songInfo, toSourceType(fromPage)));
                            DownloadHelper.getInstance(mContext).download(songInfo, true);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mContext, "您沒有录音权限，不能排麦");
                        }
                    });
        } else {
            EventBus.getDefault().post(new KtvKRoomDownloadSongEvent(songInfo, toSourceType(fromPage)));
            DownloadHelper.getInstance(mContext).download(songInfo, true);
        }
    }

	/**
	 * Logs the click, then routes by play mode; mode 0 may stop at the guide checks.
	 */
	protected void handleItemClick(final SongInfo info) {

		if (kPage != 0) {
			KtvStatistics.onEventValue(mContext,
					"ktv_click_kpage_ksong",
					kPage + "");
		}
		
		if (info.getHasPitch() == 1) {
			KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
		}
		
		// These two sources are logged here because the button click skips them.
		if ("ktv_sing_recommend_song".equals(source)
				|| "ktv_click_homepage_search_sing"
						.equals(source)) {
			KtvStatistics.onEvent(mContext, source);
		}

		// getPlayMode is called once per branch test, so an override should return the same value
		// each time.
		if (getPlayMode() == 1
				|| getPlayMode() == 2) {
            requestRecordPermission(info);
		} else if (getPlayMode() == 0) {
			if (playController != null) {
				playController
						.setSongInfo(info);
				playController.setEntrance(fromPage);
				playController
						.setSourceTag(songSortKey);
				playController
						.refreshDownloadState();
				// Installed and go type 1: report "3" and pause. Not installed with a guide due:
				// report "2" and show it. Any other case: report "1" and open the page.
				if (playController.isInstallComplete()) {
					if (playController
							.getInstallGoType() == 1) {
						playController.reportClickEvent(null, "3");
						playController.pausePlayback();
						return;
					}
				} else {
					if (playController
							.shouldShowGuide()) {
						playController.reportClickEvent(null, "2");
						playController
								.showGuideDialog();
						return;
					}
				}
				playController.reportClickEvent(null, "1");
			}
			// Reached also when no play controller was set.
			AccompanyNavigator.openAccompanyPrepare(info, fromPage);
		}else if(getPlayMode() == 3){
			// If no holder comes back, mode 3 does nothing.
			KtvTargetHolder holder = KtvSecondModuleLoader.getInstance("BaseDownloadAdapter", "", null);
			if(holder != null){
				Bundle bundle = new Bundle();
				bundle.putParcelable(KtvIntent.KEY_SONG_INFO, info);
				FragmentLauncher.startFragment(holder.getKtvSecondBaseFragmentClass("SegueMainFragment"), bundle);
			}
		}
	}
	
	
	/**
	 * Converts the chorus work and opens the prepare page, through the same guide checks as
	 * handleItemClick but with no click reports.
	 */
	protected void openChorus(ChorusOpus opus){
		if(opus==null){
			ToastUtils.showMessage(mContext, "数据错误");
		}else{
			Bundle bundle = new Bundle();
			ChorusOpusInfo info = com.zaltatro.ktv.android.record.b.ChorusOpusConverter.convertToOpusInfo(opus);
			bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, info);
			if (playController != null) {
				playController.setChorusInfo(info);
				// Chorus clicks always use source tag "5", not songSortKey.
				playController.setSourceTag("5");
				playController.setEntrance(fromPage);
				playController.refreshDownloadState();
				if (chorusHelper == null) {
					chorusHelper = new ChorusOpusLoader(true);
				}
				// The chorus loader is handed to the controller before the guide checks, so it is
				// set even when they stop the flow.
				playController.setRecordHelper(chorusHelper);
				if (playController.isInstallComplete()) {
					if (playController.getInstallGoType() == 1) {
						playController.pausePlayback();
						return;
					}
				} else {
					if (playController.shouldShowGuide()) {
						playController.showGuideDialog();
						return;
					}
				}
			}
			AccompanyNavigator.openPrepareAtPage(bundle, fromPage);
		}
	}
	
	/**
	 * 获取合唱作品，默认返回null，由子类重写
	 * @param position
	 * @return
	 */
	protected ChorusOpus getChorusAt(int position){
		// Only type 1 rows read this, so subclasses that return type 1 must override it.
		return null;
	}
	
	/**
	 * 不同的getView数据项
	 * 0、填充的是SongInfo数据类型
	 * 1、填充的是ChorusOpus数据类型
	 * @param position
	 * @return
	 */
	protected int getItemType(int position){
		// Any value other than 1 is handled as a song row.
		return 0;
	}
    /**
     * 从搜索结果进入K歌
     * @param songInfo
     * @param position
     */
    protected void openSearchResult(SongInfo songInfo,int position){
    	// Hides the soft keyboard first, which assumes mContext is an Activity; a null songInfo
    	// still goes on to the prepare page.
    	DimenUtils.hideSoftInput((Activity)mContext);
    	if(songInfo!=null){
    		if (songInfo.getHasPitch() == 1) {
    			KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
    		}
    	}
    	if(("ktv_sing_recommend_song".equals(source)
    			|| "ktv_click_homepage_search_sing"
    			.equals(source))){
    		KtvStatistics.onEvent(mContext, source);
    	}
    	if(playController!=null){
    		playController.setSongInfo(songInfo);
    		playController.setSourceTag(songSortKey);
    		playController.setEntrance(fromPage);
    		playController.refreshDownloadState();
    		if (playController.isInstallComplete()) {
    			if (playController.getInstallGoType() == 1) {
    				playController.reportClickEvent(null, "3");
    				playController.pausePlayback();
    				return;
    			}
    		} else {
    			if (playController.shouldShowGuide()) {
    				playController.reportClickEvent(null, "2");
    				playController.showGuideDialog();
    				return;
    			}
    		}
    		playController.reportClickEvent(null, "1");
    	}
    	//开始K歌操作
		Bundle aBundle = new Bundle();
		aBundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
		aBundle.putInt("from_fragment_page", fromPage);
		// One-based: position 0 is sent as 1.
		aBundle.putInt("search_res_index", position + 1);
		AccompanyNavigator.openPrepareDefault(aBundle);
    }
    
	   /**
	    * Maps the entrance page to the K-room event type, e.g. PAGE_9 to 2 and PAGE_8 to 6; any
	    * page not listed gives 0.
	    */
	   private int toSourceType(int fromPage){
	    	int type = 0;
	    	if (fromPage == AccompanyNavigator.PAGE_10) {
				type = 1;
			} else if (fromPage == AccompanyNavigator.PAGE_9) {
				type = 2;
			} else if (fromPage == AccompanyNavigator.PAGE_11) {
				type = 3;
			} else if (fromPage == AccompanyNavigator.PAGE_7) {
				type = 5;
			} else if (fromPage == AccompanyNavigator.PAGE_8) {
				type = 6;
			}
	    	return type;
	    }

}
