/*
 * Prepares a song's accompaniment before recording and then opens RecordFragment with the same
 * argument bundle. The song is resolved from the bundle, fetched by id, loaded through
 * SongSourceLoader, or searched by name and hash; every path stores SONG_INFO in `arguments` and
 * then calls prepareRecord. prepareRecord starts a feature request and checks local files. With no
 * local files, the region and status checks lead to startDownload. With local files, an optional
 * file-hash check and a bitrate-update check lead to openSongDownload. Download updates come
 * through onDownloadInfoChanged and onResume, and `downloadPending` guards both; each path ends in
 * scheduleEnter, which shows the start button and posts the delayed entry.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.network.region.RegionUtil;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.entity.SkinResource;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.CompatFile;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileHashUtil;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.newsongs.HashRs;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.newsongs.SongHashRealTime;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvPaths;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.download.AccompanyDownloadManager;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.ZipDownloader;
import com.zaltatro.ktv.android.common.icon.IconProvider;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.state.KtvUserState;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongFeatureRequest;
import com.zaltatro.ktv.android.protocol.song.SongHashRealTimeRequest;
import com.zaltatro.ktv.android.protocol.song.SongStatusRequest;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.CoverLoader;
import com.zaltatro.ktv.android.record.helper.DownloadViewHelper;
import com.zaltatro.ktv.android.record.helper.ErrorCodeHandler;
import com.zaltatro.ktv.android.record.helper.FeatureFileHelper;
import com.zaltatro.ktv.android.record.helper.PracticeFrom;
import com.zaltatro.ktv.android.record.helper.PrepareViewHelper;
import com.zaltatro.ktv.android.record.helper.RecordSessionHelper;
import com.zaltatro.ktv.android.record.helper.RecordStatHelper;
import com.zaltatro.ktv.android.record.helper.SongSourceLoader;
import com.zaltatro.ktv.android.record.helper.state.RecordPageState;
import com.zaltatro.ktv.android.song.SongFileManager;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.HashCompare;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.framework.common.util.SongCache;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.SongPathUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.List;

/**
 * Fragment for the preparation page; it also handles clicks on the start, practice and action
 * views. isChorus returns false here, so the chorus branches are reached only when a subclass
 * overrides it.
 */
@ModuleVersion(id = 192619799)
public class AccompanyPrepareFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Shows the downloading state; startDownload and onResume use it, and stopDownloadHelper stops
	 * it when a download finishes or fails.
	 */
	protected DownloadViewHelper downloadHelper;
	/**
	 * Created in initHelpers, so it stays null when the page finishes for lack of arguments;
	 * several methods check it for null for that reason.
	 */
	protected PrepareViewHelper prepareHelper;
	
	private TextView practiceText;// 加入练唱按钮
	protected Button startButton;// 开始演唱
	
	protected FrameLayout containerLayout;// 控件容器
	private ImageView coverImage;// bg

    /**
     * The fragment's own argument bundle, changed in place by every resolution step and finally
     * passed whole to RecordFragment in enterRecord.
     */
    protected Bundle arguments;
    
	/**
	 * Written only through setRecordFilePath, which also copies it into `arguments` under
	 * KEY_ACCOMPANY_PATH; checkLocalFile hashes the file it points to.
	 */
	private String recordFilePath;				// 播放伴唱转录音文件地址
	/**
	 * A value above zero makes hasPracticeFrom true, which hides the practice button and keeps the
	 * correction state off.
	 */
	private int sourceType;						// 来源类型
	private boolean fromInvite;
	private boolean fromTing;
	private boolean fromTingCommit;	
	/**
	 * The last download update whose hash matched this song; onDestroyView uses its key to detach
	 * the download listener.
	 */
	protected KtvDownloadInfo downloadInfo;
	
	/**
	 * Defaults to an empty string; a non-empty value keeps updateFeatureState from turning
	 * correction on.
	 */
	private String recordSourceFile;
	private boolean accOnly;
	
	/**
	 * Set by hasLocalFiles when a file name contains the song's best hash; startDownload and
	 * onResume pass it on to the chorus download view.
	 */
	private boolean hasOriginFile;
	private boolean hasComposeFile;
	
	protected ChorusOpusInfo chorusOpusInfo;	
	/**
	 * Taken from the chorus opus; it matches the local compose file and chorus download updates by
	 * hash.
	 */
	protected String vocalOpusHash;

	private final String TAG = "AccompanyPrepareFragment";
	private int comeFrom;
	/**
	 * True from startDownload until a matching download finishes or fails; onResume and
	 * onDownloadInfoChanged act only while it is set.
	 */
	private boolean downloadPending = false;
	protected String recordExtra;
	/**
	 * Set by scheduleEnter; a practice click runs the entry task at once only after this is true.
	 */
	private boolean isShown = false;
	/**
	 * Whether SONG_INFO was already in the bundle when resolveSource ran; if so, remote loading is
	 * skipped and prepareRecord runs directly.
	 */
	private boolean hasSongInfo =false;



	public SongInfo getSongInfo() {
		return songInfo;
	}

	/**
	 * Read from `arguments` in prepareRecord and null before that, so methods reached earlier must
	 * not use it.
	 */
	protected SongInfo songInfo;	


	protected TextView titleText;
	protected TextView subtitleText;
	protected TextView actionText;
	protected View dividerView;
	/**
	 * Runs after scheduleEnter's delay. The device-model check and the go_other_fragment flag both
	 * open the record page. Otherwise the page opens only when correction is off or DisplayUtils
	 * says to skip it; while correcting, the task does nothing and the user must press start.
	 */
	private Runnable delayedEnterTask = new Runnable(){
		@Override
		public void run() {
			String model = DisplayUtils.getDeviceModel();
            // K9 设备直接进入演唱界面
            if (model!=null && model.contains("Kugou-K9")) {
                enterRecord();
            } else {
                if (getArguments().containsKey("go_other_fragment")) {
                    enterRecord();
                } else {
                    if (DisplayUtils.shouldSkipCorrection(activity) || !isCorrecting) {
                        enterRecord();
                    }
                }
            }
		}
	};

	@Override
	public void onCreate(Bundle arg0) {
		// This prepare-stage trace is marked loaded in prepareRecord and ended in scheduleEnter.
		ApmTracker.getInstance().start(ApmDataEnum.ACCOMPANY_PREPARE, -2);
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_fragment_accompany_prepare, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().initTitle();
		arguments = getArguments();
		// Without arguments the page closes and helpers are never created, which is why later code
		// checks prepareHelper for null.
		if(arguments == null){
			finish();
		}else{
			// Clears record-session state left by an earlier page before the new session is
			// prepared.
			RecordSessionHelper.reset();
			initHelpers(view);
			initViews(view);
		}
	}

	private void initHelpers(View view) {
		prepareHelper = new PrepareViewHelper(activity, this, view);
		downloadHelper = new DownloadViewHelper(activity, this);		
	}

	private void initViews(View view) {
		titleText = (TextView) view.findViewById(R.id.ktv_prepare_title);
		subtitleText = (TextView) view.findViewById(R.id.ktv_prepare_subtitle);
		actionText = (TextView) view.findViewById(R.id.ktv_prepare_action);
		dividerView = view.findViewById(R.id.ktv_prepare_divider);
		containerLayout = (FrameLayout) view.findViewById(R.id.ktv_prepare_container);
		startButton = (Button) view.findViewById(R.id.ktv_prepare_start);
		coverImage = (ImageView) view.findViewById(R.id.ktv_prepare_cover);
		practiceText = (TextView) view.findViewById(R.id.ktv_prepare_practice);

		
		startButton.setOnClickListener(this);
		actionText.setOnClickListener(this);
		practiceText.setOnClickListener(this);
		
		prepareHelper.resetView();
		setCoverImage();
	}

	/**
	 * Prefers the skin drawable and falls back to the skin bitmap; any exception or out-of-memory
	 * error is swallowed, leaving the image unchanged.
	 */
	private void setCoverImage(){
		try {
			SkinDrawable drawable = SkinManager.getInstance().getDrawable(SkinResource.ACCOMPANY_BACKGROUND);
			if (drawable != null) {
				coverImage.setImageDrawable(drawable);
			} else {
				coverImage.setImageBitmap(SkinManager.getInstance().getBitmap(SkinResource.ACCOMPANY_BACKGROUND));
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The low-space check comes before resolveSource, so the whole preparation waits on it.
		checkLowSpace();
		if(KtvUserState.shouldRefresh()){
			UserHelper.refreshUserInfo(activity, "AccompanyPrepareFragment.onFragmentFirstStart", null);
		}
	}

	/**
	 * Only a value strictly between 0 and 50 shows the alert, and closing the alert finishes the
	 * page. For example, 30 gives the alert, while 0 or 50 goes on to resolveSource.
	 */
	private void checkLowSpace() {
		long avaliableSpace = ViewUtils.getAvailableSpace();
		if (avaliableSpace > 0 && avaliableSpace < 50) {
			DialogHelper
					.showAlert(activity, activity.getString(R.string.ktv_storage_not_enough),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}

							});
		} else {
			resolveSource();
		}
	}
	/**
	 * Set by updateFeatureState; it blocks automatic entry in delayedEnterTask and makes
	 * scheduleEnter fetch the feature zip.
	 */
	protected boolean isCorrecting;// 标记伴唱纠错，屏幕上提示按钮状态
	/**
	 * Reads the entry flags from `arguments` and picks one path: invite, listen-page ("ting"),
	 * resolve id, chorus, or plain. Every successful path ends in prepareRecord, some after an
	 * async lookup. Returns at once if the page is no longer alive, because async callbacks call
	 * it again.
	 */
	private void resolveSource() {
		if(!isAlive()){
			return ;
		}
		// Stat flag for the preparation step; openSongDownload sets the matching download flag.
		RecordStatHelper.prepareFlag = 1;
		if (arguments == null) {
			arguments = getArguments();
		}
		hasSongInfo = arguments.containsKey(KtvIntent.SONG_INFO);
		fromInvite = arguments.containsKey(KtvIntent.INVITE_SONG_INFO);
		fromTing = arguments.getBoolean("fromTing",false);
		fromTingCommit = arguments.getBoolean("fromTingCommit",false);
		comeFrom = arguments.getInt("come_from",1);
		sourceType = arguments.getInt(KtvIntent.SOURCE_TYPE, 0);
		accOnly = arguments.getBoolean(KtvIntent.ACC_ONLY);
		sourceType = arguments.getInt(KtvIntent.SOURCE_TYPE, 0);
		recordSourceFile = arguments.getString("recordSourceFile", "");


		if (fromInvite) {
			final InviteMsgSongInfo enterChatRoomParam = arguments
					.getParcelable(KtvIntent.INVITE_SONG_INFO);
			if (enterChatRoomParam == null) {
				finish();
				return;
			}
			if(hasSongInfo){
				prepareRecord();
			}else{
				loadSongById(enterChatRoomParam.getInviteSongId());
			}
		}else if (fromTing) {
			if(hasSongInfo){
				prepareRecord();
			}else{
				final String songName = arguments.getString("songName");
				final String singerName = arguments.getString("singerName");
				final String hash = arguments.getString("hash");
				final String sourcePath = arguments.getString("sourcePath");
				final long mixId = arguments.getLong("mixId");
				final String language = arguments.getString("language");
				loadSingAccompany(songName, singerName, hash, sourcePath, fromTing, mixId, language);
			}
		}else{
			// A positive RESOLVE_ID means the song still has to be fetched through
			// SongSourceLoader.
			if (arguments.getInt(KtvIntent.RESOLVE_ID, 0) > 0) {
				final int id = arguments.getInt(KtvIntent.RESOLVE_ID);
				final long sourceId = arguments.getLong(KtvIntent.SOURCE_ID, 0);
				final int sourceFlag = arguments.getInt(KtvIntent.SOURCE_FLAG, 0);
				SongSourceLoader.load(activity, id, sourceId, sourceFlag, null, new SongSourceLoader.Callback() {

					@Override
					public void onLoaded(Bundle bundle) {
						// Results go into `arguments`; RESOLVE_ID is removed before the recursive
						// call so the next pass takes the non-resolve branch instead of loading
						// again.
						arguments.putParcelable(KtvIntent.SONG_INFO, bundle.getParcelable(KtvIntent.SONG_INFO));
						if (sourceFlag == 1) {
							arguments.putParcelable(KtvIntent.CHORUS_OPUS_INFO,
									bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO));
						}
						arguments.remove(KtvIntent.RESOLVE_ID);
						resolveSource();
					}

					@Override
					public void onError(int what, String message) {
						// A load error shows the message and closes the page.
						ToastUtils.showWarning(activity, message);
						finish();
					}
				});
			} else {
				if (isChorus()) {
					// A chorus needs its opus info; without it the page closes.
					chorusOpusInfo = (ChorusOpusInfo) arguments.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
					if (chorusOpusInfo == null) {
						finish();
						return;
					}
					vocalOpusHash = chorusOpusInfo.getVocalOpusHash();
					if(hasSongInfo){
						prepareRecord();
					}else{
						loadChorusOpus(chorusOpusInfo, fromTing);
					}
				} else {
					prepareRecord();
				}
			}
		}
	}

	/**
	 * When the opus has song id 0, the song is found through loadSingAccompany using the opus name
	 * and the opus song hash. Otherwise it is fetched by id.
	 */
	public void loadChorusOpus(ChorusOpusInfo chorusOpus, boolean fromTing) {
		int songId = chorusOpus.getSongId();
		if (songId == 0) {
			loadSingAccompany(chorusOpus.getOpusName(), null, "", chorusOpus.getSongHash(), fromTing, 0 , "");
		} else {
			loadSongById(songId);
		}
	}
	/**
	 * Fetches the song by id without request UI. A null result only shows a toast, and the page
	 * stays. For a chorus whose opus song hash differs from the song's best hash, the opus hash
	 * and bitrate replace the song's, the other hashes are cleared, and refreshSongHash runs
	 * before prepareRecord.
	 */
	private void loadSongById(int id) {
		SongSpecifyRequest requestSongById = new SongSpecifyRequest(activity);
		requestSongById.setSilent(true);
		requestSongById.request(id, "", new SongSpecifyRequest.Callback() {

			@Override
			public void onSuccess(RespSongSpecify songSpecify) {
				if (songSpecify == null || songSpecify.getSong() == null || arguments == null) {
					ToastUtils.showToast(activity, activity.getString(R.string.ktv_load_song_failed));
					return;
				}

				final SongInfo tmpSongInfo = SongInfoConverter.convert(songSpecify.getSong());
				if(isChorus() && chorusOpusInfo != null && !TextUtils.equals(tmpSongInfo.getBestHash(), chorusOpusInfo.getSongHash())) {
					tmpSongInfo.setHashKey(chorusOpusInfo.getSongHash());
					tmpSongInfo.setComposeHash("");
					tmpSongInfo.setAccOriginHash("");
					tmpSongInfo.setSuitHash("");
					tmpSongInfo.setBitRate(chorusOpusInfo.getBitRate());						
					
					refreshSongHash(tmpSongInfo);
					
				} else {
					arguments.putParcelable(KtvIntent.SONG_INFO, tmpSongInfo);
					prepareRecord();
				}
			}

			@Override
			public void onFail(int errCode, String message, ProtocolError error) {
				// Error code 2600 gets the song-not-exist dialog. Other codes go to
				// ErrorCodeHandler, with a toast only when the handler does not take them.
				if(errCode == 2600) {
					showNotFoundDialog(getString(R.string.ktv_song_not_exist));
				} else if (!ErrorCodeHandler.handle(activity, errCode)) {
					ToastUtils.showError(activity, message);
				}
			}
		});

	}
	
	/**
	 * Fills in the song's current hashes from the server. When check is 1 and a hash set was found
	 * (findRs 1), the key, original-accompaniment and compose hashes are copied. When check is 1
	 * with no match, the original track is force-closed. Any other check leaves the info
	 * unchanged. Success and failure both continue to prepareRecord.
	 */
	private void refreshSongHash(final SongInfo info) {
		new SongHashRealTimeRequest(activity).request(info.getSongId(), info.getHashKey(), new SongHashRealTimeRequest.Callback() {
			
			@Override
			public void onSuccess(SongHashRealTime result) {
				if (result.getCheck() == 1) {
					if (result.getHashRs() != null && result.getFindRs() == 1) {						
						HashRs hashRs = result.getHashRs();
						
						info.setHashKey(hashRs.getHashKey());
						info.setAccOriginHash(hashRs.getAccOriginHash());
						info.setComposeHash(hashRs.getComposeHash());
									
					} else {
						info.setForceCloseOrin(1);
					}
				}
				arguments.putParcelable(KtvIntent.SONG_INFO, info);
				prepareRecord();
			}
			
			@Override
			public void onFail(int what, String message, ProtocolError error) {
				arguments.putParcelable(KtvIntent.SONG_INFO, info);
				prepareRecord();
			}
		});
		
	}

	/**
	 * Searches for the accompaniment through KtvRecordEntrance. A null song shows a warning and
	 * reports APM errors; the extra report is sent only when coming from the listen page. A found
	 * song continues to prepareRecord and closes the sing-accompany trace. On failure, only a
	 * missing network or NOT_FOUND is shown to the user.
	 */
	public void loadSingAccompany(final String songName, final String singer, final String hash,
			final String name, final boolean fromTing, final long mixId, final String language) {
		KtvRecordEntrance.getSingAccompany(activity, singer, songName, hash, name, fromTing,mixId,language,
				new KtvRecordEntrance.SingAccompanyCallback() {
					@Override
					public void onSuccess(SongInfo songInfo) {
						if (songInfo == null) {
							ToastUtils.showWarning(activity, "找不到这个伴奏");
							ApmReporter.reportError(ApmDataEnum.ACCOMPANY_PREPARE, "07", 5, false);
							if(fromTing) {
								ApmReporter.reportError(ApmDataEnum.SING_ACCOMPANY, "02", 5, true);
							}

						} else {
							arguments.putParcelable(KtvIntent.SONG_INFO, songInfo);
							prepareRecord();
							ApmTracker.getInstance().end(ApmDataEnum.SING_ACCOMPANY, true);
							ApmTracker.getInstance().markLoaded(ApmDataEnum.SING_ACCOMPANY, -2);
						}
					}

					@Override
					public void onFail(ProtocolError error) {
						if (!DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
							ToastUtils.showError(activity, R.string.ktv_no_network);
						} else {
							if (error == ProtocolError.NOT_FOUND) {
								showNotFoundDialog(null);
							}
						}
					}
				});
	}

	/**
	 * Loads SONG_INFO and sets up the page. The feature request runs asynchronously, so its
	 * callback can change the correction state after checkLocalFile has already started the
	 * download or entry path.
	 */
	protected void prepareRecord() {
		if (arguments == null) {
			finish();
		}
		songInfo = (SongInfo) arguments.getParcelable(KtvIntent.SONG_INFO);
		if (songInfo == null) {
			finish();
		} else {
			// The practice button shows only for a plain solo entry with lyrics. For example,
			// sourceType 0, not an invite, not a chorus, not accompaniment-only, not a ting
			// commit, and krcId 5 make it visible; krcId 0 hides it.
			if (sourceType > 0 || fromInvite || isChorus() || accOnly || fromTingCommit || songInfo.getKrcId() <= 0) {
				practiceText.setVisibility(View.GONE);
			} else {
				practiceText.setVisibility(View.VISIBLE);
			}
			// A feature hash already on the song turns correction on before the server answers.
			if (!TextUtils.isEmpty(songInfo.getFeatureHash())) {
				updateFeatureState(true);
			}
			SongFeatureRequest featureRequest = new SongFeatureRequest(activity);
			featureRequest.request(songInfo.getSongId(),  songInfo.getHashKey(), new SongFeatureRequest.Callback() {

				@Override
				public void onSuccess(RespSongStatus rs) {
					// If a hash was cached and the response is missing or carries a different
					// hash, the old feature files are cleared. For example, cached "A" and server
					// "B" clears the files, then stores "B".
					String featureHash = SongCache.getFeatureHash(songInfo.getSongId());
					if (!TextUtils.isEmpty(featureHash) && (rs==null || !featureHash.equals(rs.getFeatureHash()))) {
						FeatureFileHelper.clear(songInfo.getHashKey(), songInfo.getSongId());
					}
					if (rs != null && !TextUtils.isEmpty(rs.getFeatureHash())) {
						songInfo.setFeatureHash(rs.getFeatureHash());
						SongCache.saveFeatureHash(songInfo.getSongId(), rs.getFeatureHash());
						updateFeatureState(true);
					} else {
						// No feature hash on the server clears the stored hash and turns
						// correction off.
						songInfo.setFeatureHash("");
						SongCache.saveFeatureHash(songInfo.getSongId(), "");
						updateFeatureState(false);
					}
				}

				@Override
				public void onFail(int what, String message, ProtocolError error) {
					// A failure is only logged in debug builds, and the current correction state
					// stays.
					if (CacheUtils.DEBUG) {
						CacheUtils.log(TAG, message);
					}					
				}
			});

			ApmTracker.getInstance().markLoaded(ApmDataEnum.ACCOMPANY_PREPARE, -2);
			reportEnter(songInfo);
			updateTitle();
			checkLocalFile();
			CoverLoader.getInstance(activity).load(songInfo, new CoverLoader.Callback() {

				@Override
				public void onLoaded(Bitmap bitmap) {
					// A null bitmap keeps whatever image is already shown.
					if(bitmap != null)
					coverImage.setImageBitmap(bitmap);
				}

				@Override
				public void onFailed() {
					Bitmap bp = SkinManager.getInstance().getBitmap(SkinResource.ACCOMPANY_BACKGROUND);
					if(bp != null)
					coverImage.setImageBitmap(bp);
				}
			});
		}
	}


	/**
	 * Correction is on only when a feature hash exists and the entry is not a chorus,
	 * accompaniment-only, a practice source, or a record source file. The !isCorrecting guard
	 * makes the stat event, title icon and helper state happen once per turn-on.
	 */
	private void updateFeatureState(boolean isHave) {
		if (!isHave || isChorus() || accOnly || hasPracticeFrom() || !TextUtils.isEmpty(recordSourceFile)) {
			isCorrecting = false;
			if (titleText != null) {
				titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (prepareHelper != null) {
				prepareHelper.hideCorrectionState();
				if (!isChorus() && prepareHelper != null) {
					prepareHelper.resetView();
				}
			}
		} else {
			if (!isCorrecting) {
				isCorrecting = true;
				KtvStatistics.onEvent(activity, "ktv_correction_accompaniment_download_enter");
				if (titleText != null) {
					titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, IconProvider.getInstance().getDrawable(activity, 196648), null);
				}
				if (prepareHelper != null) {
					prepareHelper.showCorrectionState();
				}
			}
		}
	}

	/**
	 * Title is the song name plus a suffix in accompaniment-only mode, otherwise "singer-song with
	 * tag".
	 */
	protected void updateTitle() {
		if (accOnly) {
			titleText.setText(String.format("%s%s", songInfo.getSongName(), getString(R.string.ktv_acc_only_suffix)));
		} else {
			titleText.setText(String.format("%s-%s", songInfo.getSingerName(), songInfo.getSongNameWithTag()));
		}
	}

	
	/**
	 * Builds the id#name#singer#hashKey#bestHash string from the songInfo field. For example, it
	 * gives "12#Song#Singer#H1#H2", which is logged and sent with the enter event.
	 */
	protected void reportEnter(SongInfo song) {
		String extra = new StringBuffer(String.valueOf(songInfo.getSongId())).append("#")
				.append(songInfo.getSongNameWithTag()).append("#")
				.append(songInfo.getSingerName()).append("#")
				.append(songInfo.getHashKey()).append("#")
				.append(songInfo.getBestHash()).toString();
		KtvLogger.record("AccompanyPrepareFragment", extra);
		KtvStatistics.onEvent(activity, "ktv_record_enter", extra);
		if (isChorus()) {
			KtvStatistics.onEvent(activity, "ktv_record_enter_chorus");
		}
	}

	/**
	 * Outside the domestic region, a REGION_LIMIT of 0 shows the alert. Dismissing the alert by
	 * any means finishes the page. The config default of 1 lets the flow continue when the key is
	 * missing.
	 */
	private void checkRegionLicense() {
		if (!RegionUtil.isDomestic()
				&& ConfigManager.getInstance().getInt(ConfigKeys.REGION_LIMIT, 1) == 0) {
			DialogHelper
					.showAlert(activity,
							"抱歉，您所在的国家或地区暂无法提供此歌曲服务",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							})
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							AccompanyPrepareFragment.this.finish();
                        }
                    });
		} else {
			startPrivilegeCheck();
		}
	}

	/**
	 * 开始获取版权信息
	 * */
	private void startPrivilegeCheck() {
		// 记录一下本次下载之前的操作
		ApmTracker.getInstance().addParam(ApmDataEnum.ACCOMPANY_PREPARE, "para", "1");
		// Marks this stage of the prepare trace before the status request or download begins.
		ApmTracker.getInstance().markStage(ApmDataEnum.ACCOMPANY_PREPARE, -2);
		// A fresh download is starting, so any stored update list and postpone time for this song
		// and bitrate are dropped.
		clearUpdateRecords();

		// Peer-to-peer songs skip the status request and download directly.
		if (!songInfo.isP2pSong()) {
			fetchSongStatus(true);
		} else {
			startDownload();
		}
	}

	/**
	 * needDownload is true on the no-local-file path, where the status is followed by
	 * startDownload. It is false when local files exist, where openSongDownload follows. A status
	 * of 0 shows the not-found dialog and stops the flow. A request failure falls back to the
	 * locally filled status, so it never blocks the flow.
	 */
	private void fetchSongStatus(final boolean needDownload) {
		final SongStatusRequest requestSongStatus = new SongStatusRequest(activity);
		requestSongStatus.request(songInfo.getRealHashKey(), songInfo.getSongId(), songInfo.getBitRate(),
				chorusOpusInfo != null ? chorusOpusInfo.getOpusHash() : "", new SongStatusRequest.Callback() {

			@Override
			public void onSuccess(RespSongStatus t) {
				// The page was closed while waiting, so the result is dropped after a toast.
				if(!isAlive()){
					ToastUtils.showError(KGCommonApplication.getContext(), R.string.ktv_prepare_exited);
					return;
				}
				if (t == null) {
					onStatusReady(needDownload);
					return;
				} else if (t.getStatus() == 0) {
					ApmReporter.reportError(ApmDataEnum.ACCOMPANY_PREPARE, "01", 6, false);
					showNotFoundDialog(t == null ? null : t.getStatusDesc());
				} else {
					// Stores the full response for the record page and copies the privilege fields
					// onto the song.
					arguments.putParcelable("recordSongStatus", t);
					songInfo.setAccOriginPrivilege(t.getAccOriginPrivilege());
					songInfo.setComposePrivilege(t.getComposePrivilege());
					songInfo.setAccOriginPriDesc(t.getAccOriginPriDesc());
					songInfo.setComposePriDesc(t.getComposePriDesc());
					songInfo.setComOriginPrivilege(t.getComOriginPrivilege());
					songInfo.setAccoOriginPrivilege(t.getAccoOriginPrivilege());
					songInfo.setReportTypeValue(t.getReportTypeValue());
					onStatusReady(needDownload);
				}

			}

			@Override
			public void onFail(int what, String message, ProtocolError error) {
				ErrorCodeHandler.handle(activity, what);
				requestSongStatus.fillLocalStatus(songInfo);
				onStatusReady(needDownload);
			}
		});

	}

	public void onStatusReady(boolean needDownload) {
		if (needDownload) {
			startDownload();
		} else {
			openSongDownload();
		}
	}

	/**
	 * With no local files, the region check and download path run. A chorus with local files only
	 * refreshes its status. A solo song may first verify its file hash, then checks for a newer
	 * bitrate version.
	 */
	private void checkLocalFile() {
		if (!hasLocalFiles()) {
			checkRegionLicense();
        } else {
			if (isChorus()) {
				fetchSongStatus(false);
			} else {
				int isOpen = ConfigManager.getInstance().getInt(
						KtvConfigKeys.PRACTICE_FILE_CHECK, 0);
				// The hash check runs only when the file path is set, PRACTICE_FILE_CHECK is 1,
				// and the entry is accompaniment-only or from practice.
				if (!TextUtils.isEmpty(recordFilePath) && isOpen == 1  && (isAccOnly() || hasPracticeFrom())) {
					File recordFile = new File(recordFilePath);
					String fileHash = SongCache.getFileHash(songInfo.getSongId());
					String newHash = FileHashUtil.getFileHash(recordFile);
					// 本地文件与记录的 hash 不一致时，删除本地文件并重新获取
					if (!TextUtils.isEmpty(fileHash) && !fileHash.equals(newHash)) {
						CompatFile file = new CompatFile(
								recordFilePath);
						if (file != null && file.exists()) {
							file.delete();
						}
						checkRegionLicense();
						String errorDis = isAccOnly() ? getString(R.string.ktv_acc_file_updated) : getString(R.string.ktv_practice_file_updated);
						DialogHelper
								.showAlert(activity, errorDis,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}

										});
						return;
					}
				}
				checkBitrateUpdate();
			}
		}
	}

	/**
	 * 检查本地缓存目录中是否已有伴奏文件
	 */
	protected boolean hasLocalFiles() {
		// Scans LOCAL_SONG_DIR for names containing the best hash (accompaniment) and, for a
		// chorus, the vocal opus hash (compose file). The last match wins the stored path. A
		// chorus needs both files; still, any match found sets its path even when the result is
		// false.
		boolean bResult = false;
		if (FileUtil.exists(KtvPaths.LOCAL_SONG_DIR)) {
			CompatFile dir = new CompatFile(KtvPaths.LOCAL_SONG_DIR);
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				return bResult;
			} else {
				for (File file : files) {
					// 检查伴奏文件
					if (file != null && file.getName().contains(songInfo.getBestHash())) {
						setRecordFilePath(file.getAbsolutePath());
						hasOriginFile = true;
					}
					// 检查合成文件
					if (file != null && isChorus() && file.getName().contains(vocalOpusHash)) {
						setRecordExtra(file.getAbsolutePath());
						hasComposeFile = true;
					}
				}
				if (isChorus()) {
					bResult = hasOriginFile && hasComposeFile;
				} else {
					bResult = hasOriginFile;
				}
			}
		}
		return bResult;
	}

	/**
	 * 判断这首歌有没有更新过
	 * */
	private void checkBitrateUpdate() {
		// The key has the form songId + "bitrate" + bitRate + "updated", for example
		// "1001bitrate128updated". A non-empty list means a newer version was recorded, which
		// leads to the time check. Otherwise the helper checks for updates and the status is
		// fetched without a download.
		List<String> updatedFiles = SharedPrefs.getList(songInfo.getSongId() + "bitrate"
				+ songInfo.getBitRate() + "updated");

		if (updatedFiles.size() > 0) {
			checkUpdateTime();
		} else {
			prepareHelper.checkSongUpdate(songInfo.getSongId(), songInfo.getHashKey().toUpperCase(),
					songInfo.getBitRate());
			fetchSongStatus(false);
		}
	}

	/**
	 * 上次选择暂不更新未满7天时直接下载，否则提示更新
	 */
	private void checkUpdateTime() {
		String tmpUpdateTime = SharedPrefs.getString(songInfo.getSongId() + "bitrate"
				+ songInfo.getBitRate() + "time", "");
		// The stored time is in seconds; an empty value counts as 0, which always leads to the
		// dialog.
		long lastUpdateTime = TextUtils.isEmpty(tmpUpdateTime) ? 0 : Long
				.parseLong(tmpUpdateTime);
		long currTime = System.currentTimeMillis() / 1000;
		long timeDiff = currTime - lastUpdateTime;
		// The window is 604800 seconds (7 days). For example, a last time of 1000000 and a current
		// time of 1500000 give a difference of 500000, so the local file is used without asking.
		if (lastUpdateTime == 0 || timeDiff > (7 * 24 * 3600)) {
			showUpdateDialog();
		} else {
			openSongDownload();
		}
	}

	/**
	 * "Update now" replaces the files. "Later" records the current time so the dialog stays hidden
	 * for seven days, then uses the local file.
	 */
	private void showUpdateDialog() {
		DialogHelper.showChoice(getActivity(), "该伴奏已经有更新版本了，是否更新？", getString(R.string.ktv_update_now),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						applyUpdate();
					}

				}, getString(R.string.ktv_update_later), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveUpdateTime(songInfo.getSongId(),
								songInfo.getBitRate());
						openSongDownload();
					}

				});
	}

	/**
	 * 本地有更新的版本
	 * */
	private void applyUpdate() {
		// Old files are deleted first. The list needs at least five entries; indices 1 to 4 supply
		// the hash key, suit, compose and original-accompaniment hashes, and index 0 is not read
		// here. The new hashes then go through the region and download path, which also clears the
		// update records.
		deleteOldFiles();
		List<String> updatedFiles = SharedPrefs.getList(songInfo.getSongId() + "bitrate"
				+ songInfo.getBitRate() + "updated");

		if (updatedFiles.size() > 4) {
			songInfo.setHashKey(updatedFiles.get(1));
			songInfo.setSuitHash(updatedFiles.get(2));
			songInfo.setComposeHash(updatedFiles.get(3));
			songInfo.setAccOriginHash(updatedFiles.get(4));
			checkRegionLicense();
		} else {
			clearUpdateRecords();
			openSongDownload();
		}
	}

	/**
	 * Seconds, matching the comparison in checkUpdateTime.
	 */
	private void saveUpdateTime(int songId, int bitRate) {
		SharedPrefs.putString(songId + "bitrate" + bitRate + "time",
				"" + System.currentTimeMillis() / 1000);
	}

	private void clearUpdateRecords() {
		SharedPrefs.remove(songInfo.getSongId() + "bitrate"
				+ songInfo.getBitRate() + "updated");
		SharedPrefs.remove(songInfo.getSongId() + "bitrate"
				+ songInfo.getBitRate() + "time");
	}

	/**
	 * 删除缓存文件
	 */
	private void deleteOldFiles() {
		// Cancels any running job, removes the download task keyed by the best hash, and deletes
		// cached files only when the song's file-exist flag is positive.
		if (songInfo.getJobId() > 0) {
			AccompanyDownloadManager.getInstance(getActivity()).cancelJob(songInfo.getJobId());
		}
		AccompanyDownloadManager.getInstance(getActivity()).deleteTask(songInfo.getBestHash(), 0);
		int songId = songInfo.getSongId();
		int isFileExist = SongCache.getFileExistFlag(songId);
		if (isFileExist > 0) {
			deleteSongFiles(songInfo);
			DownloadSongHelperForTing
					.getInstance(getActivity())
					.onSongDeleted(songInfo.getHashKey());
		}
	}

	private void deleteSongFiles(SongInfo songInfo) {
		FileUtil.deleteFile(SongPathUtil.getPath(songInfo.getFileName()));
		FileUtil.deleteFile(SongPathUtil.getPath(songInfo.getEncryptFileName()));
		SongFileManager.deleteSong(songInfo.getHashKey(), songInfo.getSongId());
		FeatureFileHelper.clear(songInfo.getHashKey(), songInfo.getSongId());
	}

	/**
	 * Marks the file as absent and arms downloadPending. The chorus branch only shows its
	 * downloading view, while the solo branch also starts the accompaniment download.
	 */
	private void startDownload() {
		songInfo.setFileExist(0);
		downloadPending = true;
		if (isChorus() && chorusOpusInfo != null) {
			downloadHelper.showChorusDownloading(songInfo, chorusOpusInfo, hasOriginFile, hasComposeFile);
		} else {
			downloadHelper.showDownloading();
			AccompanyDownloadManager.getInstance(activity).download(songInfo);
		}
	}

	/**
	 * Shows the start button and marks the page shown. For a solo song, removing the callback
	 * first keeps only one entry task pending; it runs after 100 ms when practice set
	 * go_other_fragment, otherwise after 3000 ms.
	 */
	public void scheduleEnter(){
		if (prepareHelper != null) {
			prepareHelper.showStartButton(getStartButtonText());
		}
		isShown = true;
		if (!isChorus() ) {
			getHandler().removeCallbacks(delayedEnterTask);
			if (getArguments().containsKey("go_other_fragment")){
				getHandler().postDelayed(delayedEnterTask, 100);
			} else {
				getHandler().postDelayed(delayedEnterTask, 3000);
			}
		}
		ApmTracker.getInstance().end(ApmDataEnum.ACCOMPANY_PREPARE, true);
		if (isCorrecting) {
			// While correcting, the feature zip is fetched if it is not on disk yet.
			downloadZipIfMissing(songInfo.getSongId(), songInfo.getFeatureHash(), songInfo.getHashKey());
		}
	}

	/**
	 * Local files are usable: entry is scheduled first, then the download manager is still called
	 * with the file marked present.
	 */
	public void openSongDownload() {
		RecordStatHelper.downloadFlag = 2;
		ApmTracker.getInstance().addParam(ApmDataEnum.ACCOMPANY_PREPARE, "para", "2");
		ApmTracker.getInstance().markStage(ApmDataEnum.ACCOMPANY_PREPARE, -2);
		ApmTracker.getInstance().markApply(ApmDataEnum.ACCOMPANY_PREPARE, -2);
		scheduleEnter();
		songInfo.setFileExist(1);
	
		if (isChorus()) {
			ChorusDownloadManager.getInstance(activity).download(songInfo, chorusOpusInfo);
		} else {
			AccompanyDownloadManager.getInstance(activity).download(songInfo);
		}
	}


	protected String getStartButtonText() {
		return isChorus() ? "开始合唱" : "开始";
	}

	/**
	 * A null text falls back to a default message. The search keyword comes from the song name,
	 * then the opus name, then the ting song name; when none applies, the page closes. The bundle
	 * key is "keywork" as written. Cancel always closes the page.
	 */
	private void showNotFoundDialog(String text) {
        if (text == null) {
        	text = "找不到这个伴奏";
        }
		DialogHelper.showChoice(activity, text, "搜索伴奏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String keyword;
				
				if (songInfo != null) {
					keyword = songInfo.getSongName();
				} else if (chorusOpusInfo != null) {
					keyword = chorusOpusInfo.getOpusName();
				} else {
					if (fromTing) {
						keyword = arguments.getString("songName");
					} else {
						finish();
						return;
					}
				}
				Bundle bd = new Bundle();
				bd.putString("keywork", keyword);
				replaceFragment(SearchSongFragment.class, bd);
				
			}
		}, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo info) {
		super.onDownloadInfoChanged(info);
		// Chorus progress is not handled here, only a chorus's failed download. Only updates whose
		// hash matches the best hash of the song (or a chorus's vocal) are kept and shown.
		if(isChorus() && (info == null || info.getFileInfo().getState() != DownloadState.FAILED)) {
			return;
		}
		if(info == null || songInfo == null || prepareHelper == null) {
			return;
		}
		// Updates for other songs share the listener and are ignored unless the hash matches the
		// best hash or the vocal opus hash.
		String hashKey = info.getFileInfo().getHash();
		if (HashCompare.isSame(songInfo.getBestHash(), hashKey) || HashCompare.isSame(vocalOpusHash, hashKey)) {
			downloadInfo = info;
			// The page is gone, so the update is kept but not shown.
			if(!isAlive()){
				ToastUtils.showError(KGCommonApplication.getContext(), R.string.ktv_prepare_exited);
				return;
			}
			prepareHelper.updateProgress(downloadInfo);
			// A finished download moves on as onResume does: the dialog goes and entry is scheduled.
			if (downloadPending && info.getFileInfo().getState() == DownloadState.FINISHED) {
				downloadPending = false;
				stopDownloadHelper();
				scheduleEnter();
				// The downloaded file becomes the accompaniment path handed to RecordFragment.
				setRecordFilePath(info.getDownloadFile().getPath());
			} else if (downloadPending && info.getFileInfo().getState() == DownloadState.FAILED) {
				// A failed download ends the wait: the dialog goes and the not-found dialog shows.
				downloadPending = false;
				stopDownloadHelper();
				showNotFoundDialog(null);
			}
		}
	}

	/**
	 * Only event 297 is handled; its obj is a URL string, stored under "recordPicUrl" when
	 * arguments exist.
	 */
	public void onEventMainThread(RecordEvent e) {
		switch (e.event) {
			 case 297:
				if (arguments != null) {
					String url = (String) e.obj;
					arguments.putString("recordPicUrl", url);
				}
				break;
		 }

	}

	/**
	 * Releases the helper and reports an interrupt if a download was still pending. It detaches
	 * the listener from the chorus or accompaniment manager that matches this page and clears the
	 * keep-screen-on flag set in onResume.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		if (prepareHelper != null) {
			prepareHelper.release();
		}
		if (downloadInfo != null) {
			if (downloadPending) {
				ApmReporter.reportInterrupt(ApmDataEnum.ACCOMPANY_PREPARE, "05", 1, false);
			}
			if(isChorus()) {
				ChorusDownloadManager.getInstance(activity).removeListener(downloadInfo.getKey());
			}else {
				AccompanyDownloadManager.getInstance(activity).removeListener(downloadInfo.getKey());				
			}
		}
		if (null != activity) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}
		
	protected void onChorusClick(View v) {}	
		
	public KtvDownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	
	protected boolean isAccOnly() {
		return accOnly;
	}
	/**
	 * Every chorus branch in this class depends on this value.
	 */
	public boolean isChorus() {
		return false;
	}
	
	private boolean hasPracticeFrom() {
		return sourceType > 0;
	}
	
	public void stopDownloadHelper() {
		downloadHelper.stop();
	}
	
	public String getVocalOpusHash() {
		return vocalOpusHash;
	}
	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}
	
	public void setRecordExtra(String recordExtra) {
		this.recordExtra = recordExtra;
		if(arguments != null) {
			arguments.putString(KtvIntent.RECORD_EXTRA, this.recordExtra);
		}		
	}
	
	/**
	 * Writes downloadPending directly, so callers can re-arm or cancel the finish handling in
	 * onResume and onDownloadInfoChanged.
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.downloadPending = needRefresh;
	}
	
	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
		if(arguments != null) {
			arguments.putString(KtvIntent.KEY_ACCOMPANY_PATH, this.recordFilePath);
		}		
	}

	public boolean hasOriginFileReady() {
		return hasOriginFile;
	}

	public boolean hasComposeFileReady() {
		return hasComposeFile;
	}
	
	public boolean canSlide() {
		return false;
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	/**
	 * Chorus pages delegate all clicks. The start button cancels the pending auto-entry and enters
	 * at once. The practice button stores the practice flags. If the page is already shown, it
	 * clears every handler callback and runs the entry task now, and that task sees
	 * go_other_fragment and enters. Before that, the flags make scheduleEnter use the 100 ms
	 * delay.
	 */
	@Override
	public void onClick(View v) {
		if (isChorus()) {
			onChorusClick(v);
		} else {
			if (v.getId() == R.id.ktv_prepare_start) {
                KtvStatistics.onEvent(activity, "ktv_record_start", "1");
				getHandler().removeCallbacks(delayedEnterTask);
				enterRecord();
			} else if (v.getId() == R.id.ktv_prepare_practice) {
				practiceText.setText("正在进入练唱模式");
				getArguments().putInt("recordPracticeFrom", PracticeFrom.PREPARE_PAGE);
				getArguments().putInt("go_other_fragment",1);
				if (isShown) {
					getHandler().removeCallbacksAndMessages(null);
					delayedEnterTask.run();
				}

			}
		}
	}
	
	/**
	 * FROM_PREPARE tells the record page where it was opened from; the whole argument bundle is
	 * passed on.
	 */
	public void enterRecord() {
		arguments.putBoolean(KtvIntent.FROM_PREPARE, true);
		FragmentNavigator.startFragment(RecordFragment.class, arguments, true, true,
				false);
	}
	
	/**
	 * Keeps the screen on while the page is visible. When a download is pending, a finished
	 * download schedules entry and sets the path. A null, stopped or info-less download just
	 * returns. Any other state shows the downloading view again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		RecordPageState.onResume();
		if (null != activity) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (downloadPending) {
			if (downloadInfo == null || downloadInfo.isStopped() || downloadInfo.getFileInfo() == null || downloadInfo.getFileInfo().getState() == DownloadState.FINISHED ) {
				if (downloadInfo != null && downloadInfo.getFileInfo() != null && downloadInfo.getFileInfo().getState() == DownloadState.FINISHED) {
					downloadPending = false;
					scheduleEnter();
					setRecordFilePath(downloadInfo.getDownloadFile().getPath());	
				}
				return;
			}
			if(isChorus()) {
				downloadHelper.showChorusDownloading(songInfo, chorusOpusInfo, hasOriginFile, hasComposeFile);
			}else {
				downloadHelper.showDownloading();
			}		
		}
	}

	/**
	 * Does nothing when there is no feature hash or the feature files for this song and hash
	 * already exist.
	 */
	private void downloadZipIfMissing(int songId, String featureHash, String songHash) {
		if (TextUtils.isEmpty(featureHash)) {
			return;
		}
		if (FeatureFileHelper.exists(songId, songHash)) {
			return;
		}
		ZipDownloader.getInstance().download(featureHash, ".zip");
	}
}
