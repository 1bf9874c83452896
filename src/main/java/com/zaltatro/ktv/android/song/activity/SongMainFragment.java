/*
 * Builds the song home screen: a header of entry buttons that open other screens, above a
 * scrollable area holding two or three child song-list tabs. The tab set is fixed before any tab
 * is built. onCreate either reuses a static recommendation list cached less than four hours ago or
 * requests a new one, and the tabs are then created in initViews on a cache hit or later from the
 * request callback. Until the tabs exist, fragments stays null, the empty view shows loading, and
 * visibility hints wait in pendingUserVisible. Lifecycle, skin and visibility events go to each
 * live child tab, and a global layout listener keeps the scroll limit in step with the container
 * height.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate.PageChangeListener;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate.SwipeTabBuilder;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper.ScrollableContainer;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.RecommendSongListProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerTypeFragment;
import com.zaltatro.ktv.android.song.KtvDownloadListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.lang.ref.WeakReference;

public class SongMainFragment extends KtvBaseTitleFragment
		implements OnClickListener, PageChangeListener {

	private View searchButton;
	private View singerButton;
	private View hotSongButton;
	private View downloadButton;
	private View themeButton;
	private View chorusButton;
	
	private KtvEmptyView emptyView;
	
	private View headerView;
	
	private KtvScrollableLayout scrollableLayout;
	
	private final int tabCount = 3;
	/**
	 * Child tabs in display order: two (hot, newest) when hotTabFirst, otherwise three (recommend,
	 * hot, newest). It stays null until initTabs runs; every forwarding method checks for null,
	 * and initTabs uses it as its run-once guard.
	 */
	private KtvBaseCanScrollFragment[] fragments;
	/**
	 * titles and tags line up index by index with fragments and are passed pairwise to the tab
	 * builder.
	 */
	private String[] titles;
	private String[] tags;	
	private KtvBaseCanScrollFragment hotFragment;
	private KtvBaseCanScrollFragment newestFragment;
	private KtvBaseCanScrollFragment recommendFragment;
	
	private KtvSwipeDelegate2 swipeDelegate;
	
	private static final String TAG = SongMainFragment.class.getName();	
	
	private View container;
	private View tabLayout;
	private View contentView; // scrollableLayout的内容快布局
	
	private int pagerHeight = 0;
	
	/**
	 * Index into fragments of the selected tab. generateFragmentsInfo resets it to 0 for two tabs
	 * or 1 for three, and onTabSelected updates it.
	 */
	private int currentTab = 1;
	
	private Bundle savedBundle;
	
	private View cappellaButton;

	/**是否优先显示“大家正在唱”，false显示“推荐”*/ 
	private boolean hotTabFirst = true;
	/**是否第一次初始化使用历史数据*/
	private boolean justHistory = false;
	
	/**
	 * initTabs replays only a buffered true; a buffered false is never passed on.
	 */
	private boolean pendingUserVisible; // 标记在swipeDelegate还没创建的时候要执行的setUserVisibleHint操作
	
	/**
	 * Static, so every instance shares it. lastRequestTime decides whether it is reused, and it
	 * may hold an empty list that marks recommendations as absent.
	 */
	private static RecommendSongList recommendSongList; 

	private LayoutListener layoutListener;
	
	private AttachStateListener attachListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the view exists: it either sets hotTabFirst and justHistory for initViews to
		// read, or starts a request whose callback builds the tabs later.
		requestRecommendSongs();
		ApmReporter2.getInstance().record(ApmDataEnum.KTV_SONG_MAIN, -2L);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.e5, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (DebugLog.DEBUG) {
			DebugLog.debug(TAG, "onViewCreated Bundle savedInstanceState:"
					+ savedInstanceState);
		}
		// Kept only so generateFragmentsInfo can log it.
		this.savedBundle = savedInstanceState;
		// initViews must come first because it assigns the button fields that bindClickListeners
		// dereferences.
		initViews(view);
		bindClickListeners(view);
		KtvStatistics.onEvent(context, "ktv_k_song");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Before the tabs exist this forwards nothing.
		performFragsResume();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		performFragsPause();
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		performFragsFragmentPause();
	}
	
	@Override
	public void onNewBundle(Bundle data) {
		super.onNewBundle(data);
		// Children are refreshed only while this fragment is alive.
		if (this.isAlive()) {
			refreshFragments();
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (DebugLog.DEBUG) {
			DebugLog.info(TAG, "nFragmentFirstStart() " + swipeDelegate);
		}
		if (DebugLog.DEBUG) {
			DebugLog.info(TAG, "recommendSongList" + recommendSongList);
		}
		// On the cache path the tabs were built in initViews before the first start, so the cached
		// list reaches the recommend tab here; on the request path handleRecommendSongs delivers
		// it instead.
		if (recommendSongList != null && recommendFragment != null) {
			((SongsRecommendFragment) recommendFragment).setRecommendList(recommendSongList);
		}
		// With no delegate yet, initTabs makes this call later once it sees
		// isFragmentFirstStartInvoked.
		if (swipeDelegate != null) {
			swipeDelegate.onFragmentFirstStart();
		}
	}
	

	@Override
	protected void onSkinAllChanged() {		
		super.onSkinAllChanged();
		if (fragments == null) {
			return;
		}
		for (KtvSwipeBaseFragment f : fragments) {
			if (f != null && f.isAlive()) {
				f.updateSkin();
			}
		}
	}
	
	/**
	 * 恢复子fragment，调用onFragmentResume
	 */
	private void performFragsResume(){
		if (fragments != null) {
			for (KtvBaseCanScrollFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentResume();
				}
			}
		}
	}
	
	/**
	 * 暂停fragment调用onPause
	 */
	private void performFragsPause() {
		if (fragments != null) {
			for (KtvBaseCanScrollFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onPause();
				}
			}
		}
	}
	
	/**
	 * 暂停子fragment，调用onFragmentPause
	 */
	private void performFragsFragmentPause() {
		if (fragments != null) {
			for (KtvBaseCanScrollFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentPause();
				}
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}
	
	@Override
	public void onTabSelected(int position) {
		// Reselecting the current tab does nothing. Example: moving from tab 1 to tab 0 marks
		// fragment 0 visible and points scrolling at its view, then marks fragment 1 invisible.
		// Each live child is cast to ScrollableContainer.
		if (currentTab != position) {
			setCurrentTabIndex(position);
			for (int i = 0; i < fragments.length; i++) {
				KtvSwipeBaseFragment f = fragments[i];
				if (f != null && f.isAlive()) {
					if (position == i) {
						f.setUserVisible(true);
						scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableContainer) f).getScrollableView());
					} else {
						f.setUserVisible(false);
					}
				}
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}	
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public boolean canSlide() {
		return true;
	}
	
	@Override
	public boolean hasKtvMiniBar() {
		return true;
	}
	

	@Override
	public void onClick(View v) {
		
		// Each header button id opens its own screen after logging an event; any other id does
		// nothing.
		int id = v.getId();
		if (id == R.id.w5) {
			KtvStatistics.onEvent(context, "ktv_cappella");
			openRecord();

		} else if (id == R.id.a3) {
			KtvStatistics.onEvent(context, "ktv_click_ksong_accompany_search");
			startFragment(SearchSongFragment.class, null);
			
		} else if (id == R.id.vw) {
			KtvStatistics.onEvent(context, "ktv_getinto_starpage");
			startFragment(SingerTypeFragment.class, null);
			
		} else if (id == R.id.w2) {
			KtvStatistics.onEvent(context, "ktv_click_hot_song");
			startFragment(HotNewSongFragment.class, HotNewSongFragment.createArguments(0));
			
		} else if (id == R.id.w0) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_downloaded");
			startFragment(DownloadSongTitleFragment.class, null);
			
		} else if (id == R.id.vy) {
			KtvStatistics.onEvent(context, "ktv_getinto_themesonglist");
			startFragment(ThemeClassifyFragment.class, null);
			
		} else if (id == R.id.w4) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_chorus");
			startFragment(ChorusMainFragment.class, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (DebugLog.DEBUG) {
	    	DebugLog.info(TAG, "setUserVisibleHint: " + isVisibleToUser + " mSwipeDelegate " + swipeDelegate);	
	    }
	    
	    // Before setupSwipeDelegate has run, the hint is stored in pendingUserVisible for initTabs
	    // to apply.
	    if (swipeDelegate != null) {
	    	swipeDelegate.setUserVisibleHint(isVisibleToUser);
	    } else {
	    	pendingUserVisible = isVisibleToUser;
	    }
    }
	
	public int getTab() {
		// Returns 0 while the tabs are not yet built.
		return swipeDelegate != null ? swipeDelegate.getCurrentItem() : 0;
	}
	
	public void setTab(int tabIdx) {
		// Does nothing before the delegate exists.
		if (swipeDelegate != null) {
			swipeDelegate.setCurrentItem(tabIdx, false);
		}
	}
	
	@Override
	public void scrollToTop() {
		if (scrollableLayout != null) {
			scrollableLayout.scrollTo(0, 0);
		}
	}	

	/** A song of a tab started downloading: the download entry bounces once to show where it went. */
	public void startSongAnimation(View from) {
		if (downloadButton == null || from == null) {
			return;
		}
		// Cancelling first means a second call during the bounce restarts the grow from the
		// current scale instead of queueing a new animation.
		downloadButton.animate().cancel();
		// Grows to 1.2 over 150 ms, then the end action shrinks back to 1 over another 150 ms.
		downloadButton.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (downloadButton != null) {
					downloadButton.animate().scaleX(1f).scaleY(1f).setDuration(150);
				}
			}
		});
	}

	/** initialize field variable **/
	private void initViews(View view) {
		initTitleDelegate();
		container = view.findViewById(R.id.vv);
		emptyView = (KtvEmptyView) view.findViewById(R.id.nf);
		// Loading stays visible until initTabs hides it.
		emptyView.showLoading();
		tabLayout = view.findViewById(R.id.w8);
		// The tab strip stays INVISIBLE and the content GONE until initTabs reveals them.
		tabLayout.setVisibility(View.INVISIBLE);
		contentView = view.findViewById(R.id.w9);
		contentView.setVisibility(View.GONE);
		searchButton = view.findViewById(R.id.a3);
		singerButton = view.findViewById(R.id.vw);
		hotSongButton = view.findViewById(R.id.w2);
		downloadButton = view.findViewById(R.id.w0);
		themeButton = view.findViewById(R.id.vy);
		chorusButton = view.findViewById(R.id.w4);
		headerView = view.findViewById(R.id.ob);
		cappellaButton = view.findViewById(R.id.w5);
		scrollableLayout = (KtvScrollableLayout) view.findViewById(R.id.vu);
		// Needs container, which is assigned above.
		registerLayoutListeners();
		// justHistory is set only on a cache hit; otherwise the request callback calls initTabs.
		if (justHistory) {
			initTabs();
		}
	}
	
	private void initTabs() {
		if (DebugLog.DEBUG) {
			DebugLog.info("SongsIWannaSingFragment", "initFragsTabAndDelegate");
		}
		// Run-once guard: a later call from the other path, or a second call, finds fragments set
		// and does nothing.
		if (fragments == null) {
			// Order matters: the fragment info is built, then the transaction attaches the
			// children, and only then is the delegate built over them.
			generateFragmentsInfo();
			commitFragments();
			setupSwipeDelegate();
			if (contentView != null) {
				contentView.setVisibility(View.VISIBLE);
				tabLayout.setVisibility(View.VISIBLE);
				emptyView.hideAllView();
			}
			// Applies a visibility hint that arrived before the delegate existed.
			if (pendingUserVisible) {
				swipeDelegate.setUserVisibleHint(pendingUserVisible);
			}
			// currentTab was just set by generateFragmentsInfo to 0 or 1, so it is in range.
			KtvBaseCanScrollFragment fragment = fragments[currentTab];
			if (fragment != null) {
				if (fragment.isAlive()) {
					scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableContainer) fragment).getScrollableView());
				} else {
					if (DebugLog.DEBUG) {
						DebugLog.info(TAG, "frag.isAlive() is false");
					}
					// If the child is not alive yet, this retries after 250 ms and checks again
					// that this fragment is alive and the index is still in range.
					mainHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isAlive() && fragments != null && fragments.length > currentTab) {
								scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableContainer) fragments[currentTab]).getScrollableView());
							}
						}
					}, 250);
				}
				fragment.setUserVisible(true);
			}
			// 第一次创建Tab的时候如果FragmentFirstStart已经被调用，就要调用一次恢复fragment的操作
			if(isFragmentFirstStartInvoked()) {
				swipeDelegate.onFragmentFirstStart();
			}
		}
	}

	/** bind click listener **/
	private void bindClickListeners(View view) {
		searchButton.setOnClickListener(this);
		singerButton.setOnClickListener(this);
		hotSongButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		chorusButton.setOnClickListener(this);
		cappellaButton.setOnClickListener(this);
	}	
	
	private void refreshFragments() {
		if (fragments != null) {
			for (KtvBaseCanScrollFragment frag : fragments) {
				// Only tabs that implement KtvDownloadListener are told, and they receive null.
				if (frag instanceof KtvDownloadListener) {
					((KtvDownloadListener) frag).onDownloaded(null);
				}
			}
		}
	}
	
	/**
	 * 打开录音页面
	 */
	private void openRecord() {
		startFragment(RecordFragment.class, null);
	}
	
	protected void commitFragments() {
		if (fragments != null && fragments.length > 0) {
			FragmentTransaction ftr = getChildFragmentManager()
					.beginTransaction();
			
			for (int i = 0, len = fragments.length; i < len; ++i) {
				String tag = null;
				// These tags must match the tags array in generateFragmentsInfo. Index 2 exists
				// only in the three-tab layout, so it is always newest.
				switch (i) {
				case 0:
					tag = hotTabFirst ? "fragment_tag_hot"
							: "fragment_tag_recommend";
					break;
				case 1:
					tag = hotTabFirst ? "fragment_tag_newest"
							: "fragment_tag_hot";
					break;
				case 2:
					tag = "fragment_tag_newest";
					break;		
				}
				KtvBaseCanScrollFragment frag = fragments[i];
				if (frag != null) {
					// A child with no arguments of its own gets a copy of this fragment's
					// arguments.
					if (frag.getArguments() == null) {
						Bundle bundle = new Bundle(getArguments());
						frag.setArguments(bundle);
					}
					ftr.add(R.id.w_, frag, tag);
				}
			}

			// commitAllowingStateLoss lets a late callback commit even after state is saved.
			// executePendingTransactions adds the children at once, before setupSwipeDelegate
			// runs.
			ftr.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}

	/** setup swipe delegate **/
	private void setupSwipeDelegate() {
		if (fragments != null && tabLayout != null) {
			int fragCount = fragments.length;
			// w8 is the tab strip, and w_ is the container the children were added to in
			// commitFragments.
			swipeDelegate = new KtvSwipeDelegate2(this,(PageChangeListener) this);
			swipeDelegate.init(R.id.w8, R.id.w_);
			swipeDelegate.setTabCount(fragCount);
			SwipeTabBuilder builder = new SwipeTabBuilder();			
			for (int i = 0; i < fragCount; ++i) {
				builder.addTab(fragments[i], titles[i],tags[i]);
			}

			swipeDelegate.setTabs(builder);			
			swipeDelegate.setCurrentItem(currentTab, false);
		}
	}	

	private void generateFragmentsInfo() {
		if (DebugLog.DEBUG) {
			DebugLog.info(TAG,
					"generateFragmentsInfo, mSavedBundle:" + savedBundle);
		}
		createFragments();
		// Example: a non-empty recommendation list gives hotTabFirst false, so there are three
		// titles and currentTab is 1, which selects the hot tab first.
		if (hotTabFirst) {
			currentTab = 0;
			titles = new String[] { "大家正在唱", "最新" };
			tags = new String[] { "fragment_tag_hot", "fragment_tag_newest" };
		} else {
			currentTab = 1;
			titles = new String[] { "推荐", "大家正在唱", "最新" };
			tags = new String[] { "fragment_tag_recommend", "fragment_tag_hot",
					"fragment_tag_newest" };
		}
	}

	private void createFragments() {
		hotFragment = new SongsHotFragment();
		newestFragment = new SongsNewestFragment();
		
		if (hotTabFirst) {
			fragments = new KtvBaseCanScrollFragment[2];
			fragments[0] = hotFragment;
			fragments[1] = newestFragment;
		} else {
			fragments = new KtvBaseCanScrollFragment[3];
			recommendFragment = new SongsRecommendFragment();
			fragments[0] = recommendFragment;
			fragments[1] = hotFragment;
			fragments[2] = newestFragment;
		}
	}
	
	private void registerLayoutListeners() {
		// Both listeners are created once and reused, but each call adds them to the container
		// again.
		if (layoutListener == null) {
			layoutListener = new LayoutListener(this);
		}
		container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		if (attachListener == null) {
			attachListener = new AttachStateListener(this);
		}
		container.addOnAttachStateChangeListener(attachListener);
	}

	/**
	 * Removes the layout listener when the container leaves the window. It holds the fragment only
	 * through a WeakReference, so it does not keep the fragment reachable.
	 */
	private static class AttachStateListener implements OnAttachStateChangeListener {
		
		private WeakReference<SongMainFragment>  fragmentRef; 
		
		public AttachStateListener(SongMainFragment f) {
			fragmentRef = new WeakReference<SongMainFragment>(f);
		}
		
		@Override
		public void onViewAttachedToWindow(View v) {
			
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			SongMainFragment f = fragmentRef.get();
			if (f != null) {
				ViewTreeObserver vto = v.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from API 16; older releases only offer
				// removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					vto.removeOnGlobalLayoutListener(f.layoutListener);
				} else {
					vto.removeGlobalOnLayoutListener(f.layoutListener);
				}
			}
		}
	}
	
	/**
	 * Recomputes heights after every layout pass, for as long as the weakly held fragment is still
	 * reachable.
	 */
	private static class LayoutListener implements OnGlobalLayoutListener  {

		private WeakReference<SongMainFragment>  fragmentRef; 
		
		public LayoutListener(SongMainFragment f) {
			fragmentRef = new WeakReference<SongMainFragment>(f);
		}
		
		@Override
		public void onGlobalLayout() {
			SongMainFragment f = fragmentRef.get();
			if (f != null) {
				f.updateLayoutHeights();
			}
		}
		
	}
	
	/** 变更当前tab index **/
	private void setCurrentTabIndex(int tabIndex) {
		if (currentTab != tabIndex) {
			currentTab = tabIndex;
		}
	}	
	
	/** 设置最大可滚动距离 **/
	private void setMaxScrollY(int value) {
		// A height of zero, as before the first layout, is ignored and the previous limit stays.
		if (value > 0) {
			scrollableLayout.setMaxY(value);
		}		
	}
	
	/** 记录标题栏高度，并按container高度更新最大可滚动距离 **/
	private void updateLayoutHeights() {
		// The container height becomes the scrollable layout's maximum scroll, and the title bar
		// height is stored in pagerHeight.
		if (isAlive()) {
			pagerHeight = getTitleBar().getView().getHeight();
			setMaxScrollY(container.getHeight());
		}
	}
	
	/**
	 * A cache hit needs the static list to be less than 4 * 60 * 60 * 1000 = 14,400,000 ms old;
	 * otherwise a fresh request is started.
	 */
	private void requestRecommendSongs() {
		// 有缓存，判断下时间
		if (recommendSongList != null
				&& (System.currentTimeMillis() - recommendSongList
						.getLastRequestTime()) < 4 * 60 * 60 * 1000) {
			
			// A non-empty cached list gives the three-tab layout with recommendations; the empty
			// marker gives the two-tab layout.
			if (CollectionUtils.isNotEmpty(recommendSongList.getSongList())) {
				hotTabFirst = false;
			} else {
				hotTabFirst = true;
			}
			justHistory = true;
		} else {
			RecommendSongListProtocol proto = new RecommendSongListProtocol(
					context);
			
			// Both callbacks are dropped if this fragment is no longer alive, and then no tabs are
			// built.
			proto.loadRecommendSongs(ClickFilter.getRequestTimeout(context), new RecommendSongListProtocol.RecommendSongListCallback() {

				@Override
				public void onSuccess(RecommendSongList songs) {
					if (isAlive()) {
						if (DebugLog.DEBUG) {
							DebugLog.info(TAG,
									"getRecommendSongList " + isFragmentFirstStartInvoked());
						}

						handleRecommendSongs(songs);
					}
				}

				@Override
				public void onFail(int type, String e, ProtocolError error) {
					if (isAlive()) {
						onRecommendFailed();
					}
				}
			});
		}		
	}
	
	private void handleRecommendSongs(RecommendSongList songs) {
		// Songs are cached with the current time. A null or empty result caches an empty marker
		// instead, so any instance created within four hours skips the request and puts hot first.
		if (songs != null && CollectionUtils.isNotEmpty(songs.getSongList())) {
			hotTabFirst = false;
			recommendSongList = songs;
			recommendSongList.setLastRequestTime(System.currentTimeMillis());
		} else { // 如果没有获得推荐就使用Hot
			hotTabFirst = true;
			recommendSongList = new RecommendSongList();
			recommendSongList.setLastRequestTime(System.currentTimeMillis());
		}
		
		// If the tabs already exist, initTabs does nothing.
		initTabs();
		// If the first start has already run, onFragmentFirstStart found no recommend tab, so the
		// list is delivered here.
		if (!hotTabFirst && isFragmentFirstStartInvoked() && recommendFragment != null) {
			((SongsRecommendFragment) recommendFragment).setRecommendList(songs);
		}
	}

	private void onRecommendFailed() {
		hotTabFirst = true;
		// The empty marker is stored only while the network is connected; an offline failure
		// leaves the cache as it is, so a later creation can request again once the cache is
		// missing or too old.
		if (NetworkUtils.isNetworkConnected(context)) {
			recommendSongList = new RecommendSongList();
			recommendSongList.setLastRequestTime(System.currentTimeMillis());
		}
		initTabs();
	}	

}
