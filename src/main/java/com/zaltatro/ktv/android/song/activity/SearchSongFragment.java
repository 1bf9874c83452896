/*
 * Runs the song search page: a text box, a history and hot-search panel, a tips list, a result
 * controller and a song list, with the code switching which panel is visible. The arguments set
 * the entry source, the anchor's selected songs, the live-room id, the search type and an optional
 * first keyword, which is searched at first start. search checks the input, saves the keyword to
 * history, starts SongSearchController and fills SearchStatsReport. The controllers send messages
 * through searchCallback, and handleSearchMessage turns them into panel switches or new searches.
 * resetSearchState reports the previous search's stats when the next search starts and when the
 * view is destroyed.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.protocol.ads.AdsBannerProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.SearchTipProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.protocol.song2.SearchStatsReport;
import com.zaltatro.ktv.android.song.view.SearchHistoryView;
import com.zaltatro.ktv.android.song.view.SongSearchResultView;
import com.zaltatro.ktv.android.song.view.SongSearchController;
import com.zaltatro.ktv.android.song.view.SearchTipController;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchSongFragment extends KtvBaseTitleFragment {
	/** Messages of the search panels (the base's handleMessage has another form). */
	private final Handler.Callback searchCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return handleSearchMessage(msg);
		}
	};
	private KtvClearEditText clearEditText;
	private EditText searchEditText;
	private TextView searchButton;
	private KtvEmptyView emptyView;
	private SearchHistoryView historyView;
	private SongSearchController resultView;
	private SearchTipController tipsView;
	private SongSearchResultView songListView;
	private View feedbackView;
	private List<String> keywordHistory;
	private String keyword;
	/**
	 * When not 0, onDestroyView posts a LiveSelectSongEvent carrying this value and roomId.
	 */
	public int openLiveDialog = 0;
	public int roomId = 0;
	/**
	 * When false, the next afterTextChanged is skipped and the flag goes back to true. It is set
	 * just before each setText the code does itself, so those texts do not request tips.
	 */
	private boolean skipNextTextChange = true;
	
	/**是否有搜索动作**/
	private boolean hasSearched = false;
	
	/**
	 * Holds the keyword, input type, hint index and typed text of the current search until
	 * resetSearchState reports it.
	 */
	protected SearchStatsReport searchController;
	
	/**
	 * Where this page was opened from, read from the arguments.
	 */
	private int comeFrom = 0;
	
	/**
	 * Filled from the "selectedSongList" argument and null when that key is absent; both
	 * getSelectedSongs and getAnchorAdeptSongs return this list.
	 */
	private ArrayList<AnchorAdeptSong> selectedSongs;
	
	/**
	 * From the "search_song_type" argument; 5 changes the hint and makes message 1 show the song
	 * list without resetting it.
	 */
	private int searchType;
	
	/**
	 * Hides the keyboard before closing the page.
	 */
	public void finish(){
		DisplayUtils.hideKeyboard(activity);
		super.finish();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nb, container,  false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		KtvProgressHelper.init(activity);
		// 根据参数设置来源
		Bundle bd = getArguments();
		// Each value is read only if its key is present, so missing arguments keep the defaults of
		// 0 or null.
		if(bd != null){
			if(bd.containsKey("flag_search_come_from")){
				comeFrom = bd.getInt("flag_search_come_from");
			}
			
			if(bd.containsKey("selectedSongList")){
				selectedSongs = bd.getParcelableArrayList("selectedSongList");
			}
			
			if(bd.containsKey("open_live_dialog")){
				openLiveDialog = bd.getInt("open_live_dialog");
			}
			
			if(bd.containsKey("ROOM_ID")){
				roomId = bd.getInt("ROOM_ID");
			}
		}
		initViews(view);
		
		// 历史记录
		keywordHistory = ConfigManager.getStringList("keySearchKeyHistory");
		// The history comes from the "keySearchKeyHistory" config key, the same list search adds
		// keywords to.
		historyView.loadHotSearch();
		historyView.loadSingerHistory();
		historyView.setHistory(keywordHistory);
		// Entry source 2 does not send the enter-page event.
		if (comeFrom != 2) {
			KtvStatistics.onEvent(activity, "ktv_enter_search_page");
		}
	}
	
	@Override
	public AbsListView getListView() {
		return resultView != null ? resultView.getListView() : null;
	}
	
	@Override
	public void onFragmentFirstStart(){
		super.onFragmentFirstStart();
		searchEditText.requestFocus();

		// The chorus tip is shown only when the page is opened with source 1 and the config flag
		// is still false.
		boolean showTip = !ConfigManager.getBoolean("keySearchSongChorusTipsShow", false);
		if (comeFrom == 1 && showTip) {
			historyView.showTip();
		}
		Bundle bd = getArguments();
		// An empty bundle stands in for missing arguments, so the reads below return null or 0.
		if (bd == null) bd = new Bundle();
		InviteSongInfo inviteSongInfo = bd.getParcelable("inviteSongInfo");
		if(inviteSongInfo!=null){
			resultView.setInviteSongInfo(inviteSongInfo);
			songListView.setInviteInfo(inviteSongInfo);
		}
		
		keyword = bd.getString("keywork");
		searchType = bd.getInt("search_song_type");
		resultView.setSearchType(searchType);
		songListView.setAdapterState(searchType);
		
		// Listeners are bound here, so the setText below already passes through the text watcher.
		bindListeners();
		
		if (!TextUtils.isEmpty(keyword)) {
			// Clearing the flag makes the watcher skip this setText; the search runs with input
			// type 4 and hint index 0.
			skipNextTextChange = false;
			searchEditText.setText(keyword);
			searchEditText.setSelection(keyword.length());
			search(keyword, "", 4, 0);
		}
		
		if(searchType == 5 && null != searchEditText)
			searchEditText.setHint(getString(R.string.b0));
		loadAdsBanner();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (TextUtils.isEmpty(keyword)) {
		}
		// Redraws the result rows on every resume.
		resultView.refreshList();
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (resultView != null) {
			resultView.refreshList();
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		initTitleDelegate();
		getTitleBar().setTitle("搜索");
		searchButton = (TextView) view.findViewById(R.id.ec);
		clearEditText = (KtvClearEditText) view.findViewById(R.id.y6);
		clearEditText.initSearchSongView();
		feedbackView = view.findViewById(R.id.be3);
		searchEditText = clearEditText.getEditText();
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);
		
		searchEditText.requestFocus();
		
		historyView = new SearchHistoryView(this, view);
		// The result and tips controllers get searchCallback, so their messages reach
		// handleSearchMessage; both are added as delegates at the end.
		resultView = new SongSearchController(this, searchCallback, view);
		tipsView = new SearchTipController(this, searchCallback, view);
		songListView = new SongSearchResultView(this, view);
		songListView.hideList();
		
		searchController = new SearchStatsReport();
		// comeFrom was read from the arguments before initViews ran, so every view gets the source
		// value.
		historyView.setMode(comeFrom);
		resultView.setReporter(searchController);
		resultView.setSource(comeFrom);
		songListView.setMode(comeFrom);
		
		if(comeFrom == 2) {
			searchEditText.setHint("今天想唱什么歌");
		} else if(comeFrom == 3){
			searchEditText.setHint("想给主播点什么歌");
		}
		
		addDelegate(resultView);
		addDelegate(tipsView);
	}
	
	/**
	 * 设置事件监听器
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Button and Enter searches use input type 1, and the trimmed text is both the
				// keyword and the typed keyword.
				search(searchEditText.getText().toString().trim(), searchEditText.getText().toString().trim(), 1, 0);
			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
					// Enter searches only on ACTION_UP, but returning true for the down event as
					// well keeps the key from reaching the text box's own handling.
					if (event.getAction() == KeyEvent.ACTION_UP)
						search(searchEditText.getText().toString().trim(), searchEditText.getText().toString().trim(), 1, 0);
					return true;
				}
				return false;
			}
		});

		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the box brings back the history panel and hides the other panels, unless
				// history is already visible.
				if (historyView.getVisibility() != View.VISIBLE) {
					emptyView.hideAllView();
					resultView.hideList();
					songListView.hideList();
					tipsView.hideList();
					historyView.showSongHistory();
				}
			}
		});

		// 焦点事件
		searchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							clearEditText.setClearIconVisible(searchEditText.getText().length()>0);
							searchButton.setVisibility(View.VISIBLE);
							// Gaining focus calls performClick, so focusing the box also brings
							// back the history panel.
							searchEditText.performClick();
						}else{
							clearEditText.setClearIconVisible(false);
							searchButton.setVisibility(View.GONE);
						}
					}
				});

		// 文本输入
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// When the flag is true, each edit stores the latest input in tipsView before
				// requesting tips; onSuccess compares against that value to drop stale replies.
				// Empty input hides the tips.
				if (!skipNextTextChange) {
					skipNextTextChange = true;
				} else {
					tipsView.setInputKeyword(editable.toString());
					if (TextUtils.isEmpty(editable)) {
						tipsView.hideList();
					} else {
						requestSearchTips(editable.toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
		});

		clearEditText
				.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {
					@Override
					public void onTextClean() {
						// The history is read again from config because searches made since
						// loading may have added keywords.
						keywordHistory = ConfigManager
								.getStringList("keySearchKeyHistory");
						historyView.show();
						historyView.setHistory(keywordHistory);
						resultView.hideList();
						songListView.hideList();
						tipsView.hideList();
						searchEditText.requestFocus();
					}
				});

		historyView
				.setListener(new SearchHistoryView.OnHistoryActionListener() {
					@Override
					public void onHistoryClick(String keyword) {
						if (!TextUtils.isEmpty(keyword)) {
							// A history tap fills the box without triggering tips and searches
							// with input type 3.
							skipNextTextChange = false;
							searchEditText.setText(keyword);
							searchEditText.setSelection(keyword.length());
							search(keyword, "", 3, 0);
						}
					}

					@Override
					public void onClearHistory() {
						// Clears both the stored config list and the list in memory, then shows
						// the empty history.
						ConfigManager
								.remove("keySearchKeyHistory");
						keywordHistory.clear();
						historyView.setHistory(keywordHistory);
						ToastUtils.showToast(activity, "历史记录已清除");
					}
				});
		
		feedbackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				KtvStatistics.onEvent(activity, "ktv_enter_search_feedback");
				Bundle bundle = new Bundle();
				if (searchEditText.getText() != null) {
					bundle.putString("searchKey", searchEditText.getText().toString());
				}
				startFragment(AccompanyFeedBackFragment.class, bundle);
			}
		});
	}

	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo downloadInfo) {
		super.onDownloadInfoChanged(downloadInfo);
		resultView.updateDownloadState(downloadInfo);
		songListView.onDownloadChanged(downloadInfo);
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		DisplayUtils.hideSoftInput(getActivity(), searchEditText);
		if(resultView != null)
			resultView.reportNoSingEnter();
	}
	
	@Override
	public void onDestroyView() {
		// The live-room event is posted before the base class tears the view down.
		if(openLiveDialog!=0){
			EventBus.getDefault().post(new LiveSelectSongEvent(openLiveDialog, 3, roomId));
		}
		
		super.onDestroyView();
		// Reports the stats of the last search, if any search was made.
		resetSearchState();
	}
	
	@Override
	public void onScreenStateChanged(int screenStatus) {
		super.onScreenStateChanged(screenStatus);
		DisplayUtils.hideKeyboard(getActivity());
	}
	
	/**
	 * Empty keywords and a missing network stop with a toast before any stats or history change.
	 * Input types in use are 1 for button or Enter, 2 for a tip from message 4, 3 for history and
	 * 4 for the first keyword.
	 */
	public void search(String keyword, String inputKeyword, int type, int index) {
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showToast(activity, "请输入搜索关键字");
			return;
		}
		
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showToast(activity, 2131822666);
			return;
		}
		
		ApmReporter2.getInstance().record(ApmDataEnum.SONG_SEARCH, -2);
		// Called before the new values are set, so the report carries the previous search's stats.
		resetSearchState();
		this.keyword = keyword;
		historyView.hide();
		tipsView.hideList();
		// Adds the keyword to the stored history with 10 as the size argument and keeps the
		// returned list.
		keywordHistory = ConfigManager.addToStringList(
				"keySearchKeyHistory", keyword, 10);
		emptyView.showLoading();
		DisplayUtils.hideSoftInput(getActivity(), searchEditText);
		resultView.search(keyword);
		searchEditText.clearFocus();
		
		searchController.setKeyword(keyword);
		searchController.setInputType(type);
		searchController.setHintIndex(index);
		searchController.setInputKeyword(inputKeyword);
	}
	
	/**
	 * The first call only marks that a search happened. Later calls report and then clear the
	 * stats. For example, the first search reports nothing, the second reports the first, and
	 * onDestroyView reports the last.
	 */
	private void resetSearchState() {
		if(!hasSearched) {
			hasSearched = true;
		} else {
			searchController.report();
			searchController.reset();
		}
	}

	/**
	 * Returns false for code 5 and for unknown codes, and true for 1, 2 and 4. Code 1 shows the
	 * song list, fully reset unless searchType is 5. Code 2 hides the panels but leaves the result
	 * list. Code 5 shows the error view. Code 4 runs a new search.
	 */
	public boolean handleSearchMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		case 1:
			emptyView.hideAllView();
			resultView.hideList();
			historyView.hide();
			tipsView.hideList();
			if (searchType == 5) {
				songListView.showList();
			}else{
				songListView.showAndReset();
			}
			break;
		case 2:
			emptyView.hideAllView();
			tipsView.hideList();
			historyView.hide();
			songListView.hideList();
			break;
		case 5:
			emptyView.showError();
			tipsView.hideList();
			songListView.hideList();
			historyView.hide();
			resultView.hideList();
			// no break: falls through to default
		default:
			result = false;
			break;
		case 4:
			Bundle data = msg.getData();
			// The "" default keeps setSelection working on a missing key; the typed keyword may be
			// null and is passed on as it is.
			String selectedKeyword = data.getString("key", "");
			String inputKeyword = data.getString("inputKeyword");
			int index = data.getInt("hintIndex", 0);
			skipNextTextChange = false;
			searchEditText.setText(selectedKeyword);
			searchEditText.setSelection(selectedKeyword.length());
			search(selectedKeyword, inputKeyword, 2, index);
			break;
		}
		return result;
	}
	
	private void requestSearchTips(final String keyword) {
		SearchTipProtocol tipProtocol = new SearchTipProtocol(activity);
		tipProtocol.searchTip(keyword, new SearchTipProtocol.SearchTipCallback() {
			@Override
			public void onSuccess(List<SearchTipEntity> list) {
				if (!CollectionUtils.isEmpty(list)) {
					// Shows tips only if they answer the text currently stored as input, so
					// replies for earlier text are dropped.
					if (TextUtils.equals(tipsView.getInputKeyword(), keyword)) {
						tipsView.setTips(list);
						historyView.hide();
						resultView.hideList();
						songListView.hideList();
						emptyView.hideAllView();
					}
				}
			}

			@Override
			public void onFail(String errMsg, ProtocolError error) {
				
			}
		});
	}

	public ArrayList<AnchorAdeptSong> getSelectedSongs(){
		return selectedSongs;
	}

	/** The songs the anchor has already picked (live room), under the name the lists use. */
	public ArrayList<AnchorAdeptSong> getAnchorAdeptSongs() {
		return selectedSongs;
	}

	/** Set by an entry that opens the search as its own source; the lists then report page 3, else 4. */
	public static boolean isSpecialSearchSource;

	/** Set while the search looks for choruses; their plays are then reported as chorus search. */
	public static boolean isChorusMode;

	private Handler resultHandler;

	public Handler getSearchHandler() {
		// Returns the same lazily created handler as getResultHandler.
		return getResultHandler();
	}

	/** A main-thread handler whose messages go to the search panels' handling (child result pages). */
	public Handler getResultHandler() {
		// Created once on the main looper with searchCallback, so messages sent from any thread
		// are handled on the UI thread by handleSearchMessage.
		if (resultHandler == null) {
			resultHandler = new Handler(android.os.Looper.getMainLooper(), searchCallback);
		}
		return resultHandler;
	}
	
	private void loadAdsBanner() {
		final AdsBannerProtocol protocol = new AdsBannerProtocol(activity);
		protocol.getBannerImage(1, new AdsBannerProtocol.Callback() {
			@Override
			public void onSuccess(AdsBannerImage banner) {
				// A banner is shown only when one comes back. The keyboard is then hidden if the
				// singer panel is shown and raised otherwise; on failure it is always raised.
				if(banner != null) {
					historyView.showBanner(banner);
				}
				if(historyView.isSingerPanelShown()) {
					DisplayUtils.hideSoftInput(getActivity(), searchEditText);
				} else {
					DisplayUtils.showSoftInput(getActivity(), searchEditText);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				DisplayUtils.showSoftInput(getActivity(), searchEditText);
			}
		});
	}
	
}
