/*
 * Shows a combined search result page in four sections: accompaniment songs, chorus opuses, song
 * opuses and rooms. Each section is filled by its own request for the current keyword and cut to
 * at most three entries. reloadAll raises a generation counter and starts all four loads, or, for
 * a repeat of the same keyword, retries only the sections that failed; every callback first drops
 * itself if the generation has moved on. The per-section loading, error and empty flags are shared
 * state: the last callback to finish calls checkAllLoaded, which picks the list, the no-result
 * view or the error view through showState. Each state change also sends message 2 to the handler
 * from getMessageHandler, and item clicks open song details, a player's zone, the opus player or a
 * chorus recording.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.base.ZoneNavigator;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.protocol.KRoomSearchProtocol;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.AccSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.search.SearchOpusProtocol;
import com.zaltatro.ktv.android.record.helper.RecordFromType;
import com.zaltatro.ktv.android.record.helper.ChorusRecordHelper;
import com.zaltatro.ktv.android.song.adapter.KRoomAdapter;
import com.zaltatro.ktv.android.song.adapter.AccSongAdapter;
import com.zaltatro.ktv.android.song.adapter.OpusAdapter;
import com.zaltatro.ktv.android.song.adapter.ChorusAdapter;
import com.zaltatro.ktv.android.song.adapter.SearchAllAdapter;
import com.zaltatro.ktv.android.song.SearchPage;
import com.zaltatro.ktv.android.song.helper.ChorusSingHelper;
import com.zaltatro.ktv.android.song.view.SearchEmptyDelegate;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 歌曲搜索-全部结果
 */
@ModuleVersion(id = 274273991)
public class SearchAllResultFragment extends KtvSwipeBaseFragment implements SearchPage {

	/**
	 * Held weakly so this page does not keep the host fragment alive; it is set through
	 * setHostFragment and read only by getMessageHandler.
	 */
	private WeakReference<KtvBaseFragment> parentFragmentRef;
	/**
	 * keyword is the current search term; lastKeyword is the term of the last full reload, which
	 * reloadAll compares against to tell a new search from a retry.
	 */
	private String lastKeyword, keyword;
	private SearchEmptyDelegate statusHelper;
	private KtvPullToRefreshListView listView;
	private OpusAdapter opusAdapter;
	private SearchAllAdapter resultAdapter;
	private KtvEmptyView emptyView;
	private AccSongAdapter accSongAdapter;
	/**
	 * Adapter for the room section; it also receives the keyword before each room request.
	 */
	private KRoomAdapter keywordHelper;
	/**
	 * One-element array reused across room requests; loadRooms overwrites slot 0 with the keyword
	 * each time it runs.
	 */
	private String[] keywordArray;
	/**
	 * Created on the first chorus click and reused afterwards, with its from-type and position set
	 * again on each click.
	 */
	private ChorusRecordHelper recordHelper;
	private ChorusAdapter chorusAdapter;
    
	/**
	 * One flag per section, set by a failed request and cleared when that section is requested
	 * again. reloadAll retries only the sections whose flag is set, and all four set means the
	 * error view.
	 */
	private boolean accError = false, chorusError = false, songError = false, roomError = false;
	/**
	 * Set when a section's request succeeds with a null body or no items; checkAllLoaded combines
	 * these with the error flags to choose the no-result view.
	 */
	private boolean accEmpty = false, chorusEmpty = false, songEmpty = false, roomEmpty = false;
	/**
	 * True while a section's request is in flight. Each load method returns at once if its flag is
	 * set, and showResult and checkAllLoaded wait until all four are false.
	 */
	private boolean accLoading = false, chorusLoading = false, songLoading = false, roomLoading = false;
	/**
	 * Incremented on each full reload and copied into every request; a callback whose copy differs
	 * belongs to an older search and returns without touching any state.
	 */
	private int searchGeneration = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_search_all_result_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Views and adapters must exist before bindListeners attaches listeners to them, and
		// before reloadAll, which returns early while resultAdapter is null.
		initViews(view);
		
		bindListeners(view);
		
		// Returns without a request if no keyword has been set yet; the accompaniment adapter's
		// sort and filter modes then start at 0.
		reloadAll(true);
		setSortMode(0);
		setFilterMode(0);
	}

	private void bindListeners(View view) {
		accSongAdapter.setOnItemActionListener(new AccSongAdapter.OnItemActionListener() {
			
			@Override
			public void onItemClick(AccSearchSongItem item, int position) {
				// Items with no id (0) are ignored.
				if (item != null && item.getId() != 0) {
					openSongDetail(item);
				}
			}
			
			@Override
			public void onItemButtonClick(AccSearchSongItem item, int position) {
				
			}

			@Override
			public void onItemMoved(int fromIndex, int toIndex, AccSearchSongItem item) {
				
			}
		});
		
		opusAdapter.setOnOpusActionListener(new OpusAdapter.OnOpusActionListener() {
			
			@Override
			public void onPlayerClick(int playerId) {
				openPlayerZone(playerId);
			}

			@Override
			public void onOpusClick(SearchOpusResultList.SearchOpusEntity entity) {
				openOpusPlayer(entity);
			}

			@Override
			public void onChorusClick(SearchOpusResultList.SearchOpusEntity entity,
					int adapterPos) {
				
				// An opus with no parent id (0) is treated as its own parent.
				ChorusOpusInfo opusInfo = SearchChorusFragment.toChorusInfo(entity);
				if (opusInfo.getOpusParentId() == 0) {
					opusInfo.setOpusParentId(opusInfo.getOpusId());
				}
				
				if (recordHelper == null) {
					recordHelper = new ChorusRecordHelper(true);
				}
				// The from-type follows the static select-mode flag of SearchSongFragment, and the
				// position is the tapped row in the adapter.
				recordHelper.setFromType(SearchSongFragment.isSelectMode ? RecordFromType.SEARCH_SELECT : RecordFromType.SEARCH);
				recordHelper.setPosition(adapterPos);
				
				// When the parent supplies a ChorusSingHelper, the helper is first loaded with the
				// opus and the record helper. In select mode with select type 1 it selects the
				// chorus and stops; outside select mode, when isKgeMode is true, it starts that
				// chorus and stops. Every other case reports click "1" and falls through to
				// recordHelper.startChorus below, as does a parent that supplies no helper.
				if (getParentFragment() instanceof ChorusSingHelperProvider) {
					ChorusSingHelper fragment = ((ChorusSingHelperProvider) getParentFragment()).getChorusSingHelper();
					if (fragment != null) {
						fragment.setChorusOpusInfo(opusInfo);
						fragment.resetState();
						fragment.setSource("18");
						fragment.setRecordHelper(recordHelper);
						boolean isDiancai = fragment.isSelectSongMode();
						if (isDiancai) {
							int dianCaiType = fragment.getSelectSongType();
							if (dianCaiType == 1) {
								fragment.reportClick("ktv_tosing_search_chorus_click", "3");
								fragment.selectChorus();
								return;
							}
						} else {
							boolean isKge = fragment.isKgeMode();
							if (isKge) {
								fragment.reportClick("ktv_tosing_search_chorus_click", "2");
								fragment.startKgeChorus();
								return;
							}
						}
						fragment.reportClick("ktv_tosing_search_chorus_click", "1");
					}
				}

				recordHelper.startChorus(context, SearchAllResultFragment.this, opusInfo);
			}
		});
		
		// Tapping the error view forces a full reload of all four sections.
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadAll(true);
			}
		});
	}
	
	private void initViews(View view) {
		// The delegate renders the no-result state; it is hidden below and then handed the empty
		// view.
		statusHelper = new SearchEmptyDelegate(this, view);
		registerDelegate(statusHelper);
		
		listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.ktv_search_all_list);
		// Pull-to-refresh and load-more are both off, so new data comes only from reloadAll.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);
		
		opusAdapter = new OpusAdapter(this, false, (ListView) listView.getRefreshableView());
		chorusAdapter = new ChorusAdapter(this);
		accSongAdapter = new AccSongAdapter(this);
		
		keywordHelper = new KRoomAdapter(this);
		keywordHelper.setFromType(1);
		
		// The combined adapter is given the three section adapters here, and the room adapter
		// through the setter that follows.
		resultAdapter = new SearchAllAdapter(context, this, opusAdapter, chorusAdapter, accSongAdapter);
		resultAdapter.setRoomAdapter(keywordHelper);
		listView.setAdapter(resultAdapter);
		
		emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_search_empty_view);
		emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);
		emptyView.setEmptyMessage(context.getString(AppResources.string.ktv_search_no_result));
		
		Button emptyButton = emptyView.getEmptyButton();
		emptyButton.setVisibility(View.VISIBLE);
		emptyButton.setText(context.getString(AppResources.string.ktv_search_empty_action));
		// Posts the keyword as it is at click time on the default EventBus, so the event carries
		// the latest search term.
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.ktv.android.events.search.SearchEmptyActionEvent(keyword));				
			}
		});
		
		// Starts with the loading look and the no-result delegate hidden, until the first search
		// settles the state.
		emptyView.showLoading();
		statusHelper.hide();
		statusHelper.setEmptyView(emptyView);
		
		ListViewUtils.setupListView((ListView) listView.getRefreshableView());
		
		// Only a parent implementing ChorusSingHelperProvider hands its helper to the
		// accompaniment adapter; otherwise the adapter gets none.
		if (getParentFragment() instanceof ChorusSingHelperProvider) {
			accSongAdapter.setChorusSingHelper(((ChorusSingHelperProvider) getParentFragment()).getChorusSingHelper());
		}
	}
	
	public void setSortMode(int mode) {
		accSongAdapter.setSortMode(mode);
	}
	
	public void setFilterMode(int mode) {
		accSongAdapter.setFilterMode(mode);
	}
	
	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo info) {
		super.onDownloadInfoChanged(info);
		// Forwards download changes to the accompaniment section, together with the list view that
		// holds its rows, and to the no-result delegate once it exists.
		accSongAdapter.updateDownloadState((ListView) listView.getRefreshableView(), info);
		if (statusHelper != null) {
			statusHelper.onDownloadInfoChanged(info);
		}
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		accSongAdapter.refreshSkin();
	}
	
	@Override
	public void scrollToTop() {
		if (listView != null) {
			listView.scrollTo(0, 0);
		}
	}
	
	@Override
	public void refreshSearch(boolean showLoading) {
		// Re-runs the search only when showLoading is true, and even then passes false onward, so
		// with an unchanged keyword reloadAll retries only the sections that failed.
		if (showLoading) {
			onSearchRequested(keyword, "", 0, 0, 1, false);
		}
	}
	
	private void openSongDetail(AccSearchSongItem song) {
		startFragment(SongDetailFragment.class, SongDetailFragment.buildArguments(SongConverter.toSongInfo(song), "5"));
	}
	
	/**
	 * 打开歌手主页
	 */
	protected void openPlayerZone(int playerId) {
		// Ids of 0 or below are ignored. The signed-in user's own id opens ZoneHomeFragment as a
		// new instance; any other id goes through ZoneNavigator.
		if (playerId > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("zone_player_id", playerId);
			if (playerId == KtvUserState.getUserId()) {
				bundle.putBoolean("flag_new_instance", true);
				startFragment(ZoneHomeFragment.class, bundle);
			} else {
				ZoneNavigator.openZone(playerId, 3, true);
			}
		}
	}
	
	private void openOpusPlayer(SearchOpusResultList.SearchOpusEntity entity) {
		// Passes the opus id, name and hash and the owner id to PlayOpusFragment; the owner's long
		// id is cast to int.
		Bundle mBundle = new Bundle();
		mBundle.putLong("PLAY_OPUS_ID_KEY", entity.getOpusId());
		mBundle.putString("PLAY_OPUS_NAME_KEY",entity.getSongName());
		mBundle.putString("PLAY_OPUS_HASH_KEY", entity.getOpusHash());
		mBundle.putInt("PLAY_OWNER_ID_KEY", (int) entity.getKugouId());
		startFragment(PlayOpusFragment.class, mBundle);
	}

	@Override
	public Handler getMessageHandler() {
		Handler messageHandler = null;
		// If the host has been collected or is not a SearchSongFragment, the base class handler is
		// used instead.
		if (parentFragmentRef != null
				&& parentFragmentRef.get() instanceof SearchSongFragment) {
			messageHandler = ((SearchSongFragment) parentFragmentRef.get())
					.getSearchHandler();
		} else {
			messageHandler = super.getMessageHandler();
		}
		return messageHandler;
	}

	@Override
	public void setHostFragment(KtvBaseFragment hostFragment) {
		parentFragmentRef = new WeakReference<KtvBaseFragment>(hostFragment);
	}

	@Override
	public void onSearchRequested(String keyword, String source, int sort, int filter, int type, boolean showLoading) {
		// The keyword is stored first because reloadAll reads the field, not a parameter; source,
		// sort, filter and type are not used here.
		this.keyword = keyword;
		reloadAll(showLoading); 
	}
	
	@Override
	public void onSearchClicked(String keyword,
			String source, int sort, int filter, boolean showLoading) {
		// Only records the keyword and logs a statistics event; the search itself starts from
		// onSearchRequested.
		this.keyword = keyword;
		KtvStatistics.onEvent(context, "ktv_click_search_all");
	}

	/**
	 * 搜索
	 */
	private void reloadAll(boolean showLoading) {
		// Does nothing before the views exist or while there is no keyword.
		if (TextUtils.isEmpty(keyword) || resultAdapter == null) {
			return;
		}
		
		// Without a network a toast is shown; with a network but outside online mode the offline
		// dialog is shown. In both cases nothing is requested and the section flags keep their
		// earlier values.
		if (ViewUtils.isNetworkAvailable(context)) {
			if (!com.zaltatro.common.environment.CommonEnvironment.isOnlineMode()) {
				ViewUtils.showOfflineModeDialog(context);
				return;
			}
		} else {
			ToastUtils.show(context, AppResources.string.ktv_no_network);
			return;
		}
		
		// A new keyword, or an explicit reload, starts all four sections over. The loading flags
		// are cleared first so that a request still running for the previous keyword does not make
		// the new load* calls return early. When it finishes, its callback sees a newer generation
		// and leaves the shared flags and adapters alone.
		if (showLoading || !keyword.equals(lastKeyword)) {
			lastKeyword = keyword;
			
			searchGeneration++;
			accLoading = false; chorusLoading = false; songLoading = false; roomLoading = false;
			showState(3);
			
			// Removes the previous keyword's sections so that old rows are not shown again when
			// the list returns.
			resultAdapter.clearData();
			
			// The four requests are started one after another; the final state comes from
			// whichever callback finishes last.
			loadAccSongs();
			loadChorus();
			loadSongs();
			loadRooms();
		} else {
			// 同一关键词只重新加载出错的部分
			if (accError) loadAccSongs();
			if (chorusError) loadChorus();
			if (songError) loadSongs();
			if (roomError) loadRooms();
		}
		
	}
	
	/**
	 * 搜索歌曲
	 */
	private void loadSongs() {
		// A request already in flight for this section is not started a second time.
		if (songLoading) {
			return;
		}
		songLoading = true;
		
		// Clearing error and empty before the request keeps checkAllLoaded from reading the last
		// run's result for this section.
		songError = false;
		songEmpty = false;
		// Snapshot of the generation, compared in both callbacks.
		final int generation = searchGeneration;
		
		SearchOpusProtocol mProtocol = new SearchOpusProtocol(context);
		mProtocol.request(keyword, 1, 3, 1, 1, new SearchOpusProtocol.Callback() {
			@Override
			public void onSuccess(SearchOpusResultList songList) {
				if (generation != searchGeneration) {
					return;
				}
				// A null body and an empty list both count as no result for this section.
				if (songList == null) {
					songEmpty = true;
					songLoading = false;
					checkAllLoaded();
				} else {
					List songs = songList.getKSongEntities();
					if (CollectionUtils.isEmpty(songs)) {
						songEmpty = true;
						songLoading = false;
						checkAllLoaded();
					} else {
						// Example: five entries are cut to the first three. getTotalCount() > 3 is
						// passed along, so a total of 5 passes true and a total of 3 passes false.
						if (songs.size() > 3) {
							songs = songs.subList(0, 3);
						}
						
						// The loading flag is cleared before showResult, which returns early while
						// any section is still loading.
						songLoading = false;
						opusAdapter.reset();
						resultAdapter.setOpusList(songs, songList.getTotalCount() > 3);
						showResult();
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String erroMsg, ProtocolError protocolError) {
				if (generation != searchGeneration) {
					return;
				}
				// Marks this section to be retried on the next reloadAll with the same keyword.
				songError = true;
				songLoading = false;
				checkAllLoaded();
			}
		});
	}
	
	/**
	 * 读取合唱数据
	 */
	private void loadChorus() {
		if (chorusLoading) {
			return;
		}
		
		chorusLoading = true;
		chorusError = false;
		chorusEmpty = false;
		final int generation = searchGeneration;
		
		SearchOpusProtocol mProtocol = new SearchOpusProtocol(context);
		mProtocol.request(keyword, 1, 3, 0, new SearchOpusProtocol.Callback() {
			@Override
			public void onSuccess(SearchOpusResultList chorusList) {
				if (generation != searchGeneration) {
					return;
				}
				if (chorusList == null) {
					chorusEmpty = true;
					chorusLoading = false;
					checkAllLoaded();
				} else {
					List songs = chorusList.getKSongEntities();
					if (CollectionUtils.isEmpty(songs)) {
						chorusEmpty = true;
						chorusLoading = false;
						checkAllLoaded();
					} else {
						if (songs.size() > 3) {
							songs = songs.subList(0, 3);
						}
						
						chorusLoading = false;
						// The chorus adapter is cleared before the combined adapter receives the
						// new list.
						chorusAdapter.clear();
						resultAdapter.setChorusList(songs, chorusList.getTotalCount() > 3);
						showResult();
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String erroMsg, ProtocolError protocolError) {
				if (generation != searchGeneration) {
					return;
				}
				chorusError = true;
				chorusLoading = false;
				checkAllLoaded();
			}
		});
	}
	
	/**
	 * 读取房间数据
	 */
	private void loadRooms() {
		if (roomLoading) {
			return;
		}
		roomLoading = true;
		
		roomError = false;
		roomEmpty = false;
		final int generation = searchGeneration;
		
		// The array is created once and reused on later calls.
		if (keywordArray == null) {
			keywordArray = new String[1];
		}
		keywordArray[0] = keyword;
		
		if (keywordHelper != null) {
			keywordHelper.setKeyword(keyword);
		}
		
		KRoomSearchProtocol mProtocol = new KRoomSearchProtocol(context);
		mProtocol.request(new ProtocolCallback<RoomList>() {
			@Override
			public void onSuccess(RoomList data) {
				if (generation != searchGeneration) {
					return;
				}
				// Returns here so getRoom_list is never read from a null body.
				if (data == null) {
					roomEmpty = true;
					roomLoading = false;
					checkAllLoaded();
					return;
				}
				List rooms = data.getRoom_list();
				if (CollectionUtils.isEmpty(rooms)) {
					roomEmpty = true;
					roomLoading = false;
					checkAllLoaded();
				} else {
					if (rooms.size() > 3) {
						rooms = rooms.subList(0, 3);
					}
					
					roomLoading = false;
					keywordHelper.clear();
					// getTotal_num decides the flag passed with the three rooms, in the same way
					// as the other sections.
					resultAdapter.setRoomList(rooms, data.getTotal_num() > 3);
					showResult();
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (generation != searchGeneration) {
					return;
				}
				roomError = true;
				roomLoading = false;
				checkAllLoaded();
			}
		}, keywordArray, 0, 3);
	}
	
    /**
     * 读取伴奏歌曲列表
     */
    private void loadAccSongs() {
        if (accLoading) {
            return;
        }
        accLoading = true;
        accEmpty = false;

        accError = false;
        final int generation = searchGeneration;
        
        AccSearchProtocol helper = new AccSearchProtocol(context);
        helper.request(keyword, 1, 3, 1, 
    		new AccSearchProtocol.Callback() {
				
				@Override
				public void onSuccess(AccSearchSongEntity list) {
					if (generation != searchGeneration) {
						return;
					}
					if (list == null) {
						accEmpty = true;
						accLoading = false;
						checkAllLoaded();
						return;
					}
					List<AccSearchSongItem> songList = list.getLists();
					if (CollectionUtils.isEmpty(songList)) {
						accEmpty = true;
						accLoading = false;
						checkAllLoaded();
					} else {
						if (songList.size() > 3) {
							songList = songList.subList(0, 3);
						}
						
						accLoading = false;
						// The adapter receives the keyword only when there are items to show.
						accSongAdapter.setKeyword(keyword);
						resultAdapter.setAccSongList(songList, list.getTotal() > 3);
						showResult();
					}
				}
				
				@Override
				public void onFail(String erroMsg, ProtocolError protocolError) {
					if (generation != searchGeneration) {
						return;
					}
					accError = true;
					accLoading = false;
					checkAllLoaded();
				}
			});
    }
    
    /**
     * Calls handleMessage directly, so the handler processes the message at once on the calling
     * thread instead of queuing it; nothing happens if getMessageHandler returns null.
     */
    private void dispatchMessage(int what) {
		if (this.getMessageHandler() != null) {
			Message msg = new Message();
			msg.what = what;
			this.getMessageHandler().handleMessage(msg);
		}
	}

    private void checkAllLoaded() {
    	// While any section is still loading, another callback will come back here, so the
    	// decision waits for the last one.
    	if (accLoading || songLoading || chorusLoading || roomLoading) {
    		return;
    	} else {
    		// Example: all four failed gives the error view (2); accompaniment empty, songs
    		// failed, chorus empty and rooms empty gives the no-result view (1); any one section
    		// with items gives the list.
    		if (accError && songError && chorusError && roomError) {
        		showState(2);
        	} else if ((roomEmpty || roomError) && (songEmpty || songError) && (chorusEmpty || chorusError) && (accEmpty || accError)) {
        		showState(1);
        	} else {
        		showResult();
        	}
    	}
    }
    
    /**
     * 显示列表数据
     */
    private void showResult() {
    	if (accLoading || songLoading || chorusLoading || roomLoading) {
    		return;
    	}
    	
    	((ListView) listView.getRefreshableView()).postDelayed(new Runnable() {
			@Override
			public void run() {
				((ListView) listView.getRefreshableView()).setSelection(0);
			}
		}, 100);
    	
    	showState(0);
    }
    
    /**
     * 切换显示状态：0 列表，1 无结果，2 出错，3 加载中
     */
    private void showState(int state) {
    	// Does nothing before initViews has created the empty view.
    	if (emptyView != null) {
    		// Every view is hidden first, so at most one of list, no-result delegate, error or
    		// loading is visible afterwards; a state outside 0 to 3 leaves all hidden.
    		emptyView.hideAllView();
            listView.setVisibility(View.GONE);
            statusHelper.hide();
            
            // Message 2 goes to the handler on every state change, including loading.
            dispatchMessage(2);
    		
    		switch (state) {
			case 0:
				listView.setVisibility(View.VISIBLE);
				break;
			case 1:
				statusHelper.show();
				break;
			case 2:
				emptyView.showError();
				break;
			case 3:
				emptyView.showLoading();
				break;
			}
    	}
    
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the list data on destroy; the adapter is null if the view was never created.
		if (resultAdapter != null) {
			resultAdapter.clearData();
		}
	}
	
}
