/*
 * Lets the user choose which lyric lines of a recording to keep and a trim mode, then trims the
 * recording and hands the result back. It reads a TrimmingInfo, lyric data and a record range from
 * its arguments, and closes itself if the TrimmingInfo is missing. It passes that state to two
 * delegates: one for lyric selection and preview playback, one for mode and score. Trimming is
 * started through the lyric delegate and reported back as RecordTrimEvent events on the main
 * thread. On completion the trimmed files replace the originals, the output path is stored in
 * TrimmingInfo, and TrimmingInfo is posted back on the EventBus.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ThreadPool;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.MenuStateListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.RecordPaths;
import com.zaltatro.ktv.android.common.utils.JsonUtil;
import com.zaltatro.ktv.android.common.utils.SetUtil;
import com.zaltatro.ktv.android.record.event.RecordTrimEvent;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.TrimLyricData;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.android.record.helper.TrimLyricDelegate;
import com.zaltatro.ktv.android.record.helper.TrimModeDelegate;
import com.zaltatro.ktv.android.record.helper.TrimLyricUtil;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.utils.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.FileSuffixUtil;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ModuleVersion(value = 968284429)
public class RecordTrimFragment extends KtvBaseTitleFragment implements View.OnClickListener, MenuStateListener.OnBackClickListener {
    private TextView firstModeText;
    private TextView secondModeText;
    private KGSlideMenuSkinLayout trimSwitch;
    /**
     * Selection restored from the stored trim JSON. It stays null when no JSON was stored or
     * parsing failed, and then confirm treats the selection as changed.
     */
    private Set<Integer> savedSelectSet;
    /**
     * Built from the lyric data and the vocal file's time codes, or restored from JSON. It is
     * shared with the lyric delegate and the score update, and is serialized on save.
     */
    private Map<Integer, List<Integer>> trimmingMap;
    private LyricData lyricData;
    private TrimmingInfo trimmingInfo;
    private Button confirmButton;
    private View modeContainer;
    private TrimLyricDelegate trimLyricDelegate;
    private TrimModeDelegate trimModeDelegate;
    private TextView lyricErrorReportText;
    private long recordStart;
    /**
     * The default equals Integer.MAX_VALUE, the same fallback readArguments uses when the argument
     * is absent.
     */
    private long recordEnd = 2147483647L;
    private long lyricAdjust;
    private int displayMode;
    private String songName;
    private String singerName;
    private SongScoreCollectEntity scoreCollectEntity;
    /**
     * Trim mode on entry. Confirm and trim completion compare against it to see whether the mode
     * changed, and confirm restores it when the selection is empty.
     */
    private int originalTrimMode;
    /**
     * Set when a call arrives while the player is playing, so playback is resumed only if this
     * page paused it.
     */
    private boolean pausedByCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KtvPlayerManager.getInstance().stop();
        trimLyricDelegate = new TrimLyricDelegate(this);
        trimModeDelegate = new TrimModeDelegate(this);
        addDelegate(trimLyricDelegate);
        addDelegate(trimModeDelegate);
    }

    /**
     * Callers must make sure getArguments() is non-null, as onViewCreated does before calling
     * this. A missing start or adjust defaults to 0. displayMode is always set to 1 here.
     */
    private void readArguments() {
        lyricData = (LyricData) getArguments().getParcelable("lyricData");
        recordStart = getArguments().getLong("record_start", 0);
        recordEnd = getArguments().getLong("record_end", 2147483647L);
        lyricAdjust = getArguments().getLong("lyricAdjust", 0);
        trimmingInfo = (TrimmingInfo) getArguments().getParcelable("KEY_KTV_TRIMMING");
        songName = getArguments().getString("songName");
        singerName = getArguments().getString("singerName");
        displayMode = 1;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_record_trim_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData, onClick and onFragmentFirstStart all dereference trimmingInfo. So without it a
        // toast is shown and the page closes before any delegate or view is set up.
        if (getArguments() == null || !getArguments().containsKey("KEY_KTV_TRIMMING") || getArguments().getParcelable("KEY_KTV_TRIMMING") == null) {
            ToastUtils.showToast(KGCommonApplication.getContext(), "\u53c2\u6570\u5f02\u5e38");
            closePage();
            return;
        }
        // Must run first, because initData and the delegates read the fields it fills.
        readArguments();
        initDelegates();
        getTitleDelegate().setupTitle();
        initView(view);
        initData();
        getTitleDelegate().setOnBackClickListener(this);
    }

    private void initView(View view) {
        trimLyricDelegate.initView(view);
        trimModeDelegate.initView(view);
        confirmButton = (Button) view.findViewById(AppResources.id.ktv_trim_confirm);
        trimSwitch = (KGSlideMenuSkinLayout) view.findViewById(AppResources.id.ktv_trim_switch);
        trimSwitch.setSkinEnable(false);
        firstModeText = (TextView) view.findViewById(AppResources.id.ktv_trim_mode_first);
        secondModeText = (TextView) view.findViewById(AppResources.id.ktv_trim_mode_second);
        modeContainer = view.findViewById(AppResources.id.ktv_trim_mode_layout);
        lyricErrorReportText = (TextView) view.findViewById(AppResources.id.ktv_lyric_error_report);
        confirmButton.setOnClickListener(this);
        trimSwitch.setOnClickListener(this);
        lyricErrorReportText.setOnClickListener(this);
        firstModeText.setOnClickListener(this);
        secondModeText.setOnClickListener(this);
        // The switch starts checked, so trimming and mode selection begin enabled.
        trimSwitch.setChecked(true);
        trimSwitch.refreshState();
    }

    private void initData() {
        // Captured before any mode click can change trimmingInfo, so later comparisons see the
        // entry mode.
        originalTrimMode = trimmingInfo.getTrimMode();
        trimLyricDelegate.setRecordRange(lyricAdjust, recordStart, recordEnd);
        trimLyricDelegate.setTrimmingInfo(trimmingInfo, lyricData);
        trimModeDelegate.setTrimmingInfo(trimmingInfo);
        // The score entity is optional; when it is absent it stays null and is passed as null to
        // score updates.
        if (getArguments() != null && getArguments().containsKey(KtvIntent.SONG_SCORE_COLLECT) && getArguments().getParcelable(KtvIntent.SONG_SCORE_COLLECT) != null) {
            scoreCollectEntity = (SongScoreCollectEntity) getArguments().getParcelable(KtvIntent.SONG_SCORE_COLLECT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trimLyricDelegate != null) {
            trimLyricDelegate.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trimLyricDelegate != null) {
            trimLyricDelegate.pause();
        }
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.ktv_trim_switch) {
            // Turning the switch off disables both delegates and dims the mode area to alpha 0.5.
            // Turning it on reverses both.
            if (trimSwitch.isChecked()) {
                trimLyricDelegate.disableTrim();
                trimModeDelegate.disableMode();
                trimSwitch.setChecked(false);
                modeContainer.setAlpha(0.5f);
            } else {
                trimLyricDelegate.enableTrim();
                trimModeDelegate.enableMode();
                trimSwitch.setChecked(true);
                modeContainer.setAlpha(1.0f);
            }
            trimSwitch.refreshState();
        } else if (id == AppResources.id.ktv_trim_mode_second) {
            // A mode change happens only when the target differs from the current mode, trimming
            // is switched on, and no click came within the last 600 ms. The view is updated before
            // switchMode runs.
            if (trimmingInfo.getTrimMode() != 1002 && trimSwitch.isChecked() && !ClickThrottle.isFastClick(600)) {
                trimModeDelegate.updateModeView(1002);
                trimModeDelegate.switchMode(1002);
            }
        } else if (id == AppResources.id.ktv_trim_mode_first) {
            if (trimmingInfo.getTrimMode() != 1001 && trimSwitch.isChecked() && !ClickThrottle.isFastClick(600)) {
                trimModeDelegate.updateModeView(1001);
                trimModeDelegate.switchMode(1001);
            }
        } else if (id == AppResources.id.ktv_trim_confirm) {
            onConfirmClick();
        } else if (id == AppResources.id.ktv_lyric_error_report) {
            // Opens the lyric error report, naming the file "singer-song" from the two argument
            // strings.
            Bundle bundle = new Bundle();
            bundle.putString("fileName", singerName + "-" + songName);
            bundle.putInt("comeFrom", 1);
            bundle.putString("filePath", RecordPaths.LYRIC_PATH);
            FragmentNavigator.startFragment(RecordLyricErrorReportFragment.class, bundle);
        }
    }

    /**
     * Chooses between starting a new trim and returning the current result, with a 1000 ms click
     * throttle. For example, a restored set {2,3} confirmed unchanged in the same mode is posted
     * straight back, while {2,3,4} starts a new trim.
     */
    private void onConfirmClick() {
        if (!ClickThrottle.isFastClick(1000)) {
            Set<Integer> selectSet = trimLyricDelegate.getSelectSet();
            // An empty selection switches trimming off and restores the entry mode. The later
            // checks then post the result without trimming.
            if (CollectionUtils.isEmpty(selectSet)) {
                trimmingInfo.setTrimEnable(0);
                trimmingInfo.setTrimMode(originalTrimMode);
            }
            // Starts true. It is cleared below when no saved selection exists, the sets differ, or
            // the mode differs from the entry mode.
            boolean unchanged = true;
            // If no trimmed file path exists yet but trimming is on, a trim always starts,
            // whatever changed.
            if (TextUtils.isEmpty(trimmingInfo.getTrimPath()) && trimmingInfo.getTrimEnable() == 1) {
                saveTrimLyricData(selectSet);
                return;
            }
            if (savedSelectSet == null || !SetUtil.isEqual(selectSet, savedSelectSet) || originalTrimMode != trimmingInfo.getTrimMode()) {
                unchanged = false;
            }
            if (trimmingInfo.isTrimDone() || trimmingInfo.getTrimEnable() == 0 || unchanged) {
                postResultAndFinish();
            } else {
                saveTrimLyricData(selectSet);
            }
        }
    }

    /**
     * Stores the selection and current trimmingMap as JSON in TrimmingInfo before trimming starts,
     * so onFragmentFirstStart can restore both on a later visit.
     */
    private void saveTrimLyricData(Set<Integer> selectSet) {
        TrimLyricData trimLyricData = new TrimLyricData();
        trimLyricData.setSelectSet(selectSet);
        trimLyricData.setTrimmingMap(trimmingMap);
        trimmingInfo.setTrimLyricJson(JsonUtil.toJson(trimLyricData));
        trimLyricDelegate.startTrim();
    }

    public void onEventMainThread(RecordTrimEvent event) {
        // Events are dropped once the fragment is no longer alive.
        if (isAlive() && event != null) {
            switch (event.event) {
                case 17:
                    onTrimDone();
                    return;
                case 20:
                    // obj tells whether to read time codes from the trimmed vocal file (true) or
                    // the original one (false).
                    boolean isInner = ((Boolean) event.obj).booleanValue();
                    ArrayList<Float> timeCodes = TrimLyricUtil.readTimeCodes(isInner ? RecordPaths.VOCAL_PATH + RecordPaths.TRIM_SUFFIX : RecordPaths.VOCAL_PATH);
                    // The map is rebuilt and pushed to the lyric delegate, the preview pauses, and
                    // the delegate is told which vocal file to use from now on.
                    trimmingMap = TrimLyricUtil.buildTrimmingMap(lyricData, timeCodes);
                    if (event.refreshScore) {
                        trimModeDelegate.updateScore(scoreCollectEntity, trimmingMap, null);
                    }
                    trimLyricDelegate.setTrimmingMap(trimmingMap);
                    trimLyricDelegate.pause();
                    trimLyricDelegate.setUseTrimmedFile(isInner);
                    return;
                case 21:
                    // Pauses the preview and stops the shared player.
                    if (trimLyricDelegate != null) {
                        trimLyricDelegate.pause();
                    }
                    KtvPlayerManager.getInstance().stop();
                    return;
                default:
                    return;
            }
        }
    }

    private void onTrimDone() {
        // Only when the mode changed is the score entity recomputed from the trimming map and
        // selection, and the trimmed files moved over the originals.
        if (trimmingInfo.getTrimMode() != originalTrimMode) {
            if (scoreCollectEntity != null) {
                SongScoreHelper.getTrimScoreEntity(1, scoreCollectEntity, scoreCollectEntity, trimmingMap, trimLyricDelegate.getSelectSet());
            }
            handleTrimFiles(true);

        }
        if (trimLyricDelegate != null && trimmingInfo != null && FileUtil.isExist(RecordPaths.TRIM_OUTPUT_PATH)) {
            // A path is assigned only on the first completion. The output is renamed, or copied if
            // renaming fails, to TRIM_OUTPUT_PATH plus the current milliseconds plus the suffix.
            if (StringUtils.isEmpty(trimmingInfo.getTrimPath())) {
                String fileName = FileSuffixUtil.getSuffix();
                String newPath = RecordPaths.TRIM_OUTPUT_PATH + System.currentTimeMillis() + fileName;
                if (FileUtil.renameFile(RecordPaths.TRIM_OUTPUT_PATH, newPath) || FileUtil.copyFile(RecordPaths.TRIM_OUTPUT_PATH, newPath)) {
                    trimmingInfo.setTrimPath(newPath);
                }
            }
        }
        // The result is posted even when no output file exists or the rename and copy both failed.
        postResultAndFinish();
    }

    /**
     * Pairs the origin, accompaniment and vocal paths with their TRIM_SUFFIX variants. With
     * needDelete false the variants are only deleted, which clears leftovers on first start and
     * when the view is destroyed.
     */
    private void handleTrimFiles(boolean needDelete) {
        String newOriPath = RecordPaths.ORIGIN_PATH + RecordPaths.TRIM_SUFFIX;
        String newBkPath = RecordPaths.ACCOMPANY_PATH + RecordPaths.TRIM_SUFFIX;
        String newVocalPath = RecordPaths.VOCAL_PATH + RecordPaths.TRIM_SUFFIX;
        handleTrimFile(RecordPaths.ORIGIN_PATH, newOriPath, needDelete);
        handleTrimFile(RecordPaths.ACCOMPANY_PATH, newBkPath, needDelete);
        handleTrimFile(RecordPaths.VOCAL_PATH, newVocalPath, needDelete);
    }

    // Optionally moves the trimmed file over the original, then removes the trimmed file
    private void handleTrimFile(String orinPath, String newPath, boolean needDelete) {
        if (FileUtil.isExist(newPath)) {
            // Renaming is tried first and copying only if renaming fails. The log line is written
            // only when one of them succeeded and caching is enabled.
            if (needDelete && ((FileUtil.renameFile(newPath, orinPath) || FileUtil.copyFile(newPath, orinPath)) && CacheUtils.isEnabled())) {
                CacheUtils.log("orinPath:" + orinPath + " newPath:" + newPath);
            }
            // The trimmed file is deleted whether or not moving it succeeded.
            FileUtil.deleteFile(new File(newPath));
        }
    }

    private void postResultAndFinish() {
        // Posts code 16 carrying TrimmingInfo; the receiver gets the same object this page
        // modified.
        EventBus.getDefault().post(new RecordTrimEvent(16, trimmingInfo));
        finish();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // With no stored JSON, the map is built fresh from the untrimmed vocal file. Otherwise the
        // selection and map come from the JSON, and the selection is handed to the lyric delegate.
        if (TextUtils.isEmpty(trimmingInfo.getTrimLyricJson())) {
            ArrayList<Float> timeCodes = TrimLyricUtil.readTimeCodes(RecordPaths.VOCAL_PATH);
            trimmingMap = TrimLyricUtil.buildTrimmingMap(lyricData, timeCodes);
        } else {
            try {
                TrimLyricData trimLyricData = JsonUtil.fromJson(trimmingInfo.getTrimLyricJson(), TrimLyricData.class);
                savedSelectSet = trimLyricData.getSelectSet();
                trimmingMap = trimLyricData.getTrimmingMap();
                trimLyricDelegate.setSelectSet(savedSelectSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Leftover trimmed files are cleared before the map is pushed and preview playback starts.
        handleTrimFiles(false);
        trimLyricDelegate.setTrimmingMap(trimmingMap);
        trimLyricDelegate.refreshLyric();
        trimLyricDelegate.startPlay();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        trimLyricDelegate.refreshLyric();
    }

    @Override
    public void onBackClick(View v) {
        // Leaving by back posts code 18 instead of TrimmingInfo, so the caller gets no trim
        // result.
        finish();
        EventBus.getDefault().post(new RecordTrimEvent(18));
    }

    @Override
    public void onCallStateChanged(int flag, String s) {
        super.onCallStateChanged(flag, s);
        // Call changes are handled only while the page is in the foreground.
        if (isForeground) {
            switch (flag) {
                case 0:
                    if (pausedByCall) {
                        // Resumes the player 1000 ms after flag 0, and only if flag 1 had paused
                        // it here.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KtvPlayerManager.getInstance().resume();
                            }
                        }, 1000);
                    }
                    if (trimLyricDelegate != null) {
                        trimLyricDelegate.onCallStateChanged();
                        return;
                    }
                    return;
                case 1:
                    boolean isPlaying;
                    if (KtvPlayerManager.getInstance().getState() == 5) {
                        isPlaying = true;
                    } else {
                        isPlaying = false;
                    }
                    // Overwritten on each flag 1, so it reflects whether the player was in state 5
                    // at the latest call.
                    pausedByCall = isPlaying;
                    if (pausedByCall) {
                        KtvPlayerManager.getInstance().pause();
                    }
                    if (trimLyricDelegate != null) {
                        trimLyricDelegate.onCallStateChanged();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears leftover trimmed files on a ThreadPool worker rather than the main thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RecordTrimFragment.this.handleTrimFiles(false);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getArguments() != null) {
            // Copies the arguments into the saved state, so it carries the same keys readArguments
            // and onViewCreated look for.
            outState.putAll(getArguments());
        }
        super.onSaveInstanceState(outState);
    }
}
