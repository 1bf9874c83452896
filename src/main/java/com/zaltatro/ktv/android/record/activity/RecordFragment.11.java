package com.zaltatro.ktv.android.record.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.util.KtvCommonHelper;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.events.lyric.LyricChangedEvent;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyControl;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.LyricPanelAnimator;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordSettings;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.dialog.TvProjectionDialog;
import com.zaltatro.ktv.android.record.view.RecordEarVolumnView;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.PreferenceUtils;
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

@com.zaltatro.common.base.page.PageId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {
    /**
     * This is static, so the value is shared by every RecordFragment instance and survives
     * fragment recreation.
     */
    private static int channel = 0;
    private TextView currentTimeTv;
    private TextView totalTimeTv;
    private View layoutView;
    private ImageView albumCoverView;
    private ImageView recordIcon;
    private SongInfo songInfo;
    private String songId;
    private String songName;
    private long songTimestamp;
    private Animation animationText;
    private KtvNewLyricView lyricView;
    private LyricData lyricData;
    private int lastStatus;
    private int record_cell_margin;
    private int record_cell_position;
    private ArrayList<ChorusRecordDepartEntity> chorusDepartList;
    private ChorusOpusInfo chorusOpusInfo;
    private KtvCommonHelper commonHelper;
    private RecordDialogHelper recordDialogHelper;
    private OriginalSwitchButton recordTaskHelper;
    private RecordBottomBarDelegate recordBottomBar;
    private AccompanyControl accompanyControl;
    private LyricPanelAnimator lyricPanelAnimator;
    private EarBackHelper earbackHelper;
    private boolean hasShowedUITips;
    private ImageView bluetoothIcon;
    private SongScoreDelegate songScoreDelegate;
    private BluetoothAudioHelper bluetoothHelper;
    private TvProjectionConfig tvProjectionConfig;
    private RecordEarVolumnView earVolumnCustomView;
    private View cardView;
    private boolean finishOnResume;
    private int comeFrom;
    private long startTime;
    private int finishActivity;
    private long startPosition;
    private int recordFlag;
    private long pausePosition;
    private long lastPlayPosition;
    private boolean hasLoadTv;
    private boolean earbackControlEnabled;
    private boolean hideScore;
    private long lyricAdjust;
    public String lyricPath;
    private String recordSourceFile;
    private long partStartTime;
    private long partEndTime;
    private long lyricDoneTime;
    private int snippetFlag;
    private long recordStart;
    private long recordEnd;
    private String coverUrl;
    private int recordMode;
    private boolean hasDialogDismiss;
    private boolean needRestoreEarback;
    private Handler mainHandler;
    private VoiceHelperManager.Listener voiceHelperListener;
    boolean isPauseByCall;
    public long lyricOffsetTime;
    private boolean enabledFlag;

    /**
     * EventBus delivers these on the main thread, so the cases below may touch views directly.
     * Codes not listed are ignored.
     */
    public void onEventMainThread(RecordEvent event) {
        switch (event.event) {
            case 291:
                handleUiAction(event);
                break;
            case 293:
                lastStatus = (Integer) event.obj;
                break;
            case 294:
                handleLyricCellSize(event);
                break;
            case 295:
                startHighTidePart();
                break;
            case 296:
                recordMode = RecordSettings.currentMode;
                applyRecordMode();
                break;
            case 297:
                coverUrl = (String) event.obj;
                break;
            case 304:
                onRecordStop();
                break;
            case 305:
                // A 305 event stops only while the player reports play state 6; a 304 event stops
                // unconditionally.
                if (PlaybackService.getInstance().getPlayState() == 6) {
                    onRecordStop();
                }
                break;
            case 307:
                hideBottomBadge();
                break;
            case 308:
                handleEarbackChange(event);
                break;
            case 309:
                updateEarVolumnView();
                break;
            case 310:
                if (event.type == 0) {
                    updateBluetoothIcon();
                }
                break;
            default:
                break;
        }
    }

    private void updateEarVolumnView() {
        if (earVolumnCustomView.isEarbackOn()) {
            recordDialogHelper.showEarsBackPopup(cardView, earbackHelper, bluetoothHelper.isA2dpPlaying());
        } else {
            recordDialogHelper.showVolumeHint(cardView);
        }
    }

    private void updateBluetoothIcon() {
        // Unsupported Bluetooth is checked first, so the channel and config lookups never run on
        // such devices.
        if (DeviceInfo.isBluetoothUnsupported()) {
            bluetoothIcon.setVisibility(View.INVISIBLE);
            return;
        }
        // The icon also stays hidden when the channel disables it or the remote switch is missing
        // or 0.
        if (DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()
                || ConfigManager.getInstance().getInt(KtvConfigKeys.BLUETOOTH_EARBACK_SWITCH, 0) == 0) {
            bluetoothIcon.setVisibility(View.INVISIBLE);
            return;
        }

        // Without a disconnected helper or an active connection, check again a bit later
        if ((bluetoothHelper == null || BluetoothAudioHelper.isA2dpConnected()) && !ConnectionUtils.isConnected()) {
            delayHandler.removeMessages(400);
            delayHandler.sendEmptyMessageDelayed(400, 600L);
            return;
        }

        KtvStatistics.onEvent(hostContext, "ktv_record_bluetooth_disconnect_show");
        bluetoothIcon.setVisibility(View.VISIBLE);
        showBluetoothGuide();
    }

    private void hideBottomBadge() {
        if (recordBottomBar != null) {
            recordBottomBar.setBadgeVisible(false);
        }
    }

    private void handleEarbackChange(RecordEvent event) {
        if (isAlive()) {
            Object[] objs = event.objs;
            boolean headsetState = false;
            // Without a second payload entry the headset state defaults to false, which turns
            // ear-back off.
            if (objs != null && objs.length >= 2) {
                headsetState = (Boolean) objs[1];
            }
            // The ear-back view follows the headset state unless headsetMode is set and earback
            // control is disabled.
            if ((!headsetMode || earbackControlEnabled) && earVolumnCustomView != null) {
                earVolumnCustomView.setEarback(headsetState);
            }
            if (earbackControlEnabled && earbackHelper != null) {
                earbackHelper.setEarbackEnabled(headsetState);
            }
        }
    }

    private void handleLyricCellSize(RecordEvent event) {
        // Event payload is objs[0] = cell position and objs[1] = cell margin, both in dp. Fewer
        // than two entries, or the same position as now, changes nothing.
        Object[] objs = event.objs;
        // A new margin that arrives with an unchanged position is dropped, because only the
        // position is compared.
        if (objs != null && objs.length >= 2 && record_cell_position != ((Integer) objs[0]).intValue()) {
            record_cell_margin = (Integer) objs[1];
            record_cell_position = (Integer) objs[0];
            // Both values are persisted before the view is updated, so the next recording session
            // starts with this layout.
            PreferenceUtils.putInt(KtvIntent.KEY_LYRIC_CELL_MARGIN, record_cell_margin);
            PreferenceUtils.putInt(KtvIntent.KEY_LYRIC_CELL_POSITION, record_cell_position);
            // Stored values stay in dp and are converted to pixels only for the view. For example,
            // 12 dp on a 3.0-density screen becomes 36 px.
            lyricView.setCellMargin(DensityUtils.dip2px(hostContext, record_cell_margin));
            lyricView.setCellPosition(DensityUtils.dip2px(hostContext, record_cell_position), false);
        }
    }

    public void onEventMainThread(LyricChangedEvent event) {
        // RowIndexCalculator fills this two-slot array. Only slot 1 is read, as the offset into
        // the current lyric line.
        long[] record = new long[2];
        // Without a song, a lyric change is ignored entirely, including the adjust and offset
        // refresh.
        if (songInfo != null) {
            String path = event.getPath();
            // An empty path keeps the current lyrics but still refreshes the adjust and offset
            // below.
            if (!TextUtils.isEmpty(path)) {
                KtvLog.d("RecordFragment", "onEventMainThread");
                lyricPath = path;
                loadLyric(LyricHelper.parseLyric(path), true);
            }
            lyricAdjust = LyricHelper.getLyricAdjust(songInfo.getHashKey(), songInfo.getSongId());
            // The row lookup uses player position plus lyricAdjust. For example, position 30000 ms
            // with adjust -500 looks up the row at 29500 ms.
            RowIndexCalculator.calculate(lyricData,
                    PlaybackService.getInstance().getCurrentPosition() + lyricAdjust, record, null, 0L);
            lyricOffsetTime = record[1];
            KtvLog.d("RecordFragment", "lyricAdjust onEventMainThread " + lyricAdjust);
        }
    }

    private void handleUiAction(RecordEvent event) {
        switch (event.type) {
            case 1:
                hideScore = false;
                KtvStatistics.onEventWithValue(hostContext, "ktv_record_click_hide_pitch", "2");
                if (songScoreDelegate != null) {
                    songScoreDelegate.togglePitchView(true);
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 2:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_lyricsposition");
                if (songScoreDelegate != null) {
                    songScoreDelegate.onPitchSettingOff();
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 3:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_fontsize");
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                recordDialogHelper.showAccompanyLevel(this, record_cell_position);
                break;
            case 4:
                recordDialogHelper.showLyricSearch(songInfo, songId, lyricPath);
                recordDialogHelper.dismissSongListDelayed(mainHandler, false);
                break;
            case 5:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_report");
                // Posting 307 comes back through onEventMainThread and hides the bottom badge.
                EventBus.getDefault().post(new RecordEvent(307));
                recordDialogHelper.showErrorReport(songInfo, lyricPath);
                recordDialogHelper.dismissSongListDelayed(mainHandler, false);
                break;
            case 6:
                hideScore = true;
                KtvStatistics.onEventWithValue(hostContext, "ktv_record_click_hide_pitch", "1");
                if (songScoreDelegate != null) {
                    songScoreDelegate.togglePitchView(false);
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 7:
                KtvStatistics.onEventWithValue(hostContext, "ktv_click_record_choose_lyricsposition", "2");
                if (songScoreDelegate != null) {
                    songScoreDelegate.onPitchSettingOn();
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 10:
                ToastUtils.showToast(hostContext, "\u8bf7\u5728\u63d2\u5165\u8033\u673a\u540e\u5f00\u542f\u8033\u8fd4");
                break;
            case 13:
                // When connected, case 13 shows chorus info and never opens the projection dialog.
                if (ConnectionUtils.isConnected()) {
                    recordDialogHelper.showChorusInfo(this, songInfo, chorusOpusInfo, 2);
                    break;
                }
                // Record state 5 is the recording state tested throughout this class. Recording is
                // paused before the projection dialog covers the screen.
                if (PlaybackService.getInstance().getRecordState() == 5) {
                    pauseRecordingAndRefresh();
                }
                new TvProjectionDialog(hostContext, tvProjectionConfig).showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public View getRecordView() {
        return recordIcon;
    }

    private void onBluetoothDisconnected() {
        KtvStatistics.onEvent(hostContext, "ktv_record_bluetooth_disconnect_show");
        bluetoothIcon.setVisibility(View.VISIBLE);
        // The saved device address is cleared so a later connect is treated as a new route, before
        // ear-back and routing are re-evaluated.
        bluetoothHelper.audioAddress = null;
        updateEarbackState(false);
        checkAudioRouteState();
    }

    /**
     * Only the fields needed to rebuild the session are saved. Accompany and chorus info are
     * written only when non-null, so the restore side must tolerate their absence.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        KtvLog.d("RecordFragment", "###onSaveInstanceState");
        outState.putString("recordSourceFile", recordSourceFile);
        outState.putLong("recordSourceFilePartStartTime", partStartTime);
        outState.putLong("recordSourceFilePartEndTime", partEndTime);
        outState.putLong("recordSourceFileLyricDoneTime", lyricDoneTime);
        outState.putInt("recordSourceFileIsSnippet", snippetFlag);
        outState.putLong("record_start", recordStart);
        outState.putLong("record_end", recordEnd);
        outState.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
        if (accompanyControl.getAccompanyInfo() != null) {
            outState.putParcelable(KtvIntent.KEY_ACCOMPANY_INFO, accompanyControl.getAccompanyInfo());
        }
        // fromTing is always saved as false, whatever the original arguments were.
        outState.putBoolean("fromTing", false);
        outState.putInt("come_from", comeFrom);
        if (chorusOpusInfo != null) {
            outState.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
        }
        super.onSaveInstanceState(outState);
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabledFlag = enabled;
    }

    public OriginalSwitchButton getRecordTaskHelper() {
        return recordTaskHelper;
    }

    public RecordDialogHelper getDialogHelper() {
        return recordDialogHelper;
    }

    public long getSongTimestamp() {
        return songTimestamp;
    }

    public long getRecordStartTime() {
        return startTime;
    }

    public long getLyricAdjust() {
        return lyricAdjust;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public boolean isKGFragmentLifeCycleDelay() {
        return true;
    }

    public void setFinishOnResume(boolean flag) {
        this.finishOnResume = flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice helper listener is removed on destroy. Otherwise the manager would keep
        // calling into a dead fragment.
        VoiceHelperManager.getInstance().removeListener(voiceHelperListener);
    }

    /**
     * Reacts to A2DP connect and playback changes and to adapter power changes. Everything is
     * ignored while ConnectionUtils reports connected, Bluetooth is unsupported, or the fragment
     * is detached.
     */
    public class BlueToothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectionUtils.isConnected() && !DeviceInfo.isBluetoothUnsupported() && attached) {
                String action = intent.getAction();
                if (action != null && bluetoothHelper != null) {
                    if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                        // The extra uses BluetoothProfile states: 0 is disconnected and 2 is
                        // connected. A missing extra defaults to 0 and is treated as a disconnect.
                        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        if (state == 0) {
                            onBluetoothDisconnected();
                        } else if (state == 2) {
                            bluetoothIcon.setVisibility(View.INVISIBLE);
                            bluetoothHelper.refreshA2dpState();
                            checkAudioRouteState();
                        }
                    } else if (action.equals("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED")) {
                        // The extra uses A2DP playing states, where 11 is not playing; a missing
                        // extra defaults to that.
                        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 11);
                        bluetoothHelper.onStateChanged(state);
                    } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")
                            && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                        onBluetoothDisconnected();
                    }
                }
            }
        }
    }

    public class AudioFocusChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only focus state 0 is handled. Recording is marked paused-by-call only when a phone
            // call is not idle and recording was active.
            if (intent.getExtras() != null && intent.getExtras().getInt("keyAudioFocusState") == 0) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (telephonyManager != null && telephonyManager.getCallState() != 0) {
                        // isPauseByCall is overwritten on each such broadcast, so it reflects only
                        // the latest focus loss.
                        isPauseByCall = PlaybackService.getInstance().getRecordState() == 5;
                        if (isPauseByCall) {
                            recordBottomBar.setRecording(false);
                        }
                    }
                } catch (SecurityException e) {
                    DebugLog.printException(e);
                }
            }
        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routing is re-checked on every broadcast while attached, before the specific action
            // is handled.
            if (attached) {
                String action = intent.getAction();
                checkAudioRouteState();
                if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                    // Profile 1 is BluetoothProfile.HEADSET. Any state other than 0
                    // (disconnected), including connecting, counts as a headset present.
                    if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(1) == 0) {
                        PlaybackService.getInstance().setHeadsetState(0);
                    } else {
                        PlaybackService.getInstance().setHeadsetState(1);
                    }
                    updateEarbackState(false);
                } else if (intent.hasExtra("state")) {
                    // The wired-plug broadcast carries state 0 for unplugged and 1 for plugged.
                    // Other values change nothing beyond the earlier route check.
                    if (intent.getIntExtra("state", 0) == 0) {
                        KtvLog.d("RecordFragment", "\u62d4\u51fa\u8033\u673a");
                        PlaybackService.getInstance().setHeadsetState(0);
                        // Ear-back is reset only in mode 1 of the original switch button.
                        if (recordTaskHelper != null && recordTaskHelper.getMode() == 1
                                && recordDialogHelper != null) {
                            recordDialogHelper.resetEarback(songScoreDelegate, earbackHelper, true);
                        }
                        checkAudioRouteState();
                        earbackHelper.setHeadsetPlugged(false);
                        updateEarbackState(false);
                        bluetoothHelper.refreshA2dpState();
                        // Force-use sample 3 gets an extra long toast after unplugging.
                        if (KTVAudioManager.getForceUseSample() == 3) {
                            ToastUtils.showLongToast(hostContext,
                                    "\u8be5\u673a\u578b\u62d4\u51fa\u8033\u673a\u5f55\u5531\u6548\u679c\u4f1a\u964d\u4f4e\uff0c\u5efa\u8bae\u63d2\u4e0a\u8033\u673a\u5f55\u5531");
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        earbackHelper.setHeadsetPlugged(true);
                        KtvLog.d("RecordFragment", "\u63d2\u5165\u8033\u673a");
                        KtvStatistics.onEvent(hostContext, "ktv_record_headset");
                        PlaybackService.getInstance().setHeadsetState(1);
                        // Saved ear-back is restored on plug-in only when needRestoreEarback was
                        // set earlier.
                        if (needRestoreEarback) {
                            updateEarbackState(false);
                            earbackHelper.restoreEarback();
                        }
                        checkAudioRouteState();
                    }
                }
            }
        }
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the app's own headset-control action is handled, and only while attached.
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control") && attached) {
                String cmd = intent.getStringExtra("command");
                // Both togglepause commands behave the same way: pause if recording, otherwise
                // close the record menu and permission tips.
                if ("togglepause".equals(cmd)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        pauseRecordingAndRefresh();
                    } else {
                        if (recordDialogHelper != null) {
                            recordDialogHelper.dismissRecordMenu();
                            recordDialogHelper.dismissPermissionTips();
                        }
                    }
                } else if ("pause".equals(cmd)) {
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        pauseRecordingAndRefresh();
                    }
                } else if ("play".equals(cmd)) {
                    // Play always clears the badge before resuming, whatever the current record
                    // state.
                    if (recordBottomBar != null) {
                        recordBottomBar.setBadgeVisible(false);
                    }
                    resumeRecording();
                } else if ("stop".equals(cmd)) {
                    if (DebugLog.isDebug)
                        DebugLog.d("RecordFragment", "mIsRecording:" + PlaybackService.getInstance().getRecordState());
                    // Stop takes effect only while recording; in any other state it is a no-op.
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        stopRecording();
                    }
                }
            }
        }

    }

    /**
     * The service-side callbacks are static and hold the fragment weakly, so a registered binder
     * stub does not keep a destroyed fragment alive. After collection, calls are silently dropped.
     */
    public static class StartRecordCallback extends OnStartRecordListener.Stub {

        private WeakReference<RecordFragment> mFragment;

        StartRecordCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.d("RecordFragment", "onStartRecord");
            if (mFragment.get() != null) {
                mFragment.get().onRecordStarted();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> mFragment;

        RecordStopCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        @Override
        public void onReady() throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecordStopped();
            }
        }
    }

    public static class PreparedCallback extends OnPreparedListener.Stub {

        private WeakReference<RecordFragment> mFragment;

        PreparedCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.d("RecordFragment", "onPrepared");
            if (mFragment.get() != null) {
                mFragment.get().onPlayerPrepared();
            }
        }

    }

    public static class CompletionCallback extends CompletionListener.Stub {

        private WeakReference<RecordFragment> mFragment;

        CompletionCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecordFinished();
            }
        }

    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {

        private WeakReference<RecordFragment> mFragment;

        PlayerErrorCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.d("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (mFragment.get() != null) {
                KtvLog.d("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                mFragment.get().onPlayerError(what, extra);
            }
        }

    }

    public static class PlayerEventCallback extends InfoListener.Stub {

        private WeakReference<RecordFragment> mFragment;

        PlayerEventCallback(RecordFragment f) {
            mFragment = new WeakReference<RecordFragment>(f);
        }

        /**
         * Progress and duration are passed through unchanged to onRecorderEvent.
         */
        @Override
        public void onProgress(int progress, int duration) throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecorderEvent(progress, duration);
            }
        }

    }

}
