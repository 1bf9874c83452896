/*
 * Shows paged lists of location-based opus rankings in three tabs, each with its own cache, page
 * counter and flags held in parallel arrays indexed by tab. selectTab either restores the tab's
 * cache or calls requestOpusList. The protocol callback posts the result to handleMessage on the
 * UI handler, carrying the tab in arg1 and the page in arg2. handleMessage drops results for a tab
 * that is no longer current. When the visible flag is false, requests go through reloadData and
 * requestMoreOpus, whose result arrives as message 2. Pull-to-refresh listeners are attached on
 * resume only while no request has yet been made.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.color.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.SkinUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.utils.BitmapSpan;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.LBSOpusProtocol;
import com.zaltatro.ktv.android.recommend.adapter.OpusListAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  lbs热门Fragment
 */
public class LBSGiftListFragment extends KtvBaseLbsFragment implements OnClickListener{
	
	private final String tag = "LBSGiftListFragment";
	
	private KtvPullToRefreshListView listView;
	private OpusListAdapter adapter;
	private EmptyLayout emptyLayout;
	/**
	 * Index 0 to 2 of the selected tab; it also indexes opusCache, hasMore, needRefresh and pages.
	 */
	private int currentTab = 0;
	private TextView normalTab,famousTab,starTab,ruleView;
	private List<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * One list per tab, created in initViews; holds what is listed for that tab so selectTab can
	 * restore it without a request.
	 */
	private ArrayList<ArrayList<LBSOpus>> opusCache = new ArrayList<ArrayList<LBSOpus>>();
	/**
	 * Per tab, set true once a page returns fewer than 48 items or none; onPullUpToRefresh returns
	 * early while it is true, so no further page is requested.
	 */
	boolean[] hasMore = new boolean[]{false,false,false};
	/**
	 * Per tab, true until that tab's first result or failure is handled; while true,
	 * requestOpusList uses the request without coordinates and the result replaces the list.
	 */
	boolean[] needRefresh = new boolean[]{true,true,true};
	/**
	 * Next page to ask for per tab; a result for page 1 sets it to 1 and updateOpusList then
	 * raises it to 2.
	 */
	int[] pages = new int[]{1,1,1};
	/**
	 * True until the first requestOpusList; decides whether resume attaches the refresh listeners
	 * and whether becoming user-visible selects tab 0.
	 */
	private boolean initial = true;
	/**
	 * Set while a requestOpusList call is outstanding, so pull gestures and onFragmentVisible
	 * don't start a second one.
	 */
	private boolean loading;
	/**
	 * Set only by onFragmentVisible and cleared only by onVisibilityChanged; when false, requests
	 * are redirected to reloadData.
	 */
	private boolean visible;
	private String errorMessage = "";

	/**
	 * Any visibility change, whatever its value, clears the visible flag and starts a reload
	 * through requestMoreOpus.
	 */
	@Override
	public void onVisibilityChanged(int visibility) {
		this.visible = false;
		if (!destroyed && activity != null) {
			reloadData();
		}
	}
	
	@Override
	protected void onFragmentVisible() {
		super.onFragmentVisible();
		visible = true;
		if (!destroyed && activity != null) {
			// Requests page 1 only if the current tab has not loaded yet and nothing is in flight.
			if(needRefresh[currentTab] && !loading)
				requestOpusList(1, currentTab);
		}
	}
	
	@Override
	public void scrollToTop() {
		super.scrollToTop();
		((ListView)listView.getRefreshableView()).setSelection(0);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ee, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Before any request has been made, the refresh listeners are attached; after that, the
		// adapter is only told to redraw.
		if(!initial){
			adapter.notifyDataSetChanged();
		}else{
			setRefreshListeners();
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages without a payload are ignored.
		if(msg!=null&&msg.obj!=null){
			switch(msg.what){
			// Result of requestOpusList: arg1 is the tab it was made for, arg2 the page requested.
			case 1:
				loading = false;
				// A result for a tab the user has left is dropped, but loading was already cleared
				// so the new tab can request.
				if(currentTab == msg.arg1){
					onLoadFinished();
					// Read before updateOpusList, which clears needRefresh for the tab.
					boolean isRefresh = needRefresh[msg.arg1];
					loading = false;
					pages[this.currentTab] = msg.arg2;
					SLBSOpus info = (SLBSOpus) msg.obj;
					final List<LBSOpus> list = info.getOpusInfo();
					if(CollectionUtils.isNotEmpty(list)){
						updateOpusList(list,isRefresh,msg.arg2);
					}else {
						if (adapter.isEmpty()) {
							emptyLayout.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
							emptyLayout.showEmpty();
						}
						listView.loadFinish(true);
						hasMore[this.currentTab] = true;
						if(isRefresh){
							needRefresh[this.currentTab] = false;
							listView.onRefreshing();
						}
					}
				}
				break;
			// Result of requestMoreOpus; arg2 is not set, so the page is not taken from the
			// message.
			case 2:
				if(currentTab == msg.arg1){
					SLBSOpus loadMoreInfo = (SLBSOpus) msg.obj;
					final List<LBSOpus> moreOpusInfo = loadMoreInfo.getOpusInfo();
					if(!CollectionUtils.isEmpty(moreOpusInfo)){
						// The returned list replaces the cache and adapter contents rather than
						// appending to them.
						opusCache.get(this.currentTab).clear();
						adapter.setList(moreOpusInfo);
						opusCache.get(this.currentTab).addAll(moreOpusInfo);
						// 48 is the page size: 48 items gives loadFinish(false) and hasMore false;
						// 20 items gives loadFinish(true) and hasMore true.
						listView.loadFinish(moreOpusInfo.size() == 48 ? false : true);
						hasMore[this.currentTab] = moreOpusInfo.size() == 48 ? false : true;
					}
					// The page counter advances even when the returned list is empty.
					pages[this.currentTab]++;
					needRefresh[this.currentTab] = false;
					// After the data is handled, either a no-network toast or showNetworkError's
					// location-based message follows.
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtil.showToast(activity, "似乎没有网络哦");	
					}else{
						showNetworkError();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Removes pending result messages so none reach a destroyed view; called from onDestroyView.
	 */
	public void cancelMessages(){
		if(handler!=null){
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
	}
	
	@Override
	public void onUserVisible(boolean isVisibleToUser) {
		super.onUserVisible(isVisibleToUser);
		if (isVisibleToUser && activity != null) {
			// On first becoming visible, starts the performance record and loads tab 0 if nothing
			// is listed.
			if (initial) {
				ApmManager.getInstance().startRecord(ApmDataEnum.KTV_LBS_GIFT_LIST, -2L);
				if (adapter != null && adapter.isEmpty()) {
					selectTab(0);
				}
			}
			scrollToTop();
		}
	}
	
	@Override
	public void onVisibleChanged(boolean isVisibleToUser) {
		super.onVisibleChanged(isVisibleToUser);
	}

	private void initViews(View view){
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.yv);
		adapter = new OpusListAdapter(this,1);
		listView.setLoadMoreEnable(true);
		adapter.setLbsMode(true);
		// Pulling stays off until data arrives or a tab is selected.
		listView.setMode(Mode.DISABLED);
		listView.setAdapter(adapter);
		((ListView)listView.getRefreshableView()).setSelection(0);
		// One cache list per tab; the count must match the three tabs and the size-3 flag arrays,
		// or get(currentTab) throws.
		opusCache.add(new ArrayList<LBSOpus>());
		opusCache.add(new ArrayList<LBSOpus>());
		opusCache.add(new ArrayList<LBSOpus>());
		normalTab = (TextView) view.findViewById(R.id.zw);
		normalTab.setSelected(true);
		famousTab = (TextView) view.findViewById(R.id.zx);
		starTab = (TextView) view.findViewById(R.id.zy);
		ruleView = (TextView) view.findViewById(R.id.zu);
		tabViews.add(normalTab);
		tabViews.add(famousTab);
		tabViews.add(starTab);
		emptyLayout = new EmptyLayout(activity, listView);
		emptyLayout.hideAllView();
		// The adapter is still empty here, so this shows the empty layout's loading view.
		showLoadingState();
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.zw){
			KtvStatistics.onEvent(activity, "ktv_click_lbs_popular_tab_normal");
			selectTab(0);
		}else if(id == R.id.zx){
			KtvStatistics.onEvent(activity, "ktv_click_lbs_popular_tab_famous");
			selectTab(1);
		}else if(id == R.id.zy){
			KtvStatistics.onEvent(activity, "ktv_click_lbs_popular_tab_star");
			selectTab(2);
		}else if(id == R.id.zu){
			KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_rule");
			showRuleDialog();
		}
	}
	
	private void showLoadingState(){
		// With nothing listed, the full loading view is used; otherwise the list's own refresh
		// indicator.
		if(adapter!=null&&adapter.isEmpty()){
			emptyLayout.showLoading();
		}else{
			listView.setRefreshing();
		}
	}

	public void onLoadFinished(){
		if(emptyLayout!=null)
			emptyLayout.hideAllView();
		listView.onRefreshComplete();
	}

	private void bindListeners(){
		normalTab.setOnClickListener(this);
		famousTab.setOnClickListener(this);
		starTab.setOnClickListener(this);
		ruleView.setOnClickListener(this);
		adapter.setOpusClickCallback(new OpusClickListener(1));
		emptyLayout.setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the error view: with no network it only shows a toast; otherwise it
				// reloads, through reloadData when not visible.
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtil.showToast(activity, "似乎没有网络哦");	
					return;
				}
				if(!visible){
					reloadData();
				}else{
					requestOpusList(1, currentTab);
				}
			}
		});
	}

	private void setRefreshListeners(){
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtil.showToast(activity, "似乎没有网络哦");	
					listView.onRefreshComplete();
				} else {
					// When not visible, a pull only shows the error and ends the refresh
					// animation.
					if(!visible){
						showNetworkError();
						listView.onRefreshComplete();
						return;
					}
					if(!loading){
						requestOpusList(1, currentTab);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtil.showToast(activity, "似乎没有网络哦");	
					listView.hiddenFootLoading();
				}else {
					if(!visible){
						showNetworkError();
						listView.hiddenFootLoading();
						return;
					}
					// No page is requested while one is in flight or once the tab's last page was
					// short, that is, hasMore is true.
					if(loading || hasMore[currentTab]){
						return;
					}
					requestOpusList(pages[currentTab], currentTab);
				}
			}
		});
	}
	
	private void selectTab(int tab){
		// A non-empty cache is shown as is, with loadFinish given the stored hasMore; only an
		// empty cache triggers a page-1 request.
		currentTab = tab;
		for(int i=0;i<tabViews.size();i++){
			tabViews.get(i).setSelected(tab==i);
		}
		adapter.clear();
		if(opusCache.get(currentTab).size()>0){
			listView.setMode(Mode.PULL_FROM_START);
			adapter.setList(opusCache.get(currentTab));
			listView.loadFinish(hasMore[currentTab]);
			emptyLayout.hideAllView();
			scrollToTop();
		}else {
			listView.setMode(Mode.PULL_FROM_START);
			showLoadingState();
			requestOpusList(1, currentTab);
		}
	}
	
	private void showRuleDialog(){
		SpannableString spanRule = new SpannableString("礼物可增加热度a，冲进更高更强区");
		Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.a6b);
		View content = activity.getLayoutInflater().inflate(R.layout.eo, null);
		TextView rule_desc = (TextView) content.findViewById(R.id.zt);
		// Custom skins tint the popup background with the skin's background colour through a
		// colour filter.
		if (SkinUtils.isCustomSkin()) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.z0);
			int color = SkinManager.getInstance().getColor(SkinColorType.BACKGROUND);
			ColorFilter filter = SkinManager.getInstance().getColorFilter(color);
			if(drawable!=null){
				drawable.setColorFilter(filter);
				content.setBackgroundDrawable(drawable);
			}
		}else {
			content.setBackgroundResource(R.drawable.z0);
		}
		// The character at index 7 of the text is drawn as the bitmap, so these indices must
		// follow its position in the string.
		spanRule.setSpan(new BitmapSpan(getActivity(), bitmap), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rule_desc.setText(spanRule);
		PopupWindow window = new PopupWindow(content, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside close the popup together with
		// setOutsideTouchable.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(ruleView);
	}
	
	private void requestOpusList(int page, int tab) {
		// When not visible, it ends footer loading and falls back to reloadData without setting
		// loading.
		initial = false;
		// Captured now because the callback runs later, after needRefresh may have changed.
		final boolean isRefresh = needRefresh[tab];
		if(!visible){
			listView.loadFinish(false);
			listView.hiddenFootLoading();
			reloadData();
			return;
		}
		loading = true;
		LBSOpusProtocol protocol = new LBSOpusProtocol(activity);
		LBSOpusProtocol.LBSOpusCallback callback = new LBSOpusProtocol.LBSOpusCallback() {
			@Override
			public void onSuccess(SLBSOpus msg) {
				// Success is posted to the UI handler rather than handled here; handleMessage
				// checks whether the tab still matches.
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				message.arg1 = tab;
				message.arg2 = page;
				sendMessageExcuteAfterFirstStart(getUiHandler(), message);
			}
			
			@Override
			public void onFail(int status, String msg, ProtocolError info) {
				// Failure is handled in the callback itself. On a refresh failure, needRefresh is
				// cleared and, with network and visibility, page 1 is requested again, this time
				// with coordinates.
				loading = false;
				if(currentTab == tab){
					errorMessage = msg;
					if(TextUtils.isEmpty(msg)){
						errorMessage = getResources().getString(R.string.mt);
					}
					loading = false;
					if(isRefresh){
						needRefresh[currentTab] = false;
						if (!NetworkUtils.isNetworkAvailable(activity)) {
							ToastUtil.showToast(activity, "似乎没有网络哦");	
							listView.onRefreshComplete();
						} else {
							if(!visible){
								showNetworkError();
								listView.onRefreshComplete();
								return;
							}
							requestOpusList(1, currentTab);
						}
					}else {
						onLoadFinished();
						// Only a failed first page with nothing listed shows the full error view;
						// otherwise the footer is hidden and a toast is shown.
						if(page==1&&adapter.isEmpty()){
							listView.setMode(Mode.DISABLED);
							showLoadError();
						}else{
							listView.hiddenFootLoading();
							showErrorToast(status, msg, info);
						}
					}
				}
			}
		};
		// Refresh sends the tab as currentTab + 1 (tab 0 is sent as 1), the page and the page size
		// 48; later requests also send longitude and latitude.
		if(needRefresh[tab])
			protocol.request(currentTab + 1,page, 48, callback);
		else{
			protocol.request(page, 48, lbsLocation.getLongitude(), lbsLocation.getLatitude(), currentTab+1, callback);
		}
	}

	private void updateOpusList(final List<LBSOpus> list,boolean isRefresh,int page){
		LogUtil.debug(tag, "isCache:" + isRefresh);
		// A refresh replaces the list and cache; otherwise page 1 replaces them and later pages
		// append to the adapter.
		if(isRefresh) {
			adapter.setList(list);
			listView.hiddenFootLoading();
			// Cleared before the shared addAll below so that the cache ends up equal to the
			// adapter's list.
			opusCache.get(currentTab).clear();
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtil.showToast(activity, "似乎没有网络哦");	
			}else {
				if(!visible){
					showNetworkError();
				}
			}
			needRefresh[currentTab] = false;
		}else { 
			if(page==1) {
				adapter.setList(list);
				opusCache.get(currentTab).clear();
			} else
				adapter.addData(list);
		}
		// Advances the next page, fills the cache and sets hasMore from the 48-item page size.
		pages[currentTab]++;
		opusCache.get(currentTab).addAll(list);
		emptyLayout.hideAllView();
		listView.setMode(Mode.PULL_FROM_START);
		listView.loadFinish(list.size() == 48 ? false : true);
		hasMore[currentTab] = list.size() == 48 ? false : true;
		if(isRefresh) {
			listView.onRefreshing();
		}
	}
	
	private void showLoadError(){
		String errMessage = getString(R.string.wd);
		// Picks the full-screen error message by whether the network is connected.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			errMessage = getString(R.string.mu);
		}
		emptyLayout.setErrorMessage(errMessage);
		emptyLayout.showError();
	}
	
	private void showErrorToast(final int status, final String msg, final ProtocolError info){
		// The toast text is chosen by connectivity alone.
		String errMessage = getString(R.string.mt);
		if (!NetworkUtils.isNetworkConnected(activity)) {
			errMessage = "似乎没有网络哦";	
		}
		ToastUtil.showFailToast(activity, errMessage);
	}
	
	private boolean shouldReload = true;
	
	private void reloadData(){
		// Always asks for page 1 of the current tab through requestMoreOpus.
		shouldReload = false;
		requestMoreOpus(1,currentTab);
	}
	
	/**
	 * 显示网络错误
	 */
	private void showNetworkError() {
		int type;
		// The message depends on whether a location fix exists: no fix gives type 1, a fix gives
		// type 2.
		if (!lbsLocation.isLocated()) {
			type = 1;
		} else {
			type = 2;
		}
		emptyLayout.setErrorDrawable(R.drawable.sv);
		// With nothing cached for the tab, the error fills the screen and pulling is disabled;
		// otherwise a toast is shown and pulling stays enabled.
		if (isOpusEmpty()) {
			if (type == 1) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.kq));
			} else if (type == 2) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.kr));
			}
			emptyLayout.showError();
			listView.setMode(Mode.DISABLED);
		} else {
			if (type == 1) {
				ToastUtil.showToast(activity, getResources().getString(R.string.kq));
			} else if (type == 2) {
				ToastUtil.showToast(activity, getResources().getString(R.string.ks));
			}
			emptyLayout.hideAllView();
			listView.setMode(Mode.PULL_FROM_START);
		}
	}


	private void requestMoreOpus(int page, int tab) {
		// Sends only the tab and page, with no coordinates, and posts success as message 2 without
		// the page.
		LBSOpusProtocol protocol = new LBSOpusProtocol(activity);
		LBSOpusProtocol.LBSOpusCallback callback = new LBSOpusProtocol.LBSOpusCallback() {
			@Override
			public void onSuccess(SLBSOpus msg) {
				Message message = new Message();
				message.what = 2;
				message.obj = msg;
				message.arg1 = tab;
				sendMessageExcuteAfterFirstStart(getUiHandler(), message);
			}
			
			@Override
			public void onFail(int status, String msg, ProtocolError info) {
				// On failure for the current tab, refresh is cleared and paging is closed; with no
				// network the full load error is shown, otherwise showNetworkError.
				if(currentTab == tab){
					needRefresh[currentTab] = false;
					listView.loadFinish(true);
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						showLoadError();
						return;
					}else{
						showNetworkError();
					}
				}
			}
		};
		protocol.request(currentTab+1, page, 48, callback);
	}
	
	private boolean isOpusEmpty() {
		return CollectionUtils.isEmpty(opusCache.get(currentTab));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelMessages();
	}

	private class OpusClickListener implements OpusClickCallback{
		
		/**
		 * Passed to the play screen as PLAY_OPUS_FROM_TYPE; bindListeners creates this listener
		 * with 1.
		 */
		private int fromType = 0;

		public OpusClickListener(int fromType){
			this.fromType = fromType;
		}
		
		@Override
		public void onOpusClick(long opusID, String opusName, String hash,int ownerId) {
			// Opens the play fragment with the clicked opus's id, owner, name and hash in its
			// arguments.
			Bundle args = new Bundle();
			args.putLong("PLAY_OPUS_ID_KEY", opusID);
			args.putInt("PLAY_OWNER_ID_KEY", ownerId);
			args.putString("PLAY_OPUS_NAME_KEY", opusName);
			args.putString("PLAY_OPUS_HASH_KEY", hash);
			args.putInt("PLAY_OPUS_FROM_TYPE", fromType);
			startFragment(PlayOpusFragment.class, args);
		}
	}

}
