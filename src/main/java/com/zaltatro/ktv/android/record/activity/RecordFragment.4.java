package com.zaltatro.ktv.android.record.activity;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.ModuleId;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.entity.SkinImageType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.framework.lyric.display.language.LyricLanguage;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.delegate.ChorusDelegate;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SingMode;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyControlHelper;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.CountdownPanel;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.HelpSingPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RecordPermissionHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.helper.ThemeColors;
import com.zaltatro.ktv.android.record.helper.VideoModeHelper;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.record.view.RecordEarVolumnView;
import com.zaltatro.ktv.android.record.view.RecordVolumnView;
import com.zaltatro.ktv.android.song.helper.PitchAdjustHelper;
import com.zaltatro.ktv.android.video.VideoContract;
import com.zaltatro.ktv.android.player.VideoSize;
import com.zaltatro.ktv.android.videoframe.AbsVideoFrame;
import com.zaltatro.ktv.android.video.frame.VideoFrameHelper;
import com.zaltatro.ktv.android.video.presenter.VideoPresenter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements
        View.OnClickListener,
        RecordHost
{
    private ProgressBar progressBar;
    private MarqueeTextView marqueeTitle;
    private ImageView blinkIndicator;
    private KtvSimpleTextView ktvSimpleTextView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View contentView;
    private ImageView iconImageView;
    private TextView hintTextView;
    private ImageView coverImage;
    private SongInfo songInfo;
    private String songId;
    private String originPath;
    private long totalTime;
    private InterludeSkipPanel lyricHelper;
    private Animation fadeAnimation;
    private KtvNewLyricView lyricView;
    private ImageView backgroundImageView;
    private int cellMargin;
    private int lyricTextSize;
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private View contentView2;
    private View bottomView;
    private RecordDialogHelper dialogHelper;
    private RecordAccompanimentHelper lyricHelper2;
    private OriginalSwitchButton karaokeHelper;
    private CountdownPanel playbackHelper;
    private RecordBottomBarDelegate playerHelper;
    private ChorusDelegate chorusDataHelper;
    private AccompanyControlHelper accompanyControl;
    private HelpSingPanel earPhoneHelper;
    private EarBackHelper earbackHelper;
    private boolean autoSwitchPending;
    private boolean autoSwitchDone;
    private RecordPermissionHelper permissionHelper;
    private ImageView bluetoothIcon;
    private String chorusExtra;
    private View contentContainer;
    private SongScoreDelegate scoreHelper;
    private AudioEffectManager audioEffectManager;
    private BroadcastReceiver controlReceiver;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
    private BluetoothAudioHelper audioHelper;
    private RelativeLayout bottomBarLayout;
    private VideoModeHelper videoModeHelper;
    private RoundTextView ktvButton;
    private VideoFrameHelper ktvEventHelper;
    private VideoContract.Presenter karaokePlayer;
    private VideoBean videoBean;
    private ImageView coverImage2;
    private RecordEarVolumnView earVolumeView;
    private View cardView;
    private ImageView altRecordView;
    private TextView feedbackView;
    private View recordButtonView;
    private View pauseButtonView;
    private View finishButtonView;
    private ImageView adView;
    private PitchAdjustHelper songHelper;
    private ImageView extraIconView;
    private RecordVolumnView volumeView;
    private long recordTime;
    private LyricParser lyricController;
    private ImageView animIcon;
    private final String fragmentTag;
    private int exitState;
    private long beginTime;
    private long recordEndTime;
    private long seekStartTime;
    private long seekEndTime;
    private boolean isChorus;
    private boolean hasAccompany;
    private boolean recordPrepared;
    private boolean fromTingCommit;
    private boolean hasPitch;
    private boolean introSkipCancelled;
    private boolean isKeyLocked;
    private long endPosition;
    private long lyricAdjust;
    private int lastState;
    private long partRecordStart;
    private long partRecordEnd;
    private boolean pauseRequested;
    private boolean resumeRequested;
    private EventLyricView.OnKtvLyricClickListener lyricClickListener;
    private EventLyricView.OnKtvLyricSlidingListener lyricListener;
    private Runnable onStartRunnable;
    private Runnable bluetoothCheckRunnable;
    private boolean skipScoreTips;

    /**
     * Service callbacks hold the fragment only through a WeakReference, so a callback delivered
     * after the fragment is gone is dropped instead of keeping it alive. Each callback reads get()
     * twice, so the fragment could be collected between the null check and the call.
     */
    public static class StartRecordCallback extends OnStartRecordListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.debug("RecordFragment", "onStartRecord");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onServiceRecordStarted();
            }
        }

    }

    /**
     * Forwards the service's onReady signal to onServiceControlReady; the same weak-reference rule
     * applies as in the other callbacks.
     */
    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onServiceControlReady();
            }
        }

    }

    public static class PreparedCallback extends OnPreparedListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
            }
        }

    }

    public static class CompletionCallback extends CompletionListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordFinished();
            }
        }

    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Logs every player error, even when no fragment is attached, and logs a second line only
         * when the fragment still exists to receive it.
         */
        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.debug("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.debug("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
            }
        }

    }

    public static class PlayerEventCallback extends InfoListener.Stub {

        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Both progress values are passed unchanged to handlePlayerInfo; any scaling of percent or
         * position happens there.
         */
        @Override
        public void onProgress(int percent, int position) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().handlePlayerInfo(percent, position);
            }

        }

    }

    /**
     * Runs in a fixed order: lyricController must be non-null before addLyricView is called, and
     * cellMargin, lyricTextSize, partRecordStart and partRecordEnd must already hold their final
     * values, because they are copied into the lyric view here.
     */
    private void bindViews(View v) {

        contentContainer = v.findViewById(R.id.ktv_record_content_container);
        // 标题设置
        marqueeTitle = (MarqueeTextView) v.findViewById(R.id.ktv_record_title);
        animIcon = (ImageView) v.findViewById(R.id.ktv_record_anim_icon);
        coverImage = (ImageView) v.findViewById(R.id.ktv_record_cover);

        contentView2 = v.findViewById(R.id.ktv_record_panel_container);
        bottomView = v.findViewById(R.id.ktv_record_bottom_view);
        // The panel container and bottom view are registered as ignored views, the same two
        // containers that host the skip and help-sing panels below.
        addIgnoredView(contentView2);
        addIgnoredView(bottomView);

        audioEffectManager = AudioEffectManager.getInstance();

        // 伴唱切换
        karaokeHelper = new OriginalSwitchButton(hostContext, this, v);

        playbackHelper = new CountdownPanel(hostContext, v);

        playerHelper = new RecordBottomBarDelegate(hostContext, this, v);

        chorusDataHelper = new ChorusDelegate(this);

        accompanyControl = new AccompanyControlHelper(hostContext, v);

        dialogHelper = new RecordDialogHelper(hostContext, this, v);

        lyricHelper2 = new RecordAccompanimentHelper(hostContext, this);

        earbackHelper = new EarBackHelper(hostContext);

        blinkIndicator = (ImageView) v.findViewById(R.id.ktv_record_blink_indicator);
        blinkIndicator.setVisibility(View.INVISIBLE);

        // The indicator fades from full alpha to 0.1 and back over 1000 ms, reversing forever
        // until the animation is cancelled.
        fadeAnimation = AnimationUtil.getAlphaAnimation(1, 0.1f, Animation.INFINITE, Animation.REVERSE, 1000);

        ktvSimpleTextView = (KtvSimpleTextView) v.findViewById(R.id.ktv_record_simple_text);

        currentTimeText = (TextView) v.findViewById(R.id.ktv_record_current_time);
        totalTimeText = (TextView) v.findViewById(R.id.ktv_record_total_time);
        altRecordView = (ImageView) v.findViewById(R.id.ktv_record_alt_hint);

        contentView = v.findViewById(R.id.ktv_record_hint_layout);
        // Rounded hint background with an 11dp corner radius, a translucent white colour and a 1dp
        // value; both sizes are converted from dp to px for the current screen density.
        contentView.setBackgroundDrawable(DensityUtils.createRoundRectDrawable(0,
                (float) DensityUtils.dip2px(KGCommonApplication.getContext(), 11),
                Color.parseColor("#99FFFFFF"),
                DensityUtils.dip2px(KGCommonApplication.getContext(), 1)));

        recordButtonView = v.findViewById(R.id.ktv_record_button);
        pauseButtonView = v.findViewById(R.id.ktv_record_pause_button);

        iconImageView = (ImageView) v.findViewById(R.id.ktv_record_icon);

        bluetoothIcon = (ImageView) v.findViewById(R.id.ktv_record_bluetooth_icon);
        coverImage2 = (ImageView) v.findViewById(R.id.ktv_record_voice_helper);

        earVolumeView = (RecordEarVolumnView) v.findViewById(R.id.ktv_record_ear_volume);

        cardView = v.findViewById(R.id.ktv_record_card);
        finishButtonView = v.findViewById(R.id.ktv_record_finish_button);

        adView = (ImageView) v.findViewById(R.id.ktv_record_ad);

        extraIconView = (ImageView) v.findViewById(R.id.ktv_record_extra_icon);

        feedbackView = (TextView) v.findViewById(R.id.ktv_record_feedback);

        volumeView = (RecordVolumnView) v.findViewById(R.id.ktv_record_volume);
        backgroundImageView = (ImageView) v.findViewById(R.id.ktv_record_lyric_background);
        lyricView = (KtvNewLyricView) v.findViewById(R.id.ktv_record_lyric);

        lyricView.setLanguage(LyricLanguage.ORIGIN);
        lyricView.setDefaultMsg(getString(R.string.ktv_record_lyric_default_msg));
        lyricView.setCellMargin(DeviceInfo.dipToPx(hostContext, cellMargin));
        lyricView.setCellRowMargin(DeviceInfo.dipToPx(hostContext, 0f));
        lyricView.setTextSize(DeviceInfo.dipToPx(hostContext, lyricTextSize));
        lyricView.setPlayFrontColor(ThemeColors.getLyricPlayColor());
        lyricView.setRowPadding(0, 0);
        lyricView.setNeedRenderInTouch(true);
        lyricView.setNotPlayColor(Color.parseColor("#999999"));
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(Color.WHITE);
        lyricView.setFadeMode(false);
        lyricView.setLongClickable(true);
        // The play range is cast from long to int, so positions above Integer.MAX_VALUE, roughly
        // 24.8 days in ms, would wrap.
        lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
        lyricView.setIsShowDynamicLyricFirstRow(true);
        lyricView.setDefaultMsg(getString(R.string.ktv_record_lyric_default_msg));
        // Registers the view with the lyric controller so it receives lyric updates; without this
        // the view keeps showing only the default message.
        lyricController.addLyricView(lyricView);

        hintTextView = (TextView) v.findViewById(R.id.ktv_record_hint_text);

        Drawable drawable = ThemeColors.getProgressDrawable(hostContext);

        progressBar = (ProgressBar) v.findViewById(R.id.ktv_record_progress);
        progressBar.setProgressDrawable(drawable);

        bottomBarLayout = (RelativeLayout) v.findViewById(R.id.ktv_record_bottom_bar);

        ktvButton = (RoundTextView) v.findViewById(R.id.ktv_record_ktv_button);
        ktvButton.setTextColor(Color.parseColor("#302804"));
        ktvButton.setmFillColor(ThemeColors.getButtonFillColor());

        audioHelper = new BluetoothAudioHelper();

        // 跳过前奏、间奏、尾奏
        lyricHelper = new InterludeSkipPanel(hostContext, contentView2);
        // Skip action codes: 0 skips the intro, 2 skips the outro and ends recording, and any
        // other value skips an interlude to the next lyric row.
        lyricHelper.setSkipListener(new InterludeSkipPanel.SkipListener() {

            @Override
            public void onSkip(int action) {
                if (action == 0) {
                    accompanyControl.reset();
                    // earPhoneHelper is only assigned further down in this method. That is fine as
                    // long as the skip callback fires after bindViews has returned.
                    earPhoneHelper.setDisabled(true);
                    KtvLog.debug("RecordFragment", "mSkipRecordDelegate 跳过前奏");
                    if (isChorusMode()) {
                        KtvStatistics.trackClick(hostContext, "ktv_click_skip_prelude_chorus");
                    }
                    KtvStatistics.trackEvent(hostContext, "ktv_click_skip_prelude",
                            String.valueOf(songInfo.getSongId()) + "#" + beginTime + "#" + totalTime);
                    // The current position is stored as the skip position before the jump, so the
                    // service keeps the point recording left from.
                    PlaybackService.getInstance().setSkipPosition(PlaybackService.getInstance().getPlayPosition());
                    PlaybackService.getInstance().markSkip(songId, originPath, 10, endPosition, 0L);
                    playerHelper.hideBadge(true);
                    refreshScoreView();
                } else if (action == 2) {
                    KtvStatistics.trackClick(hostContext, "ktv_record_click_postlude");
                    KtvLog.debug("RecordFragment", "跳过尾奏");
                    PlaybackService.getInstance().skipToEnd(totalTime);
                    // Skipping the outro finishes the take right away, after the service is moved
                    // to totalTime.
                    finishRecording(true);
                } else {
                    KtvLog.debug("RecordFragment", "mSkipRecordDelegate 跳过间奏");
                    PlaybackService.getInstance().setSkipPosition(PlaybackService.getInstance().getPlayPosition());
                    // An interlude skip resumes at the start time of the next lyric row, as
                    // computed by RowIndexCalculator.
                    resumeRecordWithPosition(RowIndexCalculator.INSTANCE.getNextRowStartTime());
                }

                // Every skip action ends by notifying the K-machine receiver, when one is
                // registered, so the external controller's state stays in sync.
                if (kMachineReceiver != null) {
                    kMachineReceiver.notifyStateChanged(RecordFragment.this);
                }
            }

        });
        lyricHelper.setStateListener(new InterludeSkipPanel.StateListener() {

            @Override
            public void onCancelled(int action) {
                if (action == 0) {
                    // Only a cancelled intro skip is remembered; cancelling any other action has
                    // no effect on state.
                    introSkipCancelled = true;
                }
            }

            @Override
            public void onShown(int action) {
                if (hasPitch && scoreHelper != null) {
                    scoreHelper.onSkipPanelShown();
                }

                // When the panel for action 1 appears in pitch mode, record state and position are
                // pushed again. The position is offset by lyricAdjust so the score stays aligned
                // with the lyrics.
                if (action == 1 && hasPitch) {
                    updateRecordState(true);
                    updateRecordPosition(recordTime + lyricAdjust, true);
                }
            }

            @Override
            public void onHidden(int action) {
                accompanyControl.reset();
                if (hasPitch && scoreHelper != null) {
                    scoreHelper.onSkipPanelHidden();
                }
            }
        });

        // 帮人唱
        earPhoneHelper = new HelpSingPanel(hostContext, contentView2);
        earPhoneHelper.setClickListener(new HelpSingPanel.ClickListener() {

            @Override
            public void onHelpClick() {
                // Help-sing switches to original vocals only when an original track exists. The
                // previous switch state is saved in lastState, and autoSwitchPending marks the
                // switch as automatic.
                if (karaokeHelper.isOriginalAvailable()) {
                    lastState = karaokeHelper.getSwitchState();
                    autoSwitchPending = true;
                    karaokeHelper.updateOriginalState(true, false);
                }
            }
        });
        applySkinIcon();

        // When a source file exists, the record icon is replaced with the source icon.
        if (hasSourceFile()) {
            animIcon.setImageResource(R.drawable.ktv_record_source_icon);
        }
        // Must run after the lyric view is configured, because it reads the view's line height and
        // cell margin.
        adjustCoverMargin();

        earVolumeView.updateState(DensityUtils.isHeadsetConnected(KGCommonApplication.getContext()),
                earbackHelper.isEarbackEnabled());

        chorusDataHelper.bindView(v);
        registerDelegate(chorusDataHelper);

        permissionHelper = new RecordPermissionHelper(hostContext, this);

        songHelper = new PitchAdjustHelper(hostContext);
        dialogHelper.setSongHelper(songHelper);

        // 语音助手
        if (VoiceHelperManager.getInstance().isEnabled()) {
            coverImage2.setVisibility(View.VISIBLE);
        }
    }

    private void setupVideoFrame() {
        if (ktvEventHelper == null) {
            // Created lazily and only once; the presenter is tied to this helper instance.
            ktvEventHelper = new VideoFrameHelper(this, null, (ViewGroup) getView());
            ktvEventHelper.setCallback(new AbsVideoFrame.ControlCallback() {
                @Override
                public void show() {
                    contentContainer.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    ktvButton.setVisibility(View.VISIBLE);
                    if (null != videoModeHelper) {
                        // Showing the controls hides the video mode overlay (GONE), and hiding the
                        // controls shows it, so the two are never visible together. This callback
                        // relies on videoBean being non-null.
                        videoModeHelper.updateVisibility(View.GONE, videoBean.getIsKtv(), isPitchEnabled(), ktvEventHelper);
                    }
                }

                @Override
                public void hide() {
                    contentContainer.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    ktvButton.setVisibility(View.GONE);
                    if (null != videoModeHelper) {
                        videoModeHelper.updateVisibility(View.VISIBLE, videoBean.getIsKtv(), isPitchEnabled(), ktvEventHelper);
                    }
                }

                @Override
                public void setVideoSize(int width, int height) {

                }

                @Override
                public void onPlayPauseChange(boolean paused) {
                    DebugLog.debug("RecordFragment", "onPlayPauseChange：" + paused);
                    // The video player's pause and play toggles drive recording stop and start
                    // directly.
                    if (paused) {
                        onRecordStop();
                    } else {
                        onRecordStart();
                    }
                }

                @Override
                public void onPrevious() {
                    playerHelper.handlePrevious();
                }

                @Override
                public void onNext() {
                    // Next-song requests go out over EventBus as RecordEvent(291, 13) instead of
                    // through a direct call.
                    EventBus.getDefault().post(new RecordEvent(291, 13));
                }

                @Override
                public void onSettings() {
                    if (videoModeHelper != null) {
                        videoModeHelper.onSettingsClick(ktvEventHelper);
                    }
                }
            });

            karaokePlayer = new VideoPresenter(ktvEventHelper);
        }
    }

    private void refreshLyricLayout() {
        if (lyricView != null) {
            lyricView.resetLayout();
            lyricView.requestLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        refreshLyricLayout();

        // Only tablets re-lay out the video on rotation. Landscape re-lays out around the cover,
        // while portrait resets the overlay to VideoSize and shows loading.
        if (DeviceInfo.isPadDevice() && ktvEventHelper != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ktvEventHelper.relayoutWithCover();
        }

        if (DeviceInfo.isPadDevice() && configuration.orientation == Configuration.ORIENTATION_PORTRAIT && ktvEventHelper != null) {
            ktvEventHelper.setOverlaySize(VideoSize.getWidth(), VideoSize.getHeight());
            ktvEventHelper.showLoading();
        }
    }

    private boolean isSongOnly() {
        return isKeyLocked;
    }

    private boolean shouldShowSkip() {
        if (isChorusMode()) {
            // isEmpty already covers the empty case; the extra size check never changes the
            // result.
            if (CollectionUtils.isEmpty(departEntities) || departEntities.size() <= 0) {
                return false;
            }
            // In chorus mode, the skip panel is offered only when the user sings the first part.
            if (departEntities.get(0).getRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
                return true;
            }
            return false;
        } else {
            // Solo mode offers skipping only when all of these hold: isChorus is set, there is no
            // source file, it is not snippet or loaded mode, an original track exists, and the
            // switch state is not 1.
            return isChorus && !hasSourceFile() && !isSnippetMode() && !isLoaded() && karaokeHelper.isOriginalAvailable() && karaokeHelper.getSwitchState() != 1;
        }
    }

    private void adjustCoverMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        // The top margin is half of the line height plus the cell margin. For example, a 40px line
        // with a 10px margin gives 25px.
        layoutParams.topMargin = (int) ((lyricView.getLineHeight() + lyricView.getCellMargin()) / 2f);
        backgroundImageView.requestLayout();
    }

    private void applySkinIcon() {
        // Skin images may be missing or too large to load. Any Exception or OutOfMemoryError is
        // swallowed, and the cover keeps its previous image.
        try {
            SkinDrawable drawable = SkinManager.getInstance().getDrawable(SkinImageType.RECORD_COVER);
            if (drawable != null) {
                coverImage.setImageDrawable(drawable);
            } else {
                coverImage.setImageBitmap(SkinManager.getInstance().getBitmap(SkinImageType.RECORD_COVER));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }

    private void updateLyricHint(LyricData lyrics) {
        // First decides which hint to show: the alt hint when coming from a Ting commit, otherwise
        // the normal hint.
        if (!isSnippetMode() && !hasSourceFile() && isChorus) {
            if (fromTingCommit) {
                altRecordView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            contentView.setVisibility(View.GONE);
            altRecordView.setVisibility(View.GONE);
        }

        // This check overrides the choice above and hides both hints. That happens when exitState
        // is positive, accompaniment is present, chorus mode is on, the lyrics have 2 or fewer
        // rows (or are null), or the mode is star-chorus, match or auditions.
        if (exitState > 0 || hasAccompany || isChorusMode() || lyrics == null || lyrics.getLyricRows() == null || lyrics.getLyricRows().length <= 2 || getRecordMode() == SingMode.STARCHORUS.getValue() || getRecordMode() == SingMode.MATCH.getValue() || getRecordMode() == SingMode.AUDITIONS.getValue()) {
            contentView.setVisibility(View.GONE);
            altRecordView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        animIcon.setOnClickListener(this);
        recordButtonView.setOnClickListener(this);
        pauseButtonView.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        bluetoothIcon.setOnClickListener(this);

        coverImage2.setOnClickListener(this);

        earVolumeView.setOnClickListener(this);
        adView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        altRecordView.setOnClickListener(this);
        ktvButton.setOnClickListener(this);
        lyricView.setOnKtvLyricClickListener(lyricClickListener);
        lyricView.setOnKtvLyricSlidingListener(lyricListener);

        karaokeHelper.setListener(new OriginalSwitchButton.OriginalSwitchListener() {

            @Override
            public void onOriginalChanged(boolean original, boolean reset) {
                // The service is told about the vocal switch before the UI reacts. The score tip
                // is skipped once when skipScoreTips is set, and the flag is always cleared
                // afterwards.
                PlaybackService.getInstance().setOriginalSing(original);
                if (!skipScoreTips) {
                    dialogHelper.showScoreDayTips(scoreHelper, earbackHelper, original);
                }
                skipScoreTips = false;
                // An automatic switch started by help-sing counts as done only when the change
                // comes with reset set.
                if (reset && autoSwitchPending) {
                    autoSwitchDone = true;
                    autoSwitchPending = false;
                }
            }

            @Override
            public void onSmartModeChanged(boolean on) {
                // The service is always sent true here, whatever the value of on.
                PlaybackService.getInstance().setSmartMode(true);
                skipScoreTips = false;

                if (on && autoSwitchPending) {
                    autoSwitchDone = true;
                    autoSwitchPending = false;
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            // Message 200 runs the start task and message 400 runs the Bluetooth check; both
            // runnables must be assigned before those messages arrive.
            case 200:
                onStartRunnable.run();
                break;
            case 400:
                bluetoothCheckRunnable.run();
                break;
            default:
                break;
        }
    }

    // 把播放器当前位置同步给打分
    private void applyPlayPosition(long playerPosition, boolean isNew) {
        // isNew chooses between a pull refresh and a push refresh of the score; nothing happens
        // until scoreHelper exists.
        if (scoreHelper != null) {
            if (isNew) {
                scoreHelper.refreshScoreOnPull(playerPosition);
            } else {
                scoreHelper.refreshScoreOnPush(playerPosition);
            }
        }
    }

}
