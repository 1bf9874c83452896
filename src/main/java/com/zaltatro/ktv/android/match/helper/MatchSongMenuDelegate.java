/*
 * Drives the song-list page with its search box. The constructor finds the views, gives the
 * adapter, list and search input to MatchSearchDataBindDelegate, wires listeners and requests the
 * list through NextTimeSongMenuProtocol. A result that arrives before the fragment's first start
 * is wrapped as message 201 (success) or 202 (failure) and replayed later through
 * handlerMessageDelegate. Otherwise onSongListLoaded or showMessage runs at once. Loaded songs are
 * kept in allItems and appended. onSearchStateChanged either runs the inherited search or restores
 * allItems when the input is cleared, and onBeforeSetList marks the first song of each date as a
 * group start.
 */
package com.zaltatro.ktv.android.match.helper;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.log.ColorUtils;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.NextTimeSongAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.NextTimeSongMenuProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌单页面
 */
public class MatchSongMenuDelegate extends MatchSearchDataBindDelegate<NextTimeSongMenu> implements View.OnClickListener {

    // -----------------各个 view-----------------
    // 列表
    private KtvPullToRefreshListView listView2;
    // adapter
    private NextTimeSongAdapter songAdapter;
    /**
     * Overlay on the list's inner AdapterView that switches between the loading, error and empty
     * states.
     */
    private EmptyLayout emptyLayout;
    // 搜索框
    private KtvClearEditText clearEditText;
    private EditText searchEditText;
    private TextView searchButton;
    private SkinCommonIconText searchIcon;
    private ImageView searchBgImage;
    private RoundBgRelativeLayoutView searchBgView;
    private View keyboardHideView;

    /**
     * Maps each date string to the order in which it was first seen. It lives across list updates,
     * so a date already seen is never marked again, and release clears it and sets it to null.
     */
    private Map<String, Integer> dateGroupIndexMap = new HashMap<String, Integer>();

    public KtvPullToRefreshListView getListView() {
        return listView2;
    }

    /**
     * Order matters: initViews creates songAdapter, listView2 and searchEditText, which the next
     * three calls and bindListeners need to be non-null.
     */
    public MatchSongMenuDelegate(View view, KtvBaseFragment baseFragment) {
        super(baseFragment);
        initViews(view);
        setAdapter(songAdapter);
        setListView(listView2);
        setSearchInput(searchEditText);
        bindListeners();
        requestSongList();
    }

    private void initViews(View view) {
        listView2 = view.findViewById(ResourceIds.ViewIds.song_menu_list);
        // 设置不能下拉刷新
        listView2.setMode(PullToRefreshBase.Mode.DISABLED);
        listView2.setLoadMoreEnable(true);
        listView2.loadFinish(false);
        initSearchBar(view);
        songAdapter = new NextTimeSongAdapter(activity, listView2);
        listView2.setAdapter(songAdapter);
        // The empty layout wraps the inner AdapterView and starts in the loading state until a
        // response arrives.
        emptyLayout = new EmptyLayout(activity, (AdapterView) listView2.getRefreshableView());
        // 首次显示 Loading
        emptyLayout.showLoading();
        keyboardHideView = view.findViewById(ResourceIds.ViewIds.keyboard_hide_area);
        // The search button stays hidden until the edit text gains focus (see the focus listener
        // below).
        searchButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // 点击错误页时重新请求
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                requestSongList();
            }
        });
        keyboardHideView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The raw ListView is configured, not the pull-to-refresh wrapper.
        ListViewUtils.setupListView((ListView) listView2.getRefreshableView());
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both Enter keys count as a manual search. Returning true keeps the key from
                // reaching the edit text.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    onSearchStateChanged(true);
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The event is forwarded because this listener takes the edit text's single
                // focus-listener slot, and KtvClearEditText still needs the focus change.
                clearEditText.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        searchBgView.setOnClickListener(this);
    }

    /**
     * 请求歌单列表
     */
    private void requestSongList() {
        new NextTimeSongMenuProtocol(activity).request(new NextTimeSongMenuProtocol.Callback() {
            @Override
            public void onSuccess(NextTimeSongMenuList result) {
                // Before the fragment's first start, the result is deferred as message 201 and
                // handled by handlerMessageDelegate after start. Otherwise it is applied at once.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                    Message msg = new Message();
                    msg.what = 201;
                    msg.obj = result;
                    getFragment().sendMessageExcuteAfterFirstStart(getMessageDelegate(), msg);
                    return;
                }
                onSongListLoaded(result);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errorObj) {
                // Same deferral for failures, using code 202 with the error text as obj.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                    Message msg = new Message();
                    msg.what = 202;
                    msg.obj = errMsg;
                    getFragment().sendMessageExcuteAfterFirstStart(getMessageDelegate(), msg);
                    return;
                }
                showMessage(errMsg);
            }
        });
    }

    @Override
    public void handlerMessageDelegate(Message msg) {
        super.handlerMessageDelegate(msg);
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 201: {
                onSongListLoaded((NextTimeSongMenuList) msg.obj);
                break;
            }
            case 202: {
                // A null obj becomes an empty message rather than a null string passed to
                // showMessage.
                String message = "";
                if (msg.obj != null) {
                    message = (String) msg.obj;
                }
                showMessage(message);
                break;
            }
        }
    }

    public void showMessage(String message) {
        // When the list already shows items, a failure is only toasted and the list is kept. With
        // no items, the error page is shown. In both branches a missing network replaces the
        // server text with the matching network-error string.
        if (songAdapter != null && !songAdapter.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                message = activity.getString(ResourceIds.KtvStringResource.net_error_toast);
            }
            ToastUtils.showToast(activity, message);
        } else {
            // 出现异常
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                message = activity.getString(ResourceIds.KtvStringResource.net_error_page);
            }
            emptyLayout.setErrorMessage(message);
            emptyLayout.showError();
        }
    }

    private void onSongListLoaded(NextTimeSongMenuList data) {
        // Reports this load to ApmReporter2 as successful and ends its measurement.
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.MATCH_SONG_MENU, true);
        ApmReporter2.getInstance().end(ApmDataEnum.MATCH_SONG_MENU, -2L);
        listView2.onRefreshComplete();
        // 隐藏全部状态页
        emptyLayout.hideAllView();
        // A null result, a null list or an empty list all go to the empty page.
        if (data != null && data.getSongList() != null && !data.getSongList().isEmpty()) {
            // allItems is kept as the unfiltered source so that clearing the search can restore
            // the full list.
            allItems = data.getSongList();
            songAdapter.setCompTime(data.getCompTime());
            appendItems(allItems);
        } else {
            // 显示空页面
            onEmptyList();
        }
    }

    @Override
    protected void onEmptyList() {
        // 显示空白页面
        if (songAdapter != null) {
            songAdapter.clear();
        }
        // The message depends on keyword: with no keyword the "song menu empty" text is shown,
        // otherwise the "no search result" text.
        emptyLayout.setEmptyMessage(StringUtils.isEmpty(keyword) ?
                activity.getString(ResourceIds.KtvStringResource.song_menu_empty) : activity.getString(ResourceIds.KtvStringResource.search_result_empty));
        emptyLayout.showEmpty();
        // Marks loading as finished so the list does not keep asking for more.
        listView2.loadFinish(true);
    }

    @Override
    protected void onSearchStateChanged(boolean manualAction) {
        // 手动操作才需要隐藏键盘
        if (manualAction) {
            // 隐藏键盘
            DisplayUtils.hideSoftInput(activity, searchEditText);
            searchEditText.clearFocus();
            // 隐藏清除按钮
            clearEditText.setClearIconVisible(false);
        }
        // A null Editable is treated as "", so curInput is never null.
        final String curInput = String.valueOf(searchEditText.getText() != null ? searchEditText.getText() : "");
        if (!StringUtils.isEmpty(curInput)) {
            // 相同关键字，不会再搜
            if (manualAction && !StringUtils.isEmpty(keyword) && curInput.equals(keyword)) {
                LogUtils.debug("MatchSongMenuDelegate", "搜索关键字一样");
            } else {
                search(curInput, manualAction);
            }
        } else if (isKeySearch) {
            keyword = "";
            // 清空高亮关键字，恢复完整列表
            songAdapter.setHighlightKeyword("");
            // 分页归一
            pageIndex = 1;
            isKeySearch = false;
            appendItems(allItems);
            listView2.setSelection(0);
        }
    }

    private void initSearchBar(View view) {
        View searchBar = view.findViewById(ResourceIds.ViewIds.search_bar);
        View backButton = searchBar.findViewById(ResourceIds.ViewIds.back_button);
        searchBgView = (RoundBgRelativeLayoutView) searchBar.findViewById(ResourceIds.ViewIds.search_bg);
        // The left margin is applied only when the parent lays the view out with LinearLayout
        // params.
        if (searchBgView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) searchBgView.getLayoutParams()).leftMargin = (int) activity.getResources().getDimension(ResourceIds.DimenRes.search_bar_left_margin);
        }
        int maskColor = SkinManager
                .getInstance()
                .getColor(SkinColorKeys2.WIDGET_BACKGROUND);
        int bgColor = ColorUtils.withAlpha(maskColor, 15);
        searchBgView.setBgColor(bgColor);
        // The back button is hidden because this search bar is embedded in the page.
        backButton.setVisibility(View.GONE);
        searchBgImage = searchBar.findViewById(ResourceIds.ViewIds.search_bg_image);
        Drawable drawable = activity.getResources().getDrawable(ResourceIds.DrawableRes.search_bg_icon);
        searchButton = (TextView) searchBar.findViewById(ResourceIds.ViewIds.search_button);
        clearEditText = (KtvClearEditText) view.findViewById(ResourceIds.ViewIds.clear_edit_text);
        clearEditText.initSearchSongView();
        searchEditText = clearEditText.getEditText();
        searchEditText.clearFocus();
        int editColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
        searchEditText.setTextColor(editColor);
        searchButton.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
        searchEditText.setHintTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        // One color filter, based on the secondary text color, tints both the search background
        // icon and the clear icon so they match the input text.
        ColorFilter commonFilter = SkinManager.getInstance().getColorFilter(editColor);
        if (drawable != null) {
            drawable.setColorFilter(commonFilter);
            searchBgImage.setBackgroundDrawable(drawable);
        }
        View clearDra = clearEditText.getClearDrawable();
        Drawable clearDrawable = activity.getResources().getDrawable(ResourceIds.DrawableRes.clear_icon);
        // The clear icon is replaced only when the clear view is an ImageView.
        if (clearDra instanceof ImageView) {
            ImageView clearImageView = (ImageView) clearDra;
            clearDrawable.setColorFilter(commonFilter);
            clearImageView.setImageDrawable(clearDrawable);
        }
        searchIcon = (SkinCommonIconText) view.findViewById(ResourceIds.ViewIds.search_icon);
        searchIcon.setmNormalColor(editColor);
        // 一开始搜索输入框是不可见的
        searchIcon.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        searchBgImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // search_button submits as a manual search, keyboard_hide_area only hides the keyboard,
        // and search_bg expands the search box.
        if (id == ResourceIds.ViewIds.search_button) {
            onSearchStateChanged(true);
        } else if (id == ResourceIds.ViewIds.keyboard_hide_area) {
            DisplayUtils.hideSoftInput(activity, searchEditText);
        } else if (id == ResourceIds.ViewIds.search_bg) {
            // 这里需要显示
            searchIcon.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);
            searchBgImage.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            DimenUtils.showSoftInput(activity, searchEditText);
        }
    }

    @Override
    protected void onBeforeSetList() {
        // Example with an empty map and dates A, A, B: the first A becomes group start 0 and B
        // becomes group start 1, while the second A is left unchanged. Songs with a null date
        // never start a group.
        for (NextTimeSongMenu song : loadedItems) {
            String key = song.getDate();
            if (key != null && !dateGroupIndexMap.containsKey(key)) {
                int order = dateGroupIndexMap.size();
                song.setGroupStart(true);
                song.setGroupIndex(order);
                dateGroupIndexMap.put(key, order);
            }
        }
    }

    @Override
    protected void onAfterSetList() {
        // 如果显示的数据是空的，显示数据为空
        if (loadedItems.size() == 0) {
            onEmptyList();
        }
    }

    @Override
    public void release() {
        super.release();
        if (emptyLayout != null) {
            // The retry listener is removed so the empty layout no longer calls back into this
            // delegate.
            emptyLayout.setErrorViewClickListener(null);
        }
        // After release the map is null, so no list update may run on this delegate afterwards.
        if (dateGroupIndexMap != null) {
            dateGroupIndexMap.clear();
            dateGroupIndexMap = null;
        }
    }
}
