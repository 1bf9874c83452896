/*
 * Drives a searchable song list for a match screen, combining a one-off match-info request with
 * keyword search handled by the base class. The constructor reads flags from saved state or
 * fragment arguments, builds the views, hands the list, adapter and input to the base class, then
 * starts the request. Results that arrive before the fragment's first start are queued as messages
 * 101 and 102 and replayed through handlerMessageDelegate; otherwise they are shown at once.
 * showMatchInfo keeps the full song list in allItems, which onSearchStateChanged reloads whenever
 * the search text is cleared. The shared canMatch flag sets adapter clickability and which
 * empty-state layout updateEmptyState builds, and a positive MatchStatusEvent turns it off.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.model.MatchStatusEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchInfoRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.utils.view.KtvViewUtils;

import java.util.ArrayList;

/**
 * PK 打擂歌曲搜索列表助手
 */
public class MatchSearchSongMenuDelegate extends MatchSearchDataBindDelegate<MatchSongItem> implements View.OnClickListener {

    private KtvClearEditText searchInput2;
    private KtvEmptyView mainEmptyView;
    private EditText searchEditText;
    private KtvEmptyView headerEmptyView;
    private View emptyStateView;
    private View listStateView;
    private View searchClearIcon;
    private TextView expandCountText;
    private View headerTopView;
    private MatchSongAdapter songAdapter;
    private View searchIconView;
    private KtvPullToRefreshListView songListView;
    private MatchInfoRequest songSearchRequest;
    /**
     * Read in restoreArguments, saved in onSaveState, and set to false by onEventMainThread; it
     * picks the empty-state layout and whether adapter rows are clickable.
     */
    private boolean canMatch;
    private boolean showIme;
    /**
     * immunity, matchState and matchRemainNum are only carried through state and passed unchanged
     * to MatchNavigator.openPkDetail on item click.
     */
    private int immunity;
    private View guideView;
    private Button emptyActionButton;
    private int matchState;
    private int matchRemainNum;
    private TextView searchCancelView;

    /**
     * Starts true and is cleared the first time onAfterSetList schedules the keyboard, so the soft
     * keyboard is popped at most once per delegate.
     */
    private boolean imeShownOnce = true;
    private int expandSongNum;
    /**
     * tipTexts, tipColors and tipSizes are parallel lists: index i of each describes one styled
     * line of the empty message. updateEmptyState clears and refills them on every call.
     */
    private ArrayList<String> tipTexts = new ArrayList<>();
    private ArrayList<Integer> tipColors = new ArrayList<>();
    private ArrayList<Float> tipSizes = new ArrayList<>();

    /**
     * The order matters: restoreArguments must run before initViews, because initViews reads
     * canMatch and expandSongNum. The base-class setters and bindListeners need the views that
     * initViews creates.
     */
    public MatchSearchSongMenuDelegate(KtvBaseFragment fr, View parent, Bundle svdInstanceState) {
        super(fr);
        trackSearchEnabled = true;
        // Starts the APM timing for the song list load; it is ended in showMatchInfo, which runs
        // only on the success path.
        ApmReporter2.getInstance().start(ApmDataEnum.MATCH_SONG_LIST_LOAD, -2L);

        restoreArguments(svdInstanceState);
        initViews(parent);

        setListView(songListView);
        setAdapter(songAdapter);
        setSearchInput(searchEditText);

        bindListeners();
        requestMatchInfo();
    }
    
    public KtvPullToRefreshListView getSongListView(){
    	return this.songListView;
    }

    /**
     * With no fragment it returns at once, and every field keeps its Java default (false or 0).
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (null == getFragment())
            return;
        Bundle args = getFragment().getArguments();
        // Saved state is preferred only when it holds the "canMatch" key that onSaveState writes;
        // otherwise the fragment arguments are read with the same keys.
        Bundle data = savedInstanceState != null && savedInstanceState.containsKey("canMatch") ? savedInstanceState : args;

        canMatch = data.getBoolean("canMatch");
        showIme = data.getBoolean("showIME");
        immunity = data.getInt("key_immunity");
        matchState = data.getInt("key_match_state");
        matchRemainNum = data.getInt("key_match_remain_num");
        expandSongNum = data.getInt("expandSongNum");
    }

    private void initViews(View root) {
        searchCancelView = (TextView) root.findViewById(ResourceIds.ViewIds.searchCancel);

        searchInput2 = (KtvClearEditText) root.findViewById(ResourceIds.ViewIds.searchInput);
        searchInput2.initSearchSongView();
        searchClearIcon = root.findViewById(ResourceIds.ViewIds.searchIcon);
        searchEditText = searchInput2.getEditText();
        mainEmptyView = (KtvEmptyView) root.findViewById(ResourceIds.ViewIds.emptyView);
        mainEmptyView.hideAllView();
        searchEditText.requestFocus();
        searchCancelView.setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);
        searchEditText.setHint(activity.getString(ResourceIds.Strings.searchHint));

        headerTopView = root.findViewById(ResourceIds.ViewIds.headerTop);

        // The header is inflated with no parent and added as the list's first row, which is why
        // item clicks subtract one from the position.
        View listHeaderRoot = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.listHeader, null);
        songListView = (KtvPullToRefreshListView) root.findViewById(ResourceIds.ViewIds.listView);
        songListView.addHeaderView(listHeaderRoot);
        // Pull-to-refresh is off but load-more is on, and loadFinish(false) marks that more pages
        // may still come.
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView.setLoadMoreEnable(true);
        songListView.loadFinish(false);

        songAdapter = new MatchSongAdapter(activity);
        // Rows are clickable only when matching is allowed; onEventMainThread can turn this off
        // later.
        songAdapter.setClickable(canMatch);
        songListView.setAdapter(songAdapter);
        searchIconView = root.findViewById(ResourceIds.ViewIds.searchIcon);
        headerEmptyView = (KtvEmptyView) listHeaderRoot.findViewById(ResourceIds.ViewIds.emptyView);
        emptyStateView = listHeaderRoot.findViewById(ResourceIds.ViewIds.emptyState);
        listStateView = listHeaderRoot.findViewById(ResourceIds.ViewIds.listState);
        expandCountText = (TextView) listHeaderRoot.findViewById(ResourceIds.ViewIds.expandCount);

        // The count text is replaced only for a positive count, so with zero the layout's own text
        // stays.
        if (expandSongNum > 0) {
            expandCountText.setText(activity.getString(ResourceIds.Strings.expandSongCount, expandSongNum));
        }

        // The empty view may have no button, so later uses check for null before touching it.
        emptyActionButton = mainEmptyView.getEmptyButton();
        if (null != emptyActionButton) {
            emptyActionButton.setText(ResourceIds.Strings.goToJudge);
        }
        guideView = listHeaderRoot.findViewById(ResourceIds.ViewIds.guide);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Retry from the error view restarts paging at page 1 and repeats the whole match-info
        // request.
        this.mainEmptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageIndex = 1;
                requestMatchInfo();
            }
        });

        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (songAdapter == null) return;

                // 列表有一个头部，需要减去
                int itemPosition = position - 1;
                // Position 0 is the header row, so a click on it gives itemPosition -1; the detail
                // page opens only when the adapter returns an item.
                MatchSongItem songItem = songAdapter.getItemT(itemPosition);
                if (songItem != null) {
                    KtvStatistics.onEvent(activity, "ktv_pk_click_anysong_pkdetail", "2");
                    MatchNavigator.openPkDetail(songItem, immunity, matchState, matchRemainNum);
                }
            }
        });

        ListViewUtils.setupListView((ListView) songListView.getRefreshableView());

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or numpad Enter commits the search, and returning true consumes the key so
                // the input gets no newline.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    onSearchStateChanged(true);
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear-input widget gets the focus change first; the cancel button is shown
                // only while the input has focus.
                searchInput2.onFocusChange(v, hasFocus);

                if (hasFocus){
                    searchCancelView.setVisibility(View.VISIBLE);
                } else {
                    searchCancelView.setVisibility(View.GONE);
                }
            }
        });

        songAdapter.setOnSongClickListener(new MatchSongAdapter.OnSongClickListener() {
            @Override
            public void onSongClick(MatchSongItem song) {
                KtvStatistics.onEvent(activity, "ktv_pk_click_gopk_button", "2");
                MatchNavigator.openSongDetail(song);
            }
        });

        emptyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentLauncher.startFragment(JudgesMainFragment.class, null);
            }
        });
    }

    private void requestMatchInfo() {
        if (songSearchRequest == null) {
            songSearchRequest = new MatchInfoRequest(activity);
        }

        mainEmptyView.showLoading();
        // The request object is created lazily and reused, so retries share one instance.
        songSearchRequest.requestMatchInfo(AccountManager.getUserId(), 0, null, 0, false, new MatchInfoRequest.MatchInfoCallback() {
            @Override
            public void onSuccess(MatchInfo info) {
                // If the fragment exists but has not finished its first start, the result is
                // posted as message 101 to run after start. With no fragment, or after start, it
                // is shown at once.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = info;
                    getFragment().sendMessageExcuteAfterFirstStart(getHandler(), msg);
                } else {
                    showMatchInfo(info);
                }
            }

            @Override
            public void onFailureWithCount(int errorType, String errorMsg, ProtocolError error, int msgKey) {
                // The counted failure variant drops msgKey and goes through the same path as a
                // plain failure.
                onFailure(errorType, errorMsg, error);
            }

            @Override
            public void onFailure(int errorType, String errorMsg, ProtocolError error) {
                // The error text is deferred as message 102 under the same first-start rule as
                // success.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                    Message msg = new Message();
                    msg.what = 102;
                    msg.obj = errorMsg;
                    getFragment().sendMessageExcuteAfterFirstStart(getHandler(), msg);
                } else {
                    showError(errorMsg);
                }
            }
        });
    }

    private void showMatchInfo(MatchInfo info) {
        // The APM load is marked successful and ended even when the returned list turns out empty.
        ApmReporter2.getInstance().setState(ApmDataEnum.MATCH_SONG_LIST_LOAD, true);
        ApmReporter2.getInstance().end(ApmDataEnum.MATCH_SONG_LIST_LOAD, -2L);
        songListView.onRefreshComplete();
        // A null info, a null expand list or an empty list all lead to the empty state. In that
        // case allItems is left unchanged, so it keeps any earlier list.
        if (info == null || info.getExpandSongList() == null || info.getExpandSongList().size() == 0) {
            updateEmptyState();
            return;
        }

        // allItems holds the full unfiltered list that onSearchStateChanged reloads when the
        // search text is cleared.
        allItems = info.getExpandSongList();
        appendItems(allItems);
    }

    /**
     * 搜索相关 View 显示切换
     */
    private void toggleResultViews(boolean hasData) {
        // false shows the empty-state block in the header and hides the list-state block; true
        // does the reverse.
        if (!hasData) {
            emptyStateView.setVisibility(View.VISIBLE);
            listStateView.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.GONE);
            listStateView.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {
        if (null == headerEmptyView) {
            return;
        }
        // The lists are cleared first, so repeated calls always yield exactly two styled lines
        // instead of piling up.
        tipColors.clear();
        tipSizes.clear();
        tipTexts.clear();

        String tipText;
        Integer color;
        Float size;

        int tip1Color = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT);
        int tip2Color = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);

        // Line one uses the primary text colour at 16sp, and line two uses the secondary colour at
        // 12sp with wording that depends on canMatch.
        String defaultEmptyKeywordTip = "今天暂无该打擂歌曲\n";
        tipText = defaultEmptyKeywordTip;
        tipTexts.add(tipText);

        if (canMatch) {
            tipText = "先看看大家都在唱的热歌吧";
        } else {
            tipText = "先去评论大家都在唱的热歌吧";
        }
        tipTexts.add(tipText);

        color = tip1Color;
        tipColors.add(color);
        color = tip2Color;
        tipColors.add(color);
        size = DisplayUtils.spToPx(activity, 16.0F);
        tipSizes.add(size);
        size = DisplayUtils.spToPx(activity, 12.0F);
        tipSizes.add(size);

        // When matching is allowed and a full list exists, that list is reloaded from page 1 below
        // the header message. Otherwise the adapter is emptied and load-more is marked finished.
        if (canMatch && allItems != null && allItems.size() > 0) {
            pageIndex = 1;
            appendItems(allItems);
        } else {
            songAdapter.clear();
            songListView.loadFinish(true);
        }

        isKeySearch = false;

        toggleResultViews(true);

        // Without matching, the message fills the main empty view with the go-to-judge button and
        // hides the guide. With matching, the message sits in the header above the list, the main
        // empty view and button are hidden, and the guide is shown.
        if (!canMatch) {
            if (null != emptyActionButton) {
                emptyActionButton.setVisibility(View.VISIBLE);
            }
            if (null != guideView) {
                guideView.setVisibility(View.GONE);
            }
            mainEmptyView.showEmpty();
            TextView emptyTv = mainEmptyView.getEmptyMessageView();
            emptyTv.setLineSpacing(DimenUtils.dipToPx(activity, 8.0F), 1.0f);
            headerEmptyView.hideAllView();
            KtvViewUtils.setMultiStyleText(activity, emptyTv, tipTexts, tipColors, tipSizes, null, false, null);
        } else {
            headerEmptyView.showEmpty();
            TextView emptyTv = headerEmptyView.getEmptyMessageView();
            emptyTv.setLineSpacing(DimenUtils.dipToPx(activity, 8.0F), 1.0f);
            KtvViewUtils.setMultiStyleText(activity, emptyTv, tipTexts, tipColors, tipSizes, null, false, null);

            mainEmptyView.hideAllView();
            if (null != emptyActionButton) {
                emptyActionButton.setVisibility(View.GONE);
            }
            if (null != guideView) {
                guideView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示错误信息
     */
    private void showError(String msg) {
        mainEmptyView.hideAllView();
        // With no network, the server text is replaced by the no-network string. An empty message
        // is not set, so the view keeps whatever message it already had.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            msg = activity.getString(ResourceIds.Strings.noNetwork);
        }
        if (!StringUtils.isEmpty(msg)) {
            mainEmptyView.setErrorMessage(msg);
        }
        emptyStateView.setVisibility(View.GONE);
        mainEmptyView.showError();
    }

    @Override
    public void handlerMessageDelegate(Message msg) {
        // The base class handles the message first; only codes 101 and 102, posted by
        // requestMatchInfo's callback, are handled here.
        super.handlerMessageDelegate(msg);

        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 101:
                showMatchInfo((MatchInfo) msg.obj);
                break;

            case 102:
                // A null error object becomes empty text, so showError keeps the view's current
                // message.
                String errorMsg = msg.obj != null ? (String) msg.obj : "";
                showError(errorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast after the previous one are dropped.
        if (KtvViewUtils.isFastDoubleClick()) {
            return;
        }
        int vid = v.getId();
        if (vid == ResourceIds.ViewIds.searchCancel) {
            // Cancel takes the same commit path as Enter: the keyboard is hidden, focus is cleared
            // and the current text is searched.
            onSearchStateChanged(true);

        } else if (vid == ResourceIds.ViewIds.searchIcon) {
            MatchNavigator.openSearchFeedback(activity, searchEditText);

        }
    }

    @Override
    protected void onSearchStateChanged(boolean complete) {
        if (complete) {
            DisplayUtils.hideSoftInput(activity, searchEditText);
            searchEditText.clearFocus();
            searchInput2.setClearIconVisible(false);
        }
        String text = String.valueOf(searchEditText.getText() != null ? searchEditText.getText() : "");
        if (!StringUtils.isEmpty(text)) {
            // A committed search with the same text as the current keyword does nothing. For
            // example, pressing Enter again on "abc" while keyword is "abc" only logs and returns.
            if (complete && (!StringUtils.isEmpty(keyword) && text.equals(keyword))) {  //都是关键字并且相同
                LogUtils.debug("MatchSearchSongMenuDelegate", "搜索关键字一样");
                return;
            }

            // Only a committed search removes a pending handler message 401 and logs the search
            // event; then the base-class search runs and the list scrolls to the top.
            if (complete) {
                cancelPendingSearch();
            }

            search(text, complete);
            songListView.setSelection(0);
        } else {    // 无有效文字
            // With empty text, the reset runs in three cases: during a keyword search; when
            // matching is allowed and the header empty view is visible; or when matching is off
            // and the main empty view is visible. In all other cases it returns.
            if (!isKeySearch &&
                    (!canMatch || headerEmptyView == null || headerEmptyView.getVisibility() != View.VISIBLE)) {
                if (canMatch) {
                    return;
                }
                if (mainEmptyView == null || mainEmptyView.getVisibility() != View.VISIBLE) {
                    return;
                }
            }

            // The reset clears the keyword and its highlight in the adapter, restarts at page 1,
            // and reloads the full allItems list.
            keyword = "";
            songAdapter.setKeyword(keyword);
            pageIndex = 1;
            isKeySearch = false;
            appendItems(allItems);
            songListView.setSelection(0);
        }
    }

    private void cancelPendingSearch() {
        // Removes any queued message 401 from the fragment's handler so it cannot run after the
        // committed search.
        if (null != getFragment() && null != getFragment().getHandler()) {
            getFragment().getHandler().removeMessages(401);
        }
        KtvStatistics.onSimpleEvent(activity, "ktv_pk_homepage_search");
    }

    @Override
    protected void onEmptyList() {
        updateEmptyState();
    }

    @Override
    protected void onAfterSetList() {
        // Each new list first hides the main empty view. With no loaded items the empty state is
        // rebuilt; on the first page of results the header switches with toggleResultViews(false).
        mainEmptyView.hideAllView();
        if (loadedItems.size() == 0) {
            updateEmptyState();
        } else if (pageIndex == 1) {
            toggleResultViews(false);

            // During a keyword search the empty-state block is hidden as well.
            if (isKeySearch) {
                emptyStateView.setVisibility(View.GONE);
            }
        }

        // The keyboard is requested only once and only when showIME was set. It is delayed by 100
        // ms and skipped if the delegate is paused by then, and because the flag is already
        // cleared it is never tried again.
        if (imeShownOnce && showIme) {
            LogUtils.debug("MatchSearchSongMenuDelegate", "弹出输入法");
            imeShownOnce = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPaused) return;
                    searchEditText.requestFocus();
                    DisplayUtils.showSoftInput(activity, searchEditText);
                }
            }, 100L);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("canMatch", canMatch);
        outState.putBoolean("showIME", showIme);
        outState.putInt("key_immunity", immunity);
        outState.putInt("key_match_state", matchState);
        outState.putInt("key_match_remain_num", matchRemainNum);
        outState.putInt("expandSongNum", expandSongNum);
    }

    /**
     * Any positive status that arrives while the delegate is not paused turns matching off for
     * good. Rows become unclickable, later empty states use the non-matching layout, and the false
     * value is saved with the state; events that arrive while paused are ignored.
     */
    public void onEventMainThread(MatchStatusEvent event) {
        if (null == event) {
            return;
        }
        int status = event.getStatus();
        if (!isPaused && status > 0) {
            if(null!=songAdapter) {
            	canMatch = false;
                songAdapter.setClickable(canMatch);
            }
        }
    }
}
