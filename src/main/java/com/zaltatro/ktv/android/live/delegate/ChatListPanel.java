package com.zaltatro.ktv.android.live.delegate;

import android.graphics.PointF;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.adapter.ChatMsgAdapter;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.view.ChatMenu;
import com.zaltatro.ktv.android.live.view.LiveChatRecylerView;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Scrolling chat list with a capped history, a "new messages" bar when the user has scrolled away,
 * and a fullscreen mode lifted above the input.
 */
public class ChatListPanel extends LiveBaseDelegate implements View.OnClickListener, ChatMenu.ChatMenuListener {
	
	private FrameLayout chatContainer;
	private LiveChatRecylerView chatList;
	private ChatMsgAdapter chatAdapter;
	private LinearLayout newMsgBar;
	private TextView newMsgText;
	private int scrollState;
	private LinearLayoutManager layoutManager;
	private LinearSmoothScroller fastScroller;
	private LinearSmoothScroller slowScroller;
	
	private ChatMenu chatMenu;
	
	/**
	 * Cap on kept messages; once reached, the oldest is dropped per new one.
	 */
	private final int maxMessages = 500; 
	
	private float density = 0;
	private boolean atBottom = true;
	private boolean autoScrolling = false;
	private boolean inFullscreen = false;
	private boolean useFastScroll = false;
	private boolean pendingScroll;
	private int newMsgCount; 
	private int lastSeenPos = 0;
	private int inset = 0;
	
	public ChatListPanel(KtvBaseFragment hostFragment) {
		super(hostFragment);
		chatAdapter = new ChatMsgAdapter(hostFragment);
		chatAdapter.setRoomCallback(this);
		density = getContext().getResources().getDisplayMetrics().density;
		newMsgCount = 0;
	}
	
	@Override
	public void bindViews(View parentView) {
		super.bindViews(parentView);
		
		chatContainer = (FrameLayout) parentView.findViewById(R.id.ktv_live_chat_container);
		newMsgText = (TextView) parentView.findViewById(R.id.ktv_live_new_msg_text);
		chatList = (LiveChatRecylerView) parentView.findViewById(R.id.ktv_live_chat_list);
		chatList.setVerticalFadingEdgeEnabled(true);
		fastScroller = new LinearSmoothScroller(chatList.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return layoutManager.computeScrollVectorForPosition(targetPosition);
			}
			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics dm) {
				// Milliseconds per pixel scaled by the panel density over the scroller's density;
				// 0.08 is fast catch-up, 0.3 below is the gentle single-step glide.
				return  0.08f * density / dm.density;
			}
		};
		slowScroller = new LinearSmoothScroller(chatList.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return layoutManager.computeScrollVectorForPosition(targetPosition);
			}
			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics dm) {
				return  0.3f * density / dm.density;
			}
		};
		layoutManager = new LinearLayoutManager(hostActivity) {
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);
			}
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
				LinearSmoothScroller scroller;
				if (useFastScroll) 
					scroller =  fastScroller;
				else 
					scroller = slowScroller;
				scroller.setTargetPosition(position);
				startSmoothScroll(scroller);
			}
		};
		chatList.setLayoutManager(layoutManager);
		chatList.setAdapter(chatAdapter);
		
		chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				refreshMessages();
				updateNewMsgCount();
				// At bottom means the last adapter item is visible; reaching it clears the unread
				// bar.
				if(layoutManager.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1){
					atBottom = true;
					hideNewMsgBar();
				}else{
					atBottom = false;
				}
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				scrollState = newState;
				if (scrollState == RecyclerView.SCROLL_STATE_IDLE) 
					autoScrolling = false;
			}
		});
		
		newMsgBar = (LinearLayout) parentView.findViewById(R.id.ktv_live_new_msg_bar);
		newMsgBar.setOnClickListener(this);
		
		if (getHostFragment() != null) 
			((LiveRoomFragment)getHostFragment()).addIgnoredView(chatList);
	}
	
	private void updateNewMsgCount() {
		// lastSeenPos only grows here, so scrolling back up never recounts already-seen messages
		// as new.
		lastSeenPos = Math.max(layoutManager.findLastVisibleItemPosition(), lastSeenPos);
		int itemCount = chatAdapter.getItemCount() - 1 - lastSeenPos;
		if (itemCount > 0 && itemCount != newMsgCount) {
			newMsgCount = itemCount;
			newMsgText.setText(newMsgCount + "条新消息");
		}
	}
	
	private void refreshMessages() {
		if (chatAdapter != null) 
			chatAdapter.notifyDataSetChanged();
	}
	
	public void addMessage(BaseChatMsg msg) {
		chatAdapter.addItem(msg);
		if (chatAdapter.getItemCount() >= maxMessages) {
			chatAdapter.removeItem(0);
			// Shift the seen marker with the removed head so the unread count stays correct; it
			// may go to -1 when nothing was seen yet.
			lastSeenPos--;
		}
		int playerId = msg.getPlayerId();
		// Autoscroll when the user is not dragging and was at the bottom or already autoscrolling,
		// when the message is the user's own, or always in fullscreen. && binds tighter than ||.
		if((scrollState != RecyclerView.SCROLL_STATE_DRAGGING)
				&& (atBottom || autoScrolling)
				|| (playerId == UserSession.getPlayerId())
				|| inFullscreen){ 
			scrollToLatest(true);
		}else if(!atBottom){
			// Unread = items after the last one seen; e.g. 20 items with lastSeenPos 14 gives 5.
			newMsgCount = chatAdapter.getItemCount() - 1 - lastSeenPos;
			if (newMsgCount > 0) {
				newMsgText.setText(newMsgCount + "条新消息");
				newMsgBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(R.id.ktv_live_new_msg_bar == viewId){
			scrollToLatest(true);
		}else if (R.id.ktv_chat_follow_same == viewId || R.id.ktv_chat_follow == viewId || R.id.ktv_chat_follow_same_icon == viewId) {
			if (R.id.ktv_chat_follow_same == viewId || R.id.ktv_chat_follow_same_icon == viewId) {
				KtvStatistics.onEvent(hostActivity, "ktv_click_singroom_follow_same");
			} else if (R.id.ktv_chat_follow == viewId) {
				//关注
				KtvStatistics.onEvent(hostActivity, "ktv_click_singroom_follow_popup");
			}
			sendEvent(342);
		} else if (R.id.ktv_chat_share == viewId || R.id.ktv_chat_share_icon == viewId) {
			sendEvent(294);
		}
	}
	
	public void notifyDataChanged() {
		if(chatAdapter != null){
			chatAdapter.notifyDataSetChanged();
		}
	}
	
	private void hideNewMsgBar() {
		newMsgCount = 0;
		if (newMsgBar != null)  {
			if (newMsgBar.isShown()) 
				newMsgBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean scrollToLatest(boolean aminated) {
		boolean scroll = false;
		if(layoutManager!=null){
			hideNewMsgBar();
			int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
			if ((chatAdapter.getItemCount() - 1) > lastVisible) {
				autoScrolling = true;
				if (aminated) {
					// Jumps of more than 2 items use the fast scroller so a long backlog is not
					// crawled through slowly.
					useFastScroll = ((chatAdapter.getItemCount() - 1 - lastVisible) > 2);
					chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
				} else {
					chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
				}
				scroll = true;
			}
		}
		return scroll;
	}
	
	public ChatMenu getChatMenu() {
		if (chatMenu == null) {
			chatMenu = new ChatMenu(true);
			chatMenu.setMenuListener(this);
		}
		return chatMenu;
	}
	
	public void enterFullscreen(int selectionBottom) {
		// The top margin is reset before inFullscreen is set, because setChatTopMargin is ignored
		// once fullscreen is on.
		setChatTopMargin(0);
		inFullscreen = true;
		// Lifts the chat by the selection offset; when that would reach past the usable top, the
		// list height is cut so its top stays visible and it pins to the bottom.
		chatContainer.setTranslationY(-selectionBottom);
		chatList.setOpenAlpha(true);
		int top = getStatusOffset();
		if (top <= selectionBottom)
			setChatLayout(top + chatContainer.getHeight() - selectionBottom, Gravity.BOTTOM);
		else 
			scrollToLatest(false);
		// 布局完成后再滚动到底部一次
		final ViewTreeObserverRegister otr = new ViewTreeObserverRegister();
		// Heights are known only after the next layout pass, so a one-shot listener scrolls again
		// and then unregisters itself.
		otr.register(chatList, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollToLatest(false);
				otr.unregister();
			}
		});
	}
	
	public void exitFullscreen() {
		inFullscreen = false;
		if (pendingScroll)
			setChatTopMargin(33);
		chatContainer.setTranslationY(0);
		chatList.setOpenAlpha(false);
		setChatLayout(ViewGroup.LayoutParams.MATCH_PARENT, 0);
	}
	
	private int getStatusOffset() {
		int top = chatContainer.getTop(); // 相对于chatContainer.parent
		// From KitKat the status bar height is subtracted from the offset.
		if (ScreenUtils.getSdkInt() >= Build.VERSION_CODES.KITKAT) 
			top -= ScreenUtils.getStatusBarHeight(hostActivity);
		return top;
	}
	
	private void setChatLayout(int height, int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) chatList.getLayoutParams();
		lp.height = height;
		lp.gravity = gravity;
		chatContainer.requestLayout();
	}

	@Override
	public void onTagClicked(View textView) {
		Object data = textView.getTag();
		if (data != null) 
			dispatchEvent(312, new Object[]{data});
	}
	
	public void setChatTopMargin(int topMargin) {
		if (!isHost() && !inFullscreen && chatContainer != null && chatContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) chatContainer.getLayoutParams();
			// Skips when the margin already matches, as -dip(topMargin) or as the raw value; the
			// latter covers 0.
			if ((marginParams.topMargin == -ScreenUtils.dip2px(hostActivity, topMargin)) || (topMargin == marginParams.topMargin)) {
				return;
			} else {
				// Height is adjusted with the margin, so the bottom edge stays put while the top
				// moves: margin 0 to -33 dp grows height by 33 dp.
				marginParams.height -= marginParams.topMargin;
				if (topMargin == 0) {
					marginParams.topMargin = 0;
				} else {
					marginParams.topMargin = -ScreenUtils.dip2px(hostActivity, topMargin);
				}
				marginParams.height += marginParams.topMargin;
				chatContainer.setLayoutParams(marginParams);
			}
		}
	}
	
	public void setPendingScroll(boolean pending) {
		pendingScroll = pending;
	}
	
	@Override
	public void onDestroy() {
		// Clears the adapter's back-reference before dropping the scrollers and layout manager, so
		// the adapter does not keep this panel alive.
		chatAdapter.setRoomCallback((ChatListPanel) null);
		fastScroller = null;
		slowScroller = null;
		layoutManager = null;
		super.onDestroy();
	}
	
	public int getInset() {
		return inset;
	}

	public void setInset(int inset) {
		this.inset = inset;
	}
	
}
