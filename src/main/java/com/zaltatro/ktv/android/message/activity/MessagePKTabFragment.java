package com.zaltatro.ktv.android.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.message.event.IndexArgs;
import com.zaltatro.ktv.android.message.event.RangeArgs;

/**
 * PK Fragment
 */
public class MessagePKTabFragment  extends KtvSwipeFragmentContainer {
	/**
	 * Container with two MessagePkAssistFragment tabs, told apart by the "pk_tab" value 0 or 1.
	 */
	private static final String  TAG = MessagePKTabFragment.class.getName();
	 private int tabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j_, container, false);
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
	@Override
	public void initTabs(Bundle savedInstanceState) {
		setViewIds(R.id.art, R.id.as2);
		Bundle data = new Bundle();
		data.putInt("pk_tab", 0);
		// tabIndex is still 0 here unless onViewCreated has already read it, because onViewCreated
		// reads it before calling super.
		data.putInt("ktvSwipeTabCurrentIndex",tabIndex);
		addTabFragment(this.getString(R.string.sq), MessagePkAssistFragment.class, data);
		data = new Bundle();
		data.putInt("pk_tab", 1);
		data.putInt("ktvSwipeTabCurrentIndex",tabIndex);
		addTabFragment(this.getString(R.string.sp), MessagePkAssistFragment.class, data);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This must run before super.onViewCreated, which may build the tabs from tabIndex.
		// getArguments() must not be null.
		tabIndex = getArguments().getInt("tabIndex", 0);//指定进入的tab
		super.onViewCreated(view, savedInstanceState);
		findTabView(view);
		if(swipeDelegate != null) {
			swipeDelegate.setCurrentItem(tabIndex, false);
		}
	}
	
	/**
	 * 根据消息数更新两个tab的提示
	 * @param rangeArgs
	 */
	public void onEventMainThread(RangeArgs rangeArgs){
        // offset is the badge count for tab 0 and length the count for tab 1. A badge is skipped
        // for the tab already being shown, as given by index.
        if(rangeArgs.offset != 0 && rangeArgs.index != 0) {
            swipeDelegate.updateTabTip(0, true, rangeArgs.offset);
        }
        if(rangeArgs.length != 0 && rangeArgs.index != 1) {
            swipeDelegate.updateTabTip(1, true, rangeArgs.length);
        }
	}

    //收到索引事件后，清除对应tab的提示
    public void onEventMainThread(IndexArgs indexArgs) {
        if(null != indexArgs) {
            // Clears the badge of the tab that was opened. MessageForwardFragment posts index 1.
            swipeDelegate.updateTabTip(indexArgs.index, false, 0);
        }
    }
	
	//头部bar视图
	private void findTabView(View v){
		getTitleDelegate().setTitle(context.getString(R.string.sr)); //设置模块的名字
		getTitleDelegate().setRightViewVisible(false);
	}
	
	@Override
	public boolean hasMenu(){
		return false;
	}
	
}
