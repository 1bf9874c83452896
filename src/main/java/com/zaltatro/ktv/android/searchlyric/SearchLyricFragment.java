/*
 * Lets the user search candidate lyrics for a song by song name and singer name, page through them
 * while the song's mp3 plays, and bind one to the song. onViewCreated reads the arguments into
 * fields and input boxes, then shows the loading state. The first start sizes the pager, starts
 * playback and runs the first search. Each search callback loads at most 10 candidates into the
 * adapter and shows page 0; page changes update the "n/total" indicator and the adapter's
 * selection. Choosing a candidate whose lyric file is on disk syncs a LyricInfo, posts
 * LyricSelectedEvent and, through handler message 1, shows a toast and closes the screen.
 */
package com.zaltatro.ktv.android.searchlyric;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.skinpro.keys.SkinBitmapKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCornerImageButton;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.lyric.LyricSelectedEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.searchlyric.adapter.SearchLyricAdapter;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.LyricResult;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchLyricFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private KtvEmptyView emptyView;
    private KtvClearEditText songNameInput;
    private KtvClearEditText singerNameInput;
    private SkinCornerImageButton searchButton;
    private View resultContainer;
    private TextView pageIndicator;
    private TextView resultCountView;
    private View pagerOverlay;
    private ViewPager lyricPager;
    private SearchLyricAdapter lyricAdapter;

    private String songName;
    private String singerName;
    /**
     * Key used to look up the song's current lyric and sent with each search. Choosing a lyric is
     * refused while it is empty.
     */
    private String songHash;
    /**
     * Multiplied by 1000 before it is sent with the search request.
     */
    private long timeLength;
    private String mp3FilePath;
    private int songId;
    private String bestHash;
    private final int initialPage = 1;
    /** 当前被选中的歌词*/
    private String matchedLyric = "";

    /**
     * Makes sure the pager margins are applied only on the first start.
     */
    private boolean layoutApplied = false;

    /**
     * Only the first playback seeks to recordPosition. Replays started from the completion
     * callback call play() without a position.
     */
    private boolean firstPlay = true;
    private long recordPosition = 0; // 播放的位置
    /**
     * Denominator of the page indicator. showResults sets it before showPage reads it.
     */
    private int candidateCount = 0;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws the overlay on every scroll step so it follows the pager while pages move.
            if (pagerOverlay != null) {
                pagerOverlay.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            showPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.n6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().initTitleStyle();
        getTitleDelegate().initTitleBar();
        // Order matters: initViews writes songName, singerName and matchedLyric into the inputs
        // and the adapter, and resetToLoading and bindListeners need the views initViews looks up.
        readArguments();
        initViews(view);
        bindListeners();
        resetToLoading();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // A new bundle arriving while the fragment is no longer alive closes it.
        if (!isAlive()) {
            finish();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (!layoutApplied) {
            // One thirteenth of the screen width is used as each side margin, for example 1080 /
            // 13 = 83 px, so neighbouring pages show at the edges.
            int screenWidth = NetworkUtils2.getScreenWidth(context);
            int sideMargin = screenWidth / 13;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lyricPager.getLayoutParams();
            if (params != null) {
                params.leftMargin = sideMargin;
                params.rightMargin = sideMargin;
                lyricPager.setLayoutParams(params);
            }
            layoutApplied = true;
        }
        // The search reads its terms from the input boxes that initViews filled.
        playMp3();
        searchLyric();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void finish() {
        DisplayUtils.hideSoftInput(context);
        super.finish();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the adapter to null is what later search callbacks check, so a response arriving
        // after the view is gone is dropped.
        if (lyricAdapter != null) {
            lyricAdapter.release();
        }
        lyricAdapter = null;

        // Releases the player service that playMp3 started.
        EventRecordServiceOne.getInstance().release();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        DisplayUtils.hideSoftInput(context);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        songId = bundle.getInt("songId");
        songName = bundle.getString("songName");
        singerName = bundle.getString("singerName");
        songHash = bundle.getString("songHash");
        timeLength = bundle.getLong("timeLength");
        mp3FilePath = bundle.getString("mp3FilePath");
        bestHash = bundle.getString("bestHash");
        recordPosition = bundle.getLong("recordPosition");

        // The lyric already bound to this hash is remembered; an empty lyricId leaves matchedLyric
        // as "".
        LyricResult lyricResult = LyricHelper.findLyric(songHash);
        if (!TextUtils.isEmpty(lyricResult.lyricId)) {
            matchedLyric = lyricResult.lyricId;
        }

        // Null names become "" so setText and setSelection(length()) in initViews always get a
        // string.
        if (songName == null) {
            songName = "";
        }
        if (singerName == null) {
            singerName = "";
        }
    }

    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.bds);
        songNameInput = (KtvClearEditText) view.findViewById(R.id.bdk);
        singerNameInput = (KtvClearEditText) view.findViewById(R.id.bdm);
        searchButton = (SkinCornerImageButton) view.findViewById(R.id.bdl);
        resultContainer = view.findViewById(R.id.bdn);
        pageIndicator = (TextView) view.findViewById(R.id.bdp);
        resultCountView = (TextView) view.findViewById(R.id.bdo);
        pagerOverlay = view.findViewById(R.id.bdq);
        lyricPager = (ViewPager) view.findViewById(R.id.bdr);

        lyricAdapter = new SearchLyricAdapter(context, handler);
        lyricAdapter.setCurrentLyricId(matchedLyric);
        lyricAdapter.setOnLyricSelectListener(new SearchLyricAdapter.OnLyricSelectListener() {
            @Override
            public void onLyricSelected(SearchLyricSubEntity lyric) {
                chooseLyric(lyric);
            }
        });

        // Touches on the overlay are forwarded to the pager, so swiping over the overlay pages the
        // pager.
        pagerOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return lyricPager.dispatchTouchEvent(event);
            }
        });
        lyricPager.setPageMargin(NetworkUtils2.dip2px(context, 16.0F));
        // Keeps up to three pages on each side of the current one alive.
        lyricPager.setOffscreenPageLimit(3);
        lyricPager.setOnPageChangeListener(pageChangeListener);
        ViewCompat.setOverScrollMode(lyricPager, View.OVER_SCROLL_NEVER);

        songNameInput.setHideDivider(true);
        singerNameInput.setHideDivider(true);
        songNameInput.setAlwaysShowDelIcon(true);
        singerNameInput.setAlwaysShowDelIcon(true);
        songNameInput.getEditText().setHint("");
        singerNameInput.getEditText().setHint("");
        songNameInput.getEditText().setText(songName);
        singerNameInput.getEditText().setText(singerName);
        // Puts the caret at the end of each prefilled name.
        songNameInput.getEditText().setSelection(songName.length());
        singerNameInput.getEditText().setSelection(singerName.length());

        applyBlurBackground(view.findViewById(R.id.bdj));
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    resetToLoading();
                    searchLyric();
                }
            }
        });
    }

    /**
     * Shrinks the skin's main background by 8 (for example 1080x1920 to 135x240) and blurs it with
     * BitmapBlurHelper. The shrink is skipped when a side would become 0. Any Exception or
     * OutOfMemoryError leaves finalBitmap null, and the unblurred source is then used as the
     * background.
     */
    private void applyBlurBackground(View target) {
        Bitmap source = SkinManager.getInstance().getBitmap(SkinBitmapKey.MAIN_BACKGROUND);
        int blurScale = 8;
        int scaledWidth = source.getWidth() / blurScale;
        int scaledHeight = source.getHeight() / blurScale;
        Bitmap finalBitmap = null;
        if (scaledWidth > 0 && scaledHeight > 0) {
            try {
                Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
                finalBitmap = BitmapBlurHelper.blur(context, scaled, 8);
                scaled.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        if (finalBitmap != null) {
            target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), finalBitmap));
        } else {
            target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), source));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bdl) {
            searchLyric();
        }
    }

    /**
     * Hides the result area, then shows the loading state. searchLyric uses this only while the
     * adapter is still empty.
     */
    private void resetToLoading() {
        resultContainer.setVisibility(View.GONE);
        pagerOverlay.setVisibility(View.GONE);
        emptyView.showLoading();
    }

    /**
     * Shows loading without hiding the result area, so earlier results stay in place while a new
     * search runs.
     */
    private void showLoading() {
        emptyView.showLoading();
    }

    private void showEmptyResult() {
        resultContainer.setVisibility(View.GONE);
        pagerOverlay.setVisibility(View.GONE);
        emptyView.setEmptyMessage("没有搜索到符合的歌词");
        emptyView.getEmptyMessageView().setTextColor(Color.WHITE);
        emptyView.showEmpty();
    }

    private void showError(String message) {
        if (DebugLog.isDebug) {
            DebugLog.log("SearchLyricFragment", message);
        }
        resultContainer.setVisibility(View.GONE);
        pagerOverlay.setVisibility(View.GONE);
        // The error text depends on whether a network is available at the moment of failure.
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.pw));
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.pu));
        }
        emptyView.showError();
    }

    private void showResults(List<SearchLyricSubEntity> data) {
        resultContainer.setVisibility(View.VISIBLE);
        pagerOverlay.setVisibility(View.VISIBLE);
        candidateCount = data.size();
        // Text reads "N lyrics in total", using the size of the already truncated list.
        resultCountView.setText("共" + candidateCount + "个歌词");
        emptyView.hideAllView();
    }

    private void showPage(int position) {
        int keyWordColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
        // Example: position 0 with 5 candidates gives "1/5". The span covers everything before the
        // slash, so only "1" gets the highlight colour.
        String text = String.valueOf(position + 1) + "/" + candidateCount;
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(keyWordColor), 0, text.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageIndicator.setText(s);
        // Keeps the adapter's selected item in step with the visible page.
        lyricAdapter.selectLyricIndex(position);
    }

    private void searchLyric() {
        String songNameValue = songNameInput.getEditText().getText().toString();
        String singerNameValue = singerNameInput.getEditText().getText().toString();
        // A search needs at least one non-blank field; the keyword is then built from the
        // untrimmed values.
        if (TextUtils.isEmpty(songNameValue.trim()) && TextUtils.isEmpty(singerNameValue.trim())) {
            ToastUtils.showToast(context, "歌曲名与歌手名不能都为空");
            return;
        }
        DisplayUtils.hideSoftInput(context);
        // Statistics payload is "song#singer".
        KtvStatistics.onEvent(context, "ktv_click_record_krc_search", songNameValue + "#" + singerNameValue);
        if (lyricAdapter.getCount() == 0) {
            resetToLoading();
        } else {
            showLoading();
        }
        // Keyword has the form "singer - song"; for example, singer "A" and song "B" give "A - B".
        String keyword = String.format("%s - %s", singerNameValue, songNameValue);
        new SearchLyricProtocol(context).searchLyric("yes", keyword, timeLength * 1000, songHash,
                new SearchLyricProtocol.SearchLyricCallback() {
                    @Override
                    public void onSuccess(SearchLyricEntity entity) {
                        // The adapter is null once onDestroyView ran, so a late response is
                        // ignored.
                        if (lyricAdapter == null) {
                            return;
                        }
                        if (DebugLog.isDebug) {
                            DebugLog.log("SearchLyricFragment", "SearchLyric SearchLyricProtocol success");
                        }
                        List<SearchLyricSubEntity> candidates = entity.getCandidates();
                        if (CollectionUtils.isEmpty(candidates)) {
                            showEmptyResult();
                        } else {
                            // Only the first 10 candidates are kept.
                            if (candidates.size() > 10) {
                                candidates = candidates.subList(0, 10);
                            }
                            // showResults must run first because it sets candidateCount, which
                            // showPage(0) prints. The adapter is set on the pager again on every
                            // successful search.
                            showResults(candidates);
                            lyricAdapter.setItems(candidates);
                            lyricPager.setAdapter(lyricAdapter);
                            showPage(0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError error) {
                        if (lyricAdapter == null) {
                            return;
                        }
                        if (DebugLog.isDebug) {
                            DebugLog.logUntagged("SearchLyric SearchLyricProtocol fail errorCode:" + errorCode
                                    + " msg:" + msg);
                        }
                        showError(msg);
                    }
                });
    }

    private void playMp3() {
        // Without an mp3 path nothing plays and no player callbacks are registered.
        if (!TextUtils.isEmpty(mp3FilePath)) {
            // Listeners are registered again before each play, including replays from the
            // completion callback.
            registerPlayerCallbacks();
            if (firstPlay) { // 第一次进来要定位到上次播放的位置
                EventRecordServiceOne.getInstance().play(mp3FilePath, recordPosition);
                firstPlay = false;
            } else {
                EventRecordServiceOne.getInstance().play(mp3FilePath);
            }
            lyricAdapter.setResetPending(true);
        }
    }

    private void registerPlayerCallbacks() {
        // Stops playback from the global opus player before this screen starts its own.
        KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();

        EventRecordServiceOne.getInstance().setOnPreparedListener(new PreparedListener.PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.log("SearchLyricFragment", "onPrepared...");
                }
                // Playback starts as soon as the service reports the file prepared.
                EventRecordServiceOne.getInstance().start();
            }
        });
        EventRecordServiceOne.getInstance().setOnCompletionListener(new CompletionListener.CompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.log("SearchLyricFragment", "onCompletion...");
                }
                // Replays the file when it ends, so the song loops while the screen is open. After
                // the first round, replays start without a seek position.
                playMp3();
            }
        });

        EventRecordServiceOne.getInstance().setOnErrorListener(new OnErrorListener.ErrorCallback() {
            @Override
            public void onError(final int what, int extra) throws RemoteException {
                // The callback can throw RemoteException, and the toast is posted to the UI
                // thread. Codes 1, 2, 5 and 7 each show their own message; any other code shows
                // nothing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (what == 1) {
                            ToastUtils.showToast(context, "找不到这首作品");
                        } else if (what == 2) {
                            ToastUtils.showToast(context, "格式不支持");
                        } else if (what == 5) {
                            ToastUtils.showToast(context, "连接失败");
                        } else if (what == 7) {
                            ToastUtils.showToast(context, "播放失败");
                        }
                    }
                });
            }
        });

        EventRecordServiceOne.getInstance().setOnAskStopListener(new AskStopListener.AskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                // A stop request from the service is only logged; playback is left as is.
                if (DebugLog.isDebug) {
                    DebugLog.log("SearchLyricFragment", "askStop");
                }
            }
        });
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Message 1 is sent by chooseLyric 100 ms after a lyric is bound. It confirms success and
        // closes the screen.
        switch (msg.what) {
            case 1:
                ToastUtils.showToast(context, "歌词设置成功");
                finish();
                break;
        }
    }

    private void chooseLyric(SearchLyricSubEntity entity) {
        // Nothing happens without a candidate id or without the song hash.
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return;
        }
        if (TextUtils.isEmpty(songHash)) {
            return;
        }
        // Statistics payload is songId#lyricId#songHash#bestHash#singer#song.
        StringBuffer shareExtra = new StringBuffer();
        shareExtra.append(songId).append("#").append(entity.getId()).append("#").append(songHash)
                .append("#").append(bestHash).append("#").append(singerName).append("#")
                .append(songName);
        KtvStatistics.onEvent(context, "ktv_record_choosed_krc", shareExtra.toString());
        String filePath = LyricHelper.getLyricPath(entity.getId());

        // Only a lyric file that exists and is non-empty is bound. It is stored as the in-use,
        // non-default lyric for songHash, with the candidate's duration and adjust, and the
        // selection is announced over EventBus. Otherwise a toast says the lyric file has not
        // finished loading.
        if (FileUtils.exists(filePath) && FileUtils.getFileSize(filePath) > 0) {
            LyricInfo lyric = new LyricInfo();
            lyric.setSongHash(songHash);
            lyric.setLyricId(entity.getId());
            lyric.setDuration(entity.getDuration());
            lyric.setAdjust(entity.getAdjust());
            lyric.setIsDefault(0);
            lyric.setInUse(1);
            BackgroundServiceUtil.syncLyricInfo(lyric);
            EventBus.getDefault().post(new LyricSelectedEvent(entity.getId()));
            handler.sendEmptyMessageDelayed(1, 100L);
        } else {
            ToastUtils.showToast(context, "歌词文件仍未加载完成，不可使用");
        }
    }
}
