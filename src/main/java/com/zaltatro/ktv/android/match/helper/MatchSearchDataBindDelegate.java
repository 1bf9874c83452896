/*
 * Holds a song list and its search results and feeds either one to a list adapter in pages of 20.
 * The adapter, list view and search input must be set before bindListeners, which wires pull-up
 * paging and the text watcher. search filters allItems on a worker thread, moves exact song or
 * singer matches to the front, then on the main thread stores the results, resets paging and shows
 * the first page. isKeySearch picks allItems or searchResults as the paging source, and pageIndex
 * picks the slice that appendItems adds to loadedItems. Subclasses react through the empty hooks
 * at the end.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.LoadingDialogHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.adapter.NextTimeSongAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 
 * 拍点歌成员变量以及相关点歌方法提取并维护在此类里面 
 * 
 */
public class MatchSearchDataBindDelegate<TItem> extends BaseDelegate {
	
	
	protected List<TItem> allItems;								// 所有歌曲
	/**
	 * Grows by one page per appendItems call and is cleared when pageIndex is 1; the adapter is
	 * given this same list.
	 */
	protected List<TItem> loadedItems;							// 已经加载显示的歌曲列表
	
	protected List<TItem> searchResults;							// 搜索结果列表
	/**
	 * Set to true by search; nothing in this class sets it back to false.
	 */
	protected boolean isKeySearch;								// 当前是否处于搜索状态
	
	/**
	 * Sent 4000 ms after each non-empty text change, and each later edit restarts the timer, so
	 * the search event is logged only after typing pauses.
	 */
	protected static final int MSG_TRACK_SEARCH = 401;  			// 延迟统计搜索
	/**
	 * Sent 250 ms after every text change, restarted the same way; handling it calls
	 * onSearchStateChanged(false).
	 */
	protected static final int MSG_TRACK_SEARCH_REMOVE = 402;
	
	private final static int PAGE_SIZE = 20;					// search page data size
	
	/**
	 * True between a pull-up and its delayed page load; pull-ups in that window are dropped
	 * without advancing pageIndex.
	 */
	private boolean isLoadingPage;
	
	private KtvPullToRefreshListView listView;
	/**
	 * Page n covers items (n-1)*20 through n*20-1 of the current source list.
	 */
	protected int pageIndex = 1;								// 当前页码
	
	private EditText searchInput;
	
	protected String keyword;
	
	private BaseListAdapter2 adapter;
	
	/**
	 * When false, text changes still schedule MSG_TRACK_SEARCH_REMOVE but never the search
	 * statistics message.
	 */
	protected boolean trackSearchEnabled;
	
	public MatchSearchDataBindDelegate(KtvBaseFragment hostActivity) {
		 super(hostActivity);
	}

	public void setAdapter(BaseListAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void setListView(KtvPullToRefreshListView listView) {
		this.listView = listView;
	}

	public void setSearchInput(EditText searchInput) {
		this.searchInput = searchInput;
	}
	
	/**
	 * 绑定上拉加载与输入监听
	 */
	protected void bindListeners() {
		
		/**
		 * 上拉加载更多 
		 */
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    	    
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.debug("MatchSearchDataBindDelegate", "onPullUpToRefresh isPageData:"+isLoadingPage+" isKeySearch:"+isKeySearch);
				if(isLoadingPage){
					return;
				}
				
				// Advanced before the load so appendItems reads the new page number.
				pageIndex++;
				
				if(!isKeySearch){
					loadPageDelayed(allItems);
				}else{
					loadPageDelayed(searchResults);
				}				
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
		    public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				
				// Without a host fragment or UI handler, nothing is scheduled.
				if(getHostFragment() == null || getHostFragment().getUIHandler() == null){
					return;
				}
				
				// Removing before sending restarts the 250 ms timer on every edit.
				getHostFragment().getUIHandler().removeMessages(MSG_TRACK_SEARCH_REMOVE);
				getHostFragment().getUIHandler().sendEmptyMessageDelayed(MSG_TRACK_SEARCH_REMOVE, 250);
				
				if(!trackSearchEnabled) { return; }
				
				if (!StringUtils.isEmpty(keyword)) {
					getHostFragment().getUIHandler().removeMessages(MSG_TRACK_SEARCH);
					getHostFragment().getUIHandler().sendEmptyMessageDelayed(MSG_TRACK_SEARCH, 4000);
				}
		    }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
			case MSG_TRACK_SEARCH:
				if(getHostFragment() != null && getHostFragment().getUIHandler() != null){
					// Drops any other pending copy before the event is logged.
					getHostFragment().getUIHandler().removeMessages(MSG_TRACK_SEARCH);
				}
				KtvStatistics.onEvent(context, "ktv_pk_homepage_search"); // 统计对象搜索
				break;
			case MSG_TRACK_SEARCH_REMOVE:
				onSearchStateChanged(false);
				break;
		}
	}
	
	/**
	 * 延时加载下一页
	 */
	private void loadPageDelayed(final List<TItem> sourceList) {
		if(getRootView() ==  null){
			return;
		}
		
		// Set before posting and cleared in the runnable, so a pull-up during the 100 ms wait is
		// ignored; with no root view nothing is posted and the flag is left unchanged.
		isLoadingPage = true;
		getRootView().postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadingPage = false;
				appendItems(sourceList);
			}
		}, 100);		
	}
	
	/**
	 * 根据输入内容过滤歌曲（耗时操作） showDialog:是否显示加载中动画
	 */
	protected void search(final String keyword, final boolean showDialog) {
		// showDialog also decides below whether a result with no hits replaces the list.
		if(showDialog){
			LoadingDialogHelper.getInstance(this.context).showLoading(getHostFragment());// 显示加载中转圈效果
		}
		// Filled by the worker loop and read in onCompleted, which runs only after the loop has
		// finished.
		final List<TItem> results = new ArrayList<TItem>();
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				
				// Results are collected into a new list on the worker thread and applied to
				// searchResults on the main thread.
				
				List<TItem> hightWeightList = null;
				// An empty keyword or an empty allItems leaves results empty.
				if (allItems != null && allItems.size() > 0 && !StringUtils.isEmpty(keyword)) {
					for (int i = 0; i < allItems.size(); i++) {
						TItem item = allItems.get(i);
						if(item == null){
							continue;
						}
						Song song = null;
						// Only MatchSongItem and NextTimeSongMenu items carry a song; other item
						// types never match.
						if(item instanceof MatchSongItem){
							song = ((MatchSongItem)item).getSong();
						}else if(item instanceof NextTimeSongMenu){
							song = ((NextTimeSongMenu)item).getSong();
						}						
						if (song != null) {
							boolean isAdd = false;
							// A match needs either string to contain the other, case-sensitive:
							// keyword "ab" matches a song named "abc", and keyword "abc" also
							// matches a song named "ab".
							if (song.getSongName() != null && song.getSongName().length() > 0
									&& (song.getSongName().contains(keyword) || keyword.contains(song.getSongName()))) {
								isAdd = true;
							}
							if (song.getSingerName() != null && song.getSingerName().length() > 0
									&& (song.getSingerName().contains(keyword) || keyword.contains(song.getSingerName()))) {
								isAdd = true;
							}
							
							if (isAdd) {
								results.add(item);
							}
							
							// 命中权重较大的集合
							boolean isHightWeightList = false;
							// An exact name or singer match is always also a contains match, so
							// every high-weight item is already in results.
							if (song.getSongName() != null && song.getSongName().equals(keyword)) {
								isHightWeightList = true;
							}
							if (song.getSingerName() != null && song.getSingerName().equals(keyword)) {
								isHightWeightList = true;
							}
							
							if (isHightWeightList) {
								if (hightWeightList == null) {
									hightWeightList = new ArrayList<TItem>();
								}
								hightWeightList.add(item);
							}
						}
					}
					
					// 调整两个集合的排序
					 if (hightWeightList != null && hightWeightList.size() != results.size()) {
						 // 非全部命中，部分命中高权重集合
						 results.removeAll(hightWeightList);
						 // Reorders only when some, but not all, results are exact matches:
						 // results [A,B,C] with exact [C] become [A,B] after removeAll and [C,A,B]
						 // after addAll. If every result is exact, the order is kept.
						 results.addAll(0, hightWeightList);
					 }
				}
				
				// Emits once so that onCompleted runs on the main thread; all filtering is done by
				// this point.
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {

					@Override
					public void onCompleted() {
						// The condition reduces to showDialog or a non-empty result: a search
						// without a dialog and with no hits leaves the list, keyword and search
						// state untouched, while a dialog search applies even an empty result,
						// which then reaches onEmptyList.
						if ((!showDialog && results != null && results.size() > 0) || showDialog) {
							
							MatchSearchDataBindDelegate.this.keyword = keyword;
							// Only these two adapter types receive the highlight keyword; any
							// other adapter gets none.
							if(adapter instanceof NextTimeSongAdapter){
								((NextTimeSongAdapter)adapter).setHighlightKeyword(MatchSearchDataBindDelegate.this.keyword);
							}else if(adapter instanceof MatchSongAdapter){
								((MatchSongAdapter)adapter).setKeyword(MatchSearchDataBindDelegate.this.keyword);
							}
							
							isKeySearch = true;
							// Resetting the page makes appendItems clear loadedItems and show the
							// first 20 results.
							pageIndex = 1;
							
							listView.setSelection(0);
							searchResults = results;
							appendItems(searchResults);
						}
						if(showDialog){
							LoadingDialogHelper.getInstance(context).dismissLoading();
						}						
					}

					@Override
					public void onError(Throwable throwable) {
						// On error only the dialog is closed; the search state stays as it was.
						if(showDialog){
							LoadingDialogHelper.getInstance(context).dismissLoading();
						}

					}

					@Override
					public void onNext(Object object) {

					}
				});
	}
	
	/**
	 * 按页追加列表数据
	 */
	public void appendItems(List<TItem> sourceList) {
		// An empty source calls onEmptyList and leaves loadedItems and the adapter unchanged.
		if (sourceList == null || sourceList.size() == 0){
			onEmptyList(); // 列表为空
			return;
		}
		
		if (loadedItems == null) { loadedItems = new ArrayList<TItem>(); }		
		if (pageIndex == 1) { loadedItems.clear(); }// 数据销毁
		
		// With 45 items, page 1 adds 0–19, page 2 adds 20–39, and page 3 starts at 40 with end 59,
		// which is clipped to 44 and marks the last page.
		int startIndex = (pageIndex - 1) * PAGE_SIZE;
		if (startIndex < 0) {
			startIndex = 0;
		}
		int endIndex = startIndex + PAGE_SIZE - 1;
		if (startIndex >= sourceList.size()) {
			startIndex = sourceList.size() - 1;
		}
		// Loading more is enabled first and disabled when this page reaches the last item: with
		// exactly 40 items, page 2 ends at 39, which equals size-1.
		listView.loadFinish(false);
		if (endIndex == sourceList.size() - 1) {
			listView.loadFinish(true);
		}
		if (endIndex >= sourceList.size()) {
			listView.loadFinish(true);// 已到最后一页，停止加载更多
			endIndex = sourceList.size() - 1;
		}
	
		for (int i = startIndex; i <= endIndex; i++) {
			TItem item = sourceList.get(i);
			// Null entries are skipped, so a page can add fewer than 20 items.
			if(item != null){
				loadedItems.add(item);
			}			
		}

		listView.onRefreshComplete();
		// The hooks run just before and after the adapter receives loadedItems.
		onBeforeSetList();
		adapter.setList(loadedItems);
		
		onAfterSetList();
	}
	
	/**
	 * 子类可实现
	 */
	protected void onSearchStateChanged(boolean isSearching){}
	
	/**
	 * Called by appendItems when the source list is null or empty.
	 */
	protected void onEmptyList(){}
	
	protected void onAfterSetList(){}
	
	protected void onBeforeSetList(){}
	

}
