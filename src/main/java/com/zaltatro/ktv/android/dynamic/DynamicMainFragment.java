/*
 * Tabbed container screen with a titled header, four feed tabs, tab analytics and an add-friend
 * shortcut. The swipe delegate is created not ready and is marked ready by a posted task after the
 * activity is created. On first start the opening tab depends on whether the user follows anyone.
 * The title's right button opens a friend-finding fragment loaded by class name, but only for
 * logged-in users.
 */
package com.zaltatro.ktv.android.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.fallback.LoadFailHandler;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class DynamicMainFragment extends KtvSwipeFragmentContainer
{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initTitleBar(view);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_dynamic_main_layout, null);
	}	
	
	public void initTabs(Bundle savedInstanceState) {
		setViewIds(AppResources.id.ktv_tabs_scrollview, AppResources.id.ktv_tabs_container);
		
		//关注
		addTabFragment("关注", DynamicFriendsFragment.class);
		Bundle param = new Bundle();
		param.putBoolean(KtvIntent.FRIENDS_TAB_FLAG, true);
		// Same fragment class as tab 0, told by FRIENDS_TAB_FLAG to act as the friends tab.
		addTabFragment(getString(AppResources.string.ktv_dynamic_tab_title), DynamicFriendsFragment.class,param);		
		
		//热门
		addTabFragment("热门", DynamicHotFragment.class);
		
		//附近 
		addTabFragment("附近", DynamicNearbyFragment.class);
	}
	
	/**
	 * 动态标题栏
	 */
	private void initTitleBar(View view) {
		this.getTitleDelegate().setTitle("动态"); // 标题
		this.getTitleDelegate().setBackVisible(false);
		this.getTitleDelegate().setRightIcon(AppResources.drawable.ktv_title_right_icon);
		this.getTitleDelegate().hideRefresh();
		this.getTitleDelegate().hideSetting();
	}
	
	
	@Override
	protected void onTitleRightClick() {	
		super.onTitleRightClick();
		
		if (!KtvUserState.isLogin()) {
			ToastUtils.show(context, "请先登录");
		} else {
			try {
				// The target class is resolved by name at runtime, so any failure while loading or
				// starting it goes to LoadFailHandler.
				Class<?> addFriendsFragment = Class
						.forName("com.zaltatro.android.userCenter.invite.addfriend.AddFriendFragment");			
				Bundle param = new Bundle();
				param.putInt("source", 2);
				startFragment(addFriendsFragment, param);
			} catch (Exception e) {
				LoadFailHandler.with(getActivity()).handle();
			}
		}
		
	}
	
	protected void initKtvSwipeDelegate() {
		KtvSwipeDelegate2 delegate = new KtvSwipeDelegate2(this,this);
		// Starts not ready; the task posted in onActivityCreated flips it once the current message
		// finishes.
		delegate.setDelegateReady(false);
		this.swipeDelegate = delegate;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.initSwipeView();
		this.initSwipeData();
		handler.post(new Runnable(){
			@Override
			public void run() {				
				// The type check keeps the ready flag from being set on another delegate type
				// placed in swipeDelegate.
				if (getSwipeDelegate() instanceof KtvSwipeDelegate2){
					((KtvSwipeDelegate2)getSwipeDelegate()).setDelegateReady(true);
				}			
			}
			
		});
	}
	
	protected boolean lazyLoadEnable() {
		return true;
	}
	
	@Override
	public void onTabChanged(int index) {
		super.onTabChanged(index);
		this.trackTabEvent(index);
	}
	
	public boolean hasKtvMiniBar() {
		return true;
	}
	
	private void trackTabEvent(int index) {
		// Indices match initTabs; tab 1, the flagged friends tab, hits the default branch and
		// sends no event.
		switch(index) {
			case 0://关注
				KtvStatistics.onEvent(context,"Ktv_feed_follow");
				break;
			case 2://热门
				KtvStatistics.onEvent(context,"Ktv_feed_hot");
				break;
			case 3://附近
				KtvStatistics.onEvent(context,"Ktv_feed_lbs");
				break;
			default:
				break;
		}
	}

	
	@Override
	public void onFragmentFirstStart() {
		// Users following nobody start on the hot tab (2), others on the follow tab (0); the
		// choice is also recorded by trackTabEvent.
		int tabIndex = KtvUserState.getFollowCount() == 0 ? 2 : 0;
		this.setCurrentTabIndex(tabIndex);
		this.switchToTab(tabIndex);
		this.trackTabEvent(tabIndex);
		
		// The search view may be absent, hence the null check.
		if (getSearchView() != null) {
			getSearchView().setHidden(false);
		}
		super.onFragmentFirstStart();
	}

}
