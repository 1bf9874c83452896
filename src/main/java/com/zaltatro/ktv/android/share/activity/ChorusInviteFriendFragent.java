/*
 * Shows a friend list in a pinned-header list with a letter index, lets the user tick friends, and
 * sends a chorus invitation for the opus whose id comes from the fragment arguments. onViewCreated
 * reads the opus id, then builds the views and listeners. Each onFragmentResume reloads the friend
 * list, and the callback either fills the adapter or shows the empty or error state. Selection
 * changes from the adapter are kept in checkedMap and drive the title-bar button, whose click
 * gathers the checked friends and submits them. The inviting flag blocks a second request until
 * the first one answers.
 */
package com.zaltatro.ktv.android.share.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.userCenter.FriendInfo;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.common.userCenter.FriendListResult;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LetterListView;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.FriendListProtocol;
import com.zaltatro.ktv.android.protocol.opus2.OpusPlayerRequest;
import com.zaltatro.ktv.android.share.adapter.FriendInviteAdapter;
import com.zaltatro.ktv.android.share.widget.ShareListAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 合唱邀请好友的fragment
 */
public class ChorusInviteFriendFragent extends KtvBaseTitleFragment {
	/**
	 * Pull-to-refresh wrapper. Pull refresh is disabled and only load-more is on; its inner
	 * AbsListView is what getAbsListView and the letter jumps use.
	 */
	private KtvPTRPinnedHeaderListView listView;
	//  右侧的字母导航Bar
    private LetterListView2 letterView;
    private FriendInviteAdapter adapter;	// 好友列表的adapter
    private KtvEmptyView emptyView;
    // 是否已经onResume
    private boolean resumed = false;
    // 当前正在显示的 letter
    private String currentLetter = "";
    //邀请的集合
    private Map<Integer,Boolean> checkedMap;
    /**
     * Right text button of the title bar. Its text carries the selected count, and its alpha is
     * 0.5 when nothing is selected and 1 otherwise.
     */
    private TextView inviteButton;
    /**
     * Stays 0 when the fragment has no arguments, in which case onFragmentFirstStart closes the
     * fragment.
     */
    private long opusId;
    // 发出邀请中
    private boolean inviting = false;
    
    private TextView tipView;
    private Bundle arg;
    /**
     * Guards addView and removeView, so the tip view is attached to the window manager at most
     * once and is removed only while attached.
     */
    private boolean tipViewAdded = false;
    private HideTipRunnable hideTipTask = new HideTipRunnable();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.b3, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// getLong returns 0 when the key is missing.
			opusId = bundle.getLong("key_opus_id");
		}
        initViews(view);
	}
	
	/**
	 * 第一次启动时执行，没有参数时交给handleNoArguments处理
	 */
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		arg = getArguments();
		if(arg == null){
			handleNoArguments();
		}
	}
	
	/** 没有参数时不知道邀请哪一首合唱，直接关闭 */
	private void handleNoArguments() {
		finish();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onDestroyView() {
		// The tip view belongs to the window manager, not the fragment's view hierarchy, so it
		// must be removed here or it would stay attached after the view is gone.
		adapter.release();
		if (tipViewAdded) {
			((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(tipView);
			tipViewAdded = false;
		}
		super.onDestroyView();
	}
	
    @Override
    public AbsListView getAbsListView() {
    	return listView.getRefreshableView();
    }
    
    @Override
    public void onFragmentExit() {
        super.onFragmentExit();
    }
    
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// 加载好友列表
        loadFriends();
        // resumed is set only after loading starts; until then onScroll ignores scroll events and
        // never moves the letter bar.
        resumed = true;
	}
	
    private void initViews(View view){
        initTitleDelegate();
        
        getTitleDelegate().setupTitleBar();
        getTitleDelegate().setTitle(getString(R.string.bt));
        getTitleDelegate().showRightTextButton();
        inviteButton = getTitleDelegate().getRightTextButton();
        inviteButton.setText("邀请");
        // Half alpha marks the button as having no selection; onIndexChanged restores full alpha
        // once a friend is checked.
        inviteButton.setAlpha(0.5f);
        
        listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.jl);
        letterView = (LetterListView2)view.findViewById(R.id.jm);
        // The letter bar starts hidden and is shown only after a load returns more than 10
        // friends.
        letterView.setVisibility(View.GONE);
        // The bar is 28dp wide, pinned to the end edge, with 45dp top and bottom margins, each
        // converted to pixels for this device.
        final int marginTop = DisplayUtils.dip2px(mContext, 45);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(mContext, 28), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, marginTop, 0, marginTop);
		params.gravity = Gravity.END;
		letterView.setLayoutParams(params);
        letterView.requestLayout();
        
        adapter = new FriendInviteAdapter(this);
        listView.setAdapter(adapter);
        // 设置主要的列表可以加载更多
        listView.setLoadMoreEnable(true);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		// The loading state stays until onFriendsLoaded or showErrorView replaces it.
		emptyView.showLoading();
		
		// The tip view is added to the window as GONE, non-touchable and non-focusable, so it
		// never takes input from the list below.
		showTipView();
		bindListeners();
    }
	
	private void bindListeners(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				// 快速滑动时暂停图片加载
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image loads are paused during a fling and resumed on every other scroll
					// state, whether idle or touch scrolling.
					Glide.with(ChorusInviteFriendFragent.this).pauseRequests();
					break;
				default:
					Glide.with(ChorusInviteFriendFragent.this).resumeRequests();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		        if (adapter != null && resumed) {
		            if (adapter.getCount() > 0 && adapter.getAllItemAt(firstVisibleItem) != null) {
		                FriendInfo info = (FriendInfo) adapter.getAllItemAt(firstVisibleItem);
		                if(info != null){
		                	String pinyin = info.getPinyin();
		                	if(!TextUtils.isEmpty(pinyin)){
		                		// Example: pinyin "Wang" gives "w", which is then checked against
		                		// the letter pattern below.
		                		String firstLetter = pinyin.substring(0, 1).toLowerCase();
		                    	// 首字母是字母显示出来，不是则显示'#'
		                    	if(!firstLetter.matches("[a-z]")) firstLetter = "#";
		            			// Only the lowercased first character counts as a letter; anything
		            			// else, including a non-ASCII initial, is grouped under '#'. Only
		            			// the first character of the pinyin is matched against "[a-z]".
		            			if (!firstLetter.equals(currentLetter)) {
		            				// changeChosenLetter is called only when the letter differs
		            				// from the last one, so it is not called on every scroll event
		            				// within one section.
		            				letterView.changeChosenLetter(firstLetter);
		            			}
	            				currentLetter = firstLetter;
		                	}
		                }
		            }
		        }
			}
		});
		
		letterView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			/** 字母有变化之后的回调 */
			@Override
			public void onTouchingLetterChanged(String s) {
				// A negative position means the letter has no section, so the list does not move.
				int position = adapter.getSectionPosition(s);
				if (position >= 0) {
					((android.widget.ListView) listView.getRefreshableView()).setSelection(position);
				}
			}
			
			/** 字母监听释放时的回调 */
			@Override
			public void onScrolledAndHandUp() {
				
			}
		});
		
		adapter.setItemClickListener(new ShareListAdapter.ShareItemListener() {
			
			/** 选择发生变化后的回调 */
			@Override
			public void onIndexChanged(Map map,int size) {
				// The map object itself is stored, not a copy. Its keys are later passed to
				// adapter.getItem as row positions, and only entries whose value is true are
				// invited.
				checkedMap = map;
				if(size>0){
	                // Example: three checked friends show 邀请(3).
	                inviteButton.setText("邀请("+size+")");
				}else{
	                inviteButton.setText("邀请");
				}
				inviteButton.setAlpha(size>0?1f:0.5f);
			}

			/** 中间列表的条目的回调 */
			@Override
			public void onItemClick(FriendItem item) {
				
			}
		});
		
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止重复点击
				if(ClickFilter.isFastClick(2000)) return;
			    // Does nothing until a selection has been reported, or when the list is empty.
			    if(checkedMap==null||checkedMap.isEmpty()) return;
			    if(adapter.isEmpty()) return;
                final List<Integer> idList = new ArrayList<Integer>();
                final List<FriendInfo> list = new ArrayList<FriendInfo>();
                for(Entry<Integer, Boolean> entry:checkedMap.entrySet()){
                    if(entry.getValue()){
                        // Checked keys are looked up in section 0 of the adapter. If any lookup
                        // returns null, the whole invite is abandoned rather than sent to a
                        // partial list.
                        FriendInfo item = (FriendInfo) adapter.getItem(0,entry.getKey());
                        if(item!=null){
                            idList.add(item.getUserId());
	            			list.add(item);
                        }else{
                            return;
                        }
                    }
                }
                
				// 填入统计参数
				final Context context = mContext;
				final String eventId = "ktv_friends_invitechorus";
				// The statistics label is the number of invited friends, e.g. "2" for two.
				final String lable = String.valueOf(idList.size());
				KtvStatistics.onEvent(context, eventId, lable);
                // The current account's id is passed as receivedId, together with the opus id and
                // the collected user ids.
                sendInvite(AccountManager.getUserId(), opusId, idList);
			}
		});
		
		emptyView.setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                emptyView.showLoading();
                loadFriends();
			}
		});
	}
	
	private void sendInvite(int receivedId,long opusId,List opusPlayerIds){
		// inviting blocks overlapping submissions. Both callbacks clear it, so a failed request
		// can be retried.
		if(!inviting){
			inviting = true;
			new OpusPlayerRequest(mContext).submitOpusPlayers(receivedId,opusId, opusPlayerIds, new OpusPlayerRequest.Callback() {

				@Override
				public void onSuccess(Object data) {
					inviting = false;
					ToastUtils.show(mContext, "已完成邀请，请等待对方合唱上传");
					// Closes the page one second after the success toast.
					getUIHandler().postDelayed(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                        finish();
	                    }
	                }, 1000);
				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError errData) {
					inviting = false;
					// A failure with an empty message shows no toast. The page stays open with the
					// selection unchanged.
					if (!TextUtils.isEmpty(errMsg)) {
						ToastUtils.show(mContext, errMsg);
					}
				}
			});
		}
	}
	
    private void showTipView() {
              tipView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.ke, null);
              tipView.setVisibility(View.GONE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.TYPE_APPLICATION,
              WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                     | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) mContext
                     .getSystemService(Context.WINDOW_SERVICE);
        if (!tipViewAdded) {
              windowManager.addView(tipView, params);
              tipViewAdded = true;
        }
    }

    /**
     * Hides the tip view again; it only changes visibility and leaves the view attached to the
     * window.
     */
    private class HideTipRunnable implements Runnable {

        @Override
        public void run() {
              tipView.setVisibility(View.GONE);
        }
    }
	
    /**
     * 加载好友列表
     */
    private void loadFriends() {
        // 检查网络,再加载网络数据
        if (!NetworkUtils.isNetworkAvailable(mContext) && adapter.isEmpty()) {
            // The error view is shown only when offline and nothing has been loaded yet; when
            // offline with items already loaded, the request is still made.
            showErrorView(getString(2131822666));
            return;
        }
        
        // The result arrives through the callback rather than as a return value, which is why
        // onFriendsLoaded checks that the fragment is still alive.
        FriendListProtocol getFriendListProtocol = new FriendListProtocol(
                0, new FriendListProtocol.UserInfoCallback() {
                    @Override
                    public void onUserInfo(FriendListResult userInfo) {
                        onFriendsLoaded(userInfo);
                    }
                });
        getFriendListProtocol.load();
    }
    
    /**
     * 好友列表读取完成
     * @param userInfo
     */
    private void onFriendsLoaded(FriendListResult userInfo) {
        // Results that arrive after isAlive turns false are dropped, so no views are touched after
        // teardown.
        if(!isAlive()) return;
        // A null result and an empty friend list both lead to the empty view.
        if (userInfo != null && userInfo.getFriendList().size() > 0) {
            emptyView.hideAllView();
            adapter.setAllItems(userInfo.getFriendList());
            // Example: 11 friends show the letter bar and 10 do not. Nothing here hides it again
            // after a later, smaller load.
            if(userInfo.getFriendList().size()>10){
                letterView.setVisibility(View.VISIBLE);
            }
        }else{
            showEmptyView();
        }
    }

    /**
     * 读取好友列表失败
     * @param msg
     */
    private void showErrorView(String msg) {
        emptyView.hideAllView();
        String tmpMsg = "";
        // Whenever the network is unavailable at display time, the offline message replaces msg.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            tmpMsg = getResources().getString(2131822666);
        } else {
            tmpMsg = msg;
        }
        emptyView.setErrorMessage(tmpMsg);
        emptyView.showError();
    }
    
    /**
     * 好友列表为空时，显示的EmptyView
     */
    private void showEmptyView(){
    	emptyView.hideAllView();
    	ArrayList<FriendItem> friends = adapter.getRecentItems();
    	// The empty message and the add-friend button appear only when the adapter's recent items
    	// are a non-null, empty list; otherwise the view stays with everything hidden.
    	if(friends!=null&&friends.size()<=0){
			emptyView.setEmptyMessage("暂无好友可邀请");
			Button emptyButton = emptyView.getEmptyButton();
			emptyButton.setText("添加好友");
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    try {
						// The add-friend page is looked up by class name at run time. If the class
						// is not found, the stack trace is printed and nothing opens.
						Class addFriendFragment = Class.forName("com.zaltatro.android.userCenter.invite.addfriend.AddFriendFragment");
						startFragment(addFriendFragment, null);
					
				    } catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			emptyView.showEmpty();
    	}
    }
}
