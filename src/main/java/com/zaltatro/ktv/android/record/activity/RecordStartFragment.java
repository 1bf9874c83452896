/*
 * Shows the lyric preview screen before recording. It reads the song from the fragment arguments,
 * fetches its lyrics asynchronously through LyricHelper, and plays them from the segment start in
 * a three-row lyric view bound to the shared LyricController. A slide switch, whose state is
 * restored from and saved to CommonPrefs, decides where the next button goes: RecordClimaxFragment
 * with the segment bounds, or RecordFragment with the arguments unchanged. A bouncing guide view
 * points eligible users toward the switch. onViewCreated fixes the call order: the controller must
 * exist before initViews binds the view, and the views must exist before parseArguments fills
 * them.
 */
package com.zaltatro.ktv.android.record.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.ModuleId;
import com.zaltatro.common.statistics.trace.task.StatEvent;
import com.zaltatro.common.statistics.trace.task.StatKeys;
import com.zaltatro.common.statistics.trace.StatTracker;
import com.zaltatro.common.utils.KGChildUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.DrawableBuilder;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.prefs.CommonPrefs;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.render.lang.LyricLanguage;
import com.zaltatro.framework.setting.store.SettingsStore;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.uilib.widget.button.imagebutton.KGUIButton;
import com.zaltatro.uilib.widget.imageview.KGUIImageView;

/**
 * 录歌歌词预览页
 */
@ModuleId(id = 391343823)
public class RecordStartFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    //提示文本
    private View playTipLayout;
    //下一步
    protected KGUIButton nextButton;
    //歌词控件
    private KtvNewLyricView lyricView;
    /**
     * Shows loading or error text in place of the lyric view; the two are toggled so only one is
     * visible.
     */
    private TextView lyricStatusText;
    //歌曲信息
    private SongInfo songInfo;
    private boolean hasSongInfo;
    private Bundle arguments;
    private KGUIImageView coverImage;
    private TextView titleText;
    private ImageView closeButton;
    /**
     * Shared controller from getInstance; it is bound to lyricView in initViews and released in
     * onDestroyView.
     */
    private LyricController lyricLoader;
    private String musicFilePath;
    /**
     * Cache key passed to the lyric request; it starts at "0" and is replaced by the key returned
     * in onLyricReady.
     */
    public String lyricId = "0";
    private long lyricOffset = 0;
    private KGSlideMenuSkinLayout slideSwitch;
    /**
     * Mirrors the slide switch; true sends the next button to the climax page, false to the full
     * recording page.
     */
    private boolean switchChecked;
    private View guideView;
    public String logTag = "RecordStartFragment";
    private LyricData lyricData;
    /**
     * Segment bounds copied from the shared sing work info. Both stay 0 when there is no segment,
     * which makes begin < end false and turns off segment handling.
     */
    private long segmentBegin;
    private long segmentEnd;
    /**
     * Created lazily in startGuideAnimation and reset to null in onDestroyView, while the listener
     * below is created once and kept.
     */
    private ValueAnimator guideAnimator;
    private ValueAnimator.AnimatorUpdateListener guideUpdateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_record_start_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a show event each time the view is created.
        StatTracker.track(new StatEvent(StatKeys.RECORD_START_SHOW).build());
        arguments = getArguments();
        lyricLoader = LyricController.getInstance();
        initViews();
        parseArguments();
        loadCover();
        // The tip is considered only when a valid segment exists and the song has an original
        // track; songInfo is null here if the song key was absent or parseArguments called
        // finish().
        if (segmentBegin < segmentEnd && !(songInfo == null || !songInfo.hasOriginal())) {
            // If the shared sing work info says the guide was already shown, control falls through
            // to the reset below.
            if (!KGChildUtil.getInstance().getSingWorkInfo().guideShown) {
                showChildTip();
                return;
            }
        }
        // Reached in every other case: it forces the switch off for this visit and hides the tip.
        hideGuideAndReset();
    }

    private void initViews() {
        guideView = findViewById(R.id.ktv_ugc_sing_tip_view);
        playTipLayout = findViewById(R.id.play_tip_layout);
        nextButton = (KGUIButton) findViewById(R.id.uk_ktv_rec_next);
        nextButton.setOnClickListener(this);
        slideSwitch = (KGSlideMenuSkinLayout) findViewById(R.id.ktv_ugc_sing_switch);
        slideSwitch.setOnClickListener(this);

        slideSwitch.setNormalDb(DrawableBuilder.builder()
                .radius(20)
                .color(Color.parseColor("#989898"))
                .build());
        coverImage = (KGUIImageView) findViewById(R.id.uk_ktv_record_slide_cover);
        titleText = (TextView) findViewById(R.id.uk_title);
        closeButton = (ImageView) findViewById(R.id.uk_ktv_title_close);
        closeButton.setOnClickListener(this);

        lyricView = (KtvNewLyricView) findViewById(R.id.ktv_record_lyric_view);
        lyricView.setLanguage(LyricLanguage.DEFAULT);
        lyricView.setDefaultMsg(getString(R.string.ktv_lyric_default_msg));
        lyricView.setCellMargin(DimenUtils.dpToPx(context, 18f));
        lyricView.setCellRowMargin(DimenUtils.dpToPx(context, 0f));
        lyricView.setTextSize(DimenUtils.dpToPx(context, 19f));
        lyricView.setPlayFrontColor(ThemeHelper.getAccentColor());
        lyricView.setRowPadding(0, 0);
        lyricView.setNeedRenderInTouch(true);
        lyricView.setNotPlayColor(getResources().getColor(R.color.ktv_lyric_not_play_color));
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(0xFFFFFFFF);
        lyricView.setFadeMode(false);
        lyricView.setLongClickable(true);
        lyricView.setCanSlide(false);
        lyricView.setMaxRow(3);

        // Needs lyricLoader, so onViewCreated assigns it before calling initViews.
        lyricLoader.bindLyricView(lyricView);

        lyricStatusText = (TextView) findViewById(R.id.tv_lyric_status_msg);

        // -1 means no choice has been saved yet; onClick stores 1 or 0 after each toggle.
        int settingSwitch = CommonPrefs.getInstance().getChildSwitch();
        if (LogUtils.enabled) {
            LogUtils.log("yyt_log", "get switch state" + settingSwitch);
        }
        if (settingSwitch == -1) {
            // 首次进入，尚无本地记录
            switchChecked = KGChildUtil.isSmallChild();
        } else {
            switchChecked = settingSwitch == 1;
        }
        slideSwitch.setChecked(switchChecked);
        slideSwitch.refreshSkin();
    }

    private void showChildTip() {
        playTipLayout.setVisibility(View.VISIBLE);
        startGuideAnimation();
    }

    private boolean startGuideAnimation() {
        // The guide applies when no local baby info is set or the child is small, and only while
        // the switch is off. For example, switch off with no baby info shows it, and switch on
        // never does.
        boolean hasGuide = (!KGChildUtil.hasSetLocalBabyInfo() ||
                KGChildUtil.isSmallChild()) && !switchChecked;
        if (hasGuide) {
            guideView.setVisibility(View.VISIBLE);
            // Marks the child guide as shown in SettingsStore as soon as it appears.
            SettingsStore.getInstance().setChildGuideShown(true);

            if (guideAnimator == null) {
                // Animates from 0 to 10dp and back to 0 every 1500 ms, repeated forever at
                // constant speed.
                guideAnimator = ValueAnimator.
                        ofFloat(0.0f, DimenUtils.dpToPxFloat(10.0f), 0.0f).
                        setDuration(1500);
            }
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimator.setInterpolator(new LinearInterpolator());
            if (guideUpdateListener == null) {
                guideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Subtracting 5dp centres the bounce: an animated 0 gives -5dp, and the
                        // 10dp peak gives +5dp.
                        guideView.setTranslationY(value - DimenUtils.dpToPxFloat(5f));
                    }
                };
            }
            guideAnimator.addUpdateListener(guideUpdateListener);
            guideAnimator.start();

        }
        return hasGuide;
    }

    private void hideGuideAndReset() {
        // Overrides the state read from CommonPrefs in initViews without saving it, so the next
        // button leads to RecordFragment unless the user toggles.
        switchChecked = false;
        slideSwitch.setChecked(switchChecked);
        slideSwitch.refreshSkin();
        playTipLayout.setVisibility(View.GONE);
        // Same id as guideView, looked up again.
        findViewById(R.id.ktv_ugc_sing_tip_view).setVisibility(View.GONE);
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
    }

    private void parseArguments() {
        // When the key is absent nothing is loaded and songInfo stays null.
        hasSongInfo = arguments.containsKey(KtvIntent.KEY_SONG_INFO);
        if (hasSongInfo) {
            songInfo = arguments.getParcelable(KtvIntent.KEY_SONG_INFO);
            // A present but null song closes the page; onViewCreated still continues after this
            // returns.
            if (songInfo == null) {
                finish();
                return;
            }
            if (KGChildUtil.getInstance().getSingWorkInfo().segment != null) {
                segmentBegin = KGChildUtil.getInstance().getSingWorkInfo().segment.segmentBegin;
                segmentEnd = KGChildUtil.getInstance().getSingWorkInfo().segment.segmentEnd;
            }
            if (segmentBegin < segmentEnd) {
                // Millisecond bounds are narrowed to int for the lyric view.
                lyricView.setSegment((int) segmentBegin, (int) segmentEnd);
            }
            musicFilePath = arguments.getString(KtvIntent.KEY_ACCOMPANY_PATH);
            // Only warns with a toast; loading continues even when the accompaniment file is
            // missing.
            checkAccompanimentFile();
            // The title reads singer, a hyphen, then the song name with its tag.
            titleText.setText(String.format("%s-%s", songInfo.getSingerName(), songInfo.getSongNameWithTag()));
            loadLyrics();
        }
    }

    private void checkAccompanimentFile() {
        if (!FileUtils.exists(musicFilePath)) {
            ToastUtils.showError(KGCommonApplication.getContext(),
                    "伴奏文件不存在，请退出重试或删除伴奏重新下载");
        }
    }

    private void loadLyrics() {
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long duration = songInfo.getPlayTime();
        final String hashKey = songInfo.getHashKey();

        LyricHelper.LyricCallback callback = new LyricHelper.LyricCallback() {

            @Override
            public void onStatus(int status) {
                // The callback may arrive after the fragment is gone; isAlive stops it from
                // touching released views.
                if (!isAlive()) return;
                showLyricError(status);
            }

            @Override
            public void onLyricReady(String lyricPath, String cacheKey) {
                if (!isAlive()) return;
                showLyricsView();
                // Later requests from this page pass this returned cache key.
                lyricId = cacheKey;
                lyricOffset = LyricHelper.resolveLyricAdjust(lyricId,
                        hashKey, songInfo != null ? songInfo.getSongId() : 0);
                applyLyricData(lyricPath, false);
            }

        };
        // Loading text is shown before the request, so the lyric view stays hidden until a result
        // arrives.
        showLyricLoading();
        // Results come back through onStatus on failure or onLyricReady with the file path and
        // cache key.
        LyricHelper.getLyricWithCacheKey(lyricId,context,
                songInfo.getSongId(),
                singerName,
                songName,
                duration,
                hashKey,
                3,
                callback);

    }

    private void showLyricLoading() {
        lyricStatusText.setText("正在获取歌词...");
        lyricStatusText.setVisibility(View.VISIBLE);
        lyricView.setVisibility(View.GONE);
    }

    private void showLyricError(int status) {
        // Status 1 shows the no-lyrics-yet message; every other status shows the generic failure
        // text.
        if (status == 1) {
            lyricStatusText.setText("暂无歌词，运营妹纸会尽快补上哒");
        } else {
            lyricStatusText.setText("哎哟，获取歌词失败了");
        }
        lyricStatusText.setVisibility(View.VISIBLE);
        lyricView.setVisibility(View.GONE);
    }

    private void showLyricsView() {
        lyricStatusText.setVisibility(View.GONE);
        lyricView.setVisibility(View.VISIBLE);
    }

    private void applyLyricData(String lyricPath, boolean isLocal) {
        LyricLoadResult result = lyricLoader.loadLyric(lyricPath);
        // A null result returns silently, leaving the lyric view visible but empty.
        if (result == null) {
            return;
        }
        KtvLogger.log("loadLyricData", "mLyricData:" + (result.lyricData == null) + " info:error:" + result.hasError + " info:");
        if (result.hasError || result.lyricData == null) {
            //解析失败，删除缓存
            FileUtils.delete(lyricPath);
            ToastUtils.showWarning(context, "歌词数据异常");
        } else {
            lyricData = result.lyricData;
            // Leading unmarked lines are removed. A null return means nothing usable remains,
            // which is reported to APM and leaves the controller without new data.
            lyricData = LyricDataUtil.stripLeadingUnmarked(lyricData);
            if (lyricData == null) {
                ApmReporter.reportError(ApmDataEnum.APM_KTV_RECORD_LYRIC, "02", 5, true);
                return;
            }
            lyricLoader.setLyricData(lyricData);
            // Playback starts at the segment begin time, or at 0 when the shared info has no
            // segment.
            long lyricSegment = (KGChildUtil.getInstance().getSingWorkInfo().segment == null ? 0 : KGChildUtil.getInstance().getSingWorkInfo().segment.segmentBegin);
            lyricLoader.setStartTime(lyricSegment);
            lyricLoader.start();
        }
    }

    private void loadCover() {
        // The cover URL comes from the shared sing work info, not from songInfo; Glide shows the
        // default cover if loading fails.
        String url = KGChildUtil.getInstance().getSingWorkInfo().coverUrl;
        try {
            Glide.with(this).load(url).error
                    (R.drawable.ktv_record_default_cover).into(coverImage);
        }
        catch (OutOfMemoryError e) {
            // 内存不足时不显示封面
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.uk_ktv_title_close) {
            finish();
        } else if (i == R.id.ktv_ugc_sing_switch) {
            switchChecked = !switchChecked;
            slideSwitch.setChecked(switchChecked);
            slideSwitch.refreshSkin();
            // Saving 1 or 0 means later visits skip the isSmallChild default in initViews.
            CommonPrefs.getInstance().setChildSwitch(switchChecked ? 1 : 0);
            StatTracker.track(new StatEvent(StatKeys.RECORD_START_SWITCH_CLICK).setVar("svar1", switchChecked ? "开启" : "关闭").build());
            // Turning the switch on hides the guide; turning it off re-checks the guide conditions
            // and may show it again.
            if (switchChecked) {
                if (guideView != null) {
                    guideView.setVisibility(View.GONE);
                }
            } else {
                startGuideAnimation();
            }
        } else if (i == R.id.uk_ktv_rec_next) {
            StatTracker.track(new StatEvent(StatKeys.RECORD_START_NEXT_CLICK).build());
            if (switchChecked) {
                // getArguments returns this fragment's own bundle, so the segment bounds are
                // written into it before it is passed on; without a segment both are 0.
                Bundle recordClimaxArgs = getArguments();
                recordClimaxArgs.putLong("record_start", segmentBegin);
                recordClimaxArgs.putLong("record_end", segmentEnd);
                replaceFragment(RecordClimaxFragment.class, recordClimaxArgs);
            }
            else {
                replaceFragment(RecordFragment.class, getArguments());
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (lyricLoader != null) {
            // Releases the shared controller bound in initViews.
            lyricLoader.release();
        }
        if (guideAnimator != null) {
            // Removing the listeners and nulling the animator means a later startGuideAnimation
            // builds a fresh animator and adds the kept listener to it.
            guideAnimator.removeAllUpdateListeners();
            guideAnimator.cancel();
            guideAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isTitleBarShown() {
        // The layout provides its own title text and close button, so the base title bar is
        // hidden.
        return false;
    }

    @Override
    public int getPageDurationBITypeId() {
        return 20284;
    }

    @Override
    protected boolean isAutoRegisterEventBus() {
        // Opts out of the base class's EventBus registration; the next override likewise opts out
        // of phone-state listening.
        return false;
    }

    @Override
    protected boolean listenPhoneState() {
        return false;
    }
}
