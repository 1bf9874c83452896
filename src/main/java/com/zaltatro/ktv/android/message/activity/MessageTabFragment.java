package com.zaltatro.ktv.android.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.message.event.BoundsArgs;
import com.zaltatro.ktv.android.message.event.IndexArgs;

/**
 * Hosts three message sub-tabs in fixed order: 0 comments, 1 forwards, 2 praise. The index
 * arithmetic in the badge and clear handlers depends on this order.
 */
public class MessageTabFragment extends KtvSwipeFragmentContainer{
	private int currentTabIndex2 = 0;
	private static final String TAG = MessageTabFragment.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.j_, container, false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/*
	 * 消息中心总的消息更新通知，现在顶部消息tab区域位置变化(增加数字)，以及新消息小红点
	 */
    public void onEventMainThread(BoundsArgs args) {
    	// Unread counts are read fresh on every event. Each badge is shown only when its bounds
    	// flag is non-zero and args.left (the tab in view) is not that tab.
    	int starCount = MsgCenterManager.getUnreadCount("k_star");
    	int reviewCount = MsgCenterManager.getUnreadCount("k_review");
    	int forCount = MsgCenterManager.getUnreadCount("k_for");
		if (args.top != 0 && args.left != 2) {
			swipeDelegate.setBadge(2, true, starCount);
		}
    	// Tab 0 is the comments tab, so it uses the "k_review" count.
    	if (args.right != 0 && args.left != 0) {
			swipeDelegate.setBadge(0, true, reviewCount);
		}
		if (args.bottom != 0 && args.left != 1) {
			swipeDelegate.setBadge(1, true, forCount);
		}
	}
    
    /**
     * 消息计数都置0
     */
    public void onEventMainThread(IndexArgs args) {
    	// Clears the badge of the tab named by args.index. Any index other than 0, 1 or 2 does
    	// nothing.
    	if (args.index == 2) {
    		swipeDelegate.setBadge(2, false, 0);
    	}
    	if (args.index == 0) {
    		swipeDelegate.setBadge(0, false, 0);
    	}
    	if (args.index == 1) {
			swipeDelegate.setBadge(1, false, 0);
    	}
    }

    @Override
    public boolean hasMenu() {
    	return false;
    }
    
    @Override
    public void initTabs(Bundle bundleArgs) {
    	// All three tabs get the same Bundle, so each receives the same starting index that was
    	// read in onViewCreated.
    	setViewIds(R.id.art, R.id.as2);
    	Bundle args = new Bundle();
    	args.putInt("ktvSwipeTabCurrentIndex", currentTabIndex2);
    	addTabFragment("评论", MessageCommentFragment.class, args);
    	addTabFragment("转发", MessageForwardFragment.class, args);
    	addTabFragment("赞", MessagePraiseFragment.class, args);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// This must run before super.onViewCreated, because initTabs reads currentTabIndex2 while
    	// the tabs are built. A missing "tabIndex" opens tab 0.
    	currentTabIndex2 = getArguments().getInt("tabIndex",0);
    	super.onViewCreated(view, savedInstanceState);
    	findTabView(view);
    	if (swipeDelegate != null) {
    		swipeDelegate.setCurrentItem(currentTabIndex2, false);
		}
    }
    
    private void findTabView(View view) {
    	view.findViewById(R.id.art).setVisibility(View.GONE);
    	getTitleDelegate().setTitle(getResources().getString(R.string.sb));
		getTitleDelegate().setBackVisible(false);
		if (swipeDelegate != null) {
			// Swiping and tab scrolling are off, so the tab can only change through setCurrentItem
			// or a tab click.
			swipeDelegate.setTabScrollEnabled(false);
			swipeDelegate.setPageSlideEnabled(false);
		}
	}


}
