/*
 * Runs two auto-scrolling lists on the opus playback screen: a comment list and a list of gift
 * contributors. Comments arrive through CommentListData events and sit after three blank head
 * entries. Gift contributors are fetched with FansDevotePageProtocol when refreshOnSeek runs and
 * sit after one blank divider entry. Scrolling is a self-rescheduling loop of Handler messages:
 * 2701 and 2703 step the comment and gift lists forward, and 2702 and 2704 jump them back to the
 * top once the end is reached. The state field gates every step, updateVisibility applies it and
 * restarts the loop, and scrollPending stops the loop from being scheduled twice.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.DanmakuAdapter;
import com.zaltatro.ktv.android.playopus.adapter.GiftDevoteAdapter;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuEntry;
import com.zaltatro.ktv.android.playopus.event.CommentListData;
import com.zaltatro.ktv.android.playopus.event.CancelEvent;
import com.zaltatro.ktv.android.playopus.event.OpusTextInfoEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.playopus.event.ViewModeEvent;
import com.zaltatro.ktv.android.playopus.event.VisibleEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.FansDevotePageProtocol;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import java.util.List;

public class DanmuDelegate extends BaseDelegate
{
	/**
	 * Time in ms before a resumed loop starts; ListSwitchInterval + 1000 (6000 ms) is also how
	 * long the comment list rests at its end before jumping back to the top.
	 */
	private final int ListSwitchInterval = 5000;

	private ListView commentListView;
	private ListView giftListView;
	private DanmakuAdapter commentAdapter;
	private GiftDevoteAdapter giftAdapter;

	private List<DanmuEntry> danmuList;

	private List<FansDevote> giftList;

	private final String TAG = "DanmuDelegate";

	/**
	 * 0 means both lists are visible and scrolling, 1 means comments are visible but stopped and
	 * gifts are gone, and 2 means both are gone; scroll steps run only in state 0.
	 */
	private int state = 0;

	private PlayOpusHost opusHost;

	private Handler handler;

	public DanmuDelegate(KtvBaseFragment baseActivity, PlayOpusHost host)
	{
		super(baseActivity);

		this.opusHost = host;

		// The same handler is passed to GiftDevoteAdapter in initViews and receives the 2701–2704
		// loop messages, so dispatchMessage must be fed from it.
		handler = getHandler();
	}

	@Override
	public void onViewCreated(View parent)
	{
		super.onViewCreated(parent);
		initViews(parent);
	}

	@Override
    public void onDestroy()
	{		
		super.onDestroy();

		// stopScrolling dereferences handler, so it is skipped when there is no handler.
		if (handler != null)
		{
			stopScrolling();
		}

		handler = null;
		
		if (commentAdapter != null)
		{
			commentAdapter.reset();
			commentAdapter = null;
		}

		if (commentListView != null)
		{
			// A zero-distance smooth scroll stops any scroll still animating before the view
			// reference is dropped.
			commentListView.smoothScrollBy(0, 0);
			commentListView = null;
		}

		if (giftListView != null)
		{
			giftListView.smoothScrollBy(0, 0);
			giftListView = null;
		}

		if (giftAdapter != null)
		{
			giftAdapter.reset();
		}
		
		giftList = null;
		danmuList = null;
		opusHost = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		pauseScroll();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumeScroll();
	}

	/**
	 * Stops both loops and refetches the gift list; setGiftList restarts gift scrolling 2 s after
	 * the data lands, if state is 0.
	 */
	public void refreshOnSeek()
	{
		if (opusHost != null)
		{
			long opusId = opusHost.getOpusId();
			stopScrolling();
			loadGiftList(opusId);
		}
	}

	public void clearLists()
	{
		// The adapters exist only after initViews, so nothing is cleared before the view is
		// created or after it is destroyed.
		if (isAlive)
		{
			stopScrolling();
			commentAdapter.clear();
			giftAdapter.clear();
		}
	}

	public void onEventMainThread(OpusTextInfoEvent event)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		if (event != null && !StringUtils.isEmpty(event.title))
		{
			addSelfDanmu(event.title, event.url, event.imagePath);
		}
	}

	public void onEventMainThread(ViewModeEvent event)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		// MODE_TWO pauses only when subMode is 0, MODE_ONE resumes, and any other mode changes
		// nothing.
		if (event.mode == ViewModeEvent.MODE_TWO)
		{
			if (event.subMode == 0)
			{
				pauseScroll();
			}
		}
		else if (event.mode == ViewModeEvent.MODE_ONE)
		{
			resumeScroll();
		}
	}

	public void onEventMainThread(VisibleEvent event)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		// Visible maps to state 0 and hidden to state 2; repeating the current value is ignored,
		// so a hidden event also overrides the paused state 1.
		int tmp = event.visible ? 0 : 2;

		if (tmp != state)
		{
			state = tmp;

			if (state == 0)
			{
				// duration is converted to seconds and compared directly with the play position,
				// so both are treated as seconds here.
				int duration = KtvPlayerManager.getInstance().getDuration() / 1000;
				int pos = KtvPlayerManager.getInstance().getPlayPosition();

				// 播放进度小于3秒、剩余播放时间小于3秒，从第一屏开始播放	

				// 计算第一屏播放时间
				if (pos < 3 || duration - pos < 3)
				{
					useInitialDelay = true;
					// Worked values: pos 1 gives 1 s, which is under 3000 ms and so becomes 5000;
					// duration 200 with pos 199 gives 1 + 3 = 4, which is 4000 ms and is kept. The
					// pos < 3 branch therefore always ends at 5000 ms.
					initialDelay = (pos < 3) ? pos : duration - pos + 3;
					initialDelay *= 1000;
					
					if (initialDelay < 3000)
					{
						initialDelay = 5000;						
					}
				}
			}

			updateVisibility();
		}
	}

	public void onEventMainThread(TypedMessageEvent event)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		if (event != null && event.code > 0)
		{
			// The event's message is used as the gift image path, its code as the gift id, and its
			// position as the gift count.
			addSelfGift(event.message, event.code, event.position);
			
			if (giftAdapter != null)
			{
				giftAdapter.setDevoteSent(true);
			}
		}
	}

	public void onEventMainThread(CancelEvent event)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		resetLists();
	}
	
	public void onEventMainThread(CommentListData listEvent)
	{
		if (isPaused || !isAlive)
		{
			return;
		}

		appendComments(listEvent.getCommentList());
	}

	public void dispatchMessage(Message message)
	{
		if (message == null || !isAlive)
		{
			return;
		}

		// 2701 steps and 2702 resets the comment list; 2703 steps and 2704 resets the gift list.
		// Unknown codes are ignored.
		switch (message.what)
		{
			case 2701:
				scrollCommentList();
				break;
			case 2702:
				resetCommentList();
				break;
			case 2703:
				scrollGiftList();
				break;
			case 2704:
				resetGiftList();
			default:
				break;
		}
	}

	private void initViews(View parent)
	{
		commentListView = (ListView) parent.findViewById(R.id.b1a);
		giftListView = (ListView) parent.findViewById(R.id.b1b);
		commentListView.setVisibility(View.VISIBLE);
		giftListView.setVisibility(View.VISIBLE);
		commentAdapter = new DanmakuAdapter(context);
		giftAdapter = new GiftDevoteAdapter(context, handler);
		commentListView.setAdapter(commentAdapter);
		giftListView.setAdapter(giftAdapter);
		// Two of these row heights are the offset from the top at which each newly scrolled
		// comment lands.
		itemHeight = DisplayUtils.dipToPx(context, 40.0F);
	}

	private int itemHeight;
	
	private void scheduleScrolls()
	{
		postCommentScroll();
		postGiftScroll();
	}
	
	private void scheduleDelayedScroll(int delay)
	{
		postGiftScrollDelayed(delay);
		postCommentScrollDelayed(delay);
	}

	private boolean scrollPending = false;
	
	private void postCommentScroll()
	{
		// Removing both the step and the reset code before posting keeps at most one pending
		// message per list, so the loop never runs twice in parallel. The other three post methods
		// follow the same rule.
		handler.removeMessages(2701);
		handler.removeMessages(2702);
		handler.sendEmptyMessage(2701);
		
		scrollPending = true;
	}

	private void postCommentScrollDelayed(int delay)
	{
		handler.removeMessages(2701);
		handler.removeMessages(2702);
		handler.sendEmptyMessageDelayed(2701, delay);
		
		scrollPending = true;
	}

	private void postGiftScroll()
	{
		handler.removeMessages(2703);
		handler.removeMessages(2704);
		handler.sendEmptyMessage(2703);
		
		scrollPending = true;
	}

	private void postGiftScrollDelayed(int delay)
	{
		handler.removeMessages(2703);
		handler.removeMessages(2704);
		handler.sendEmptyMessageDelayed(2703, delay);
		
		scrollPending = true;
	}

	private void scrollCommentList()
	{
		if (state == 0)
		{
			// The target is the first row below the visible ones; for example, with rows up to 4
			// visible and 6 items, row 5 is scrolled in.
			int position = commentListView.getLastVisiblePosition() + 1;

			if (position < commentAdapter.getCount())
			{
				// The 900 ms animation finishes just before the next step fires 1000 ms later.
				commentListView.smoothScrollToPositionFromTop(position, itemHeight * 2, 900);
				handler.removeMessages(2701);
				handler.sendEmptyMessageDelayed(2701, 1000);
			}
			else
			{
				// At the end of the list, the loop waits 6000 ms and then resetCommentList jumps
				// back to row 0 and continues.
				handler.removeMessages(2702);
				handler.sendEmptyMessageDelayed(2702, ListSwitchInterval + 1000);
			}
		}
	}

	private void scrollGiftList()
	{
		if (state == 0)
		{
			int position = giftListView.getLastVisiblePosition() + 1;

			if (position < giftAdapter.getCount())
			{
				// Gift rows scroll to the top edge in 250 ms, one step every 1800 ms; at the end,
				// a reset is posted after 2200 ms.
				giftListView.smoothScrollToPositionFromTop(position, 0, 250);
				handler.removeMessages(2703);
				handler.sendEmptyMessageDelayed(2703, 1800);
			}
			else
			{
				handler.removeMessages(2704);
				handler.sendEmptyMessageDelayed(2704, 2200);
			}
		}
	}

	/**
	 * A reset jumps to row 0 without animation and re-enters the step loop, so the cycle continues
	 * for as long as state stays 0.
	 */
	private void resetCommentList()
	{
		commentListView.setSelection(0);
		handler.removeMessages(2701);
		handler.sendEmptyMessageDelayed(2701, 1000);
	}

	private void resetGiftList()
	{
		giftListView.setSelection(0);
		handler.removeMessages(2703);
		handler.sendEmptyMessageDelayed(2703, 1800);
	}

	private void pauseScroll()
	{
		// Only state 0 is paused, so a hidden list (state 2) is not brought back as comments-only.
		if (state == 0)
		{
			state = 1;
			updateVisibility();
		}
	}
	
	private void resumeScroll()
	{
		if (state == 1)
		{
			state = 0;
			updateVisibility();
		}
		else if (state == 0 && !scrollPending)
		{
			scheduleDelayedScroll(ListSwitchInterval);
		}
	}
	
	private void resetLists()
	{
		stopScrolling();

		giftListView.smoothScrollBy(0, 0);
		commentListView.smoothScrollBy(0, 0);

		giftListView.setSelection(0);
		commentListView.setSelection(0);
	}
	
	private void stopScrolling()
	{
		scrollPending = false;
		
		handler.removeMessages(2701);
		handler.removeMessages(2702);
		handler.removeMessages(2703);
		handler.removeMessages(2704);
	}
	
	private void updateVisibility()
	{
		if (state == 2)
		{
			// resetLists needs both views; the lists are rewound before they are hidden so they
			// start from the top when shown again.
			resetLists();
			commentListView.setVisibility(View.GONE);
			giftListView.setVisibility(View.GONE);
		}
		else if (state == 1)
		{
			stopScrolling();
			commentListView.setVisibility(View.VISIBLE);
			giftListView.setVisibility(View.GONE);
		}
		else
		{
			commentListView.setVisibility(View.VISIBLE);
			giftListView.setVisibility(View.VISIBLE);

			if (!scrollPending)
			{
				// initialDelay is one-shot: it is set when a VisibleEvent arrives near the start
				// or end of playback and cleared after its first use here.
				if (useInitialDelay)
				{
					scheduleDelayedScroll(initialDelay);
					useInitialDelay = false;
				}
				else
				{
					scheduleScrolls();					
				}
			}
		}
	}
	
	private void loadGiftList(long opusId)
	{
		FansDevotePageProtocol protocol = new FansDevotePageProtocol(context);
		protocol.requestFansDevotePage(opusId, 0, 200, 0, new FansDevotePageProtocol.FansDevotePageCallback()
		{
			@Override
			public void onSuccess(FansDevotePage result)
			{
				if (result != null)
				{
					setGiftList(result.getList());
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError error)
			{
				// A failed request is only logged in debug builds and leaves the current gift list
				// as it was.
				if (DebugLog.isDebug)
					DebugLog.log("getOpusGiftList fail:" + msg);
			}
		});

	}
	
	private void appendComments(List<CommentData> comments)
	{
		if (!isAlive)
		{
			return;
		}
		
		fillDanmuList(comments);

		// danmuList stays null when comments is null and no list existed before, so nothing is
		// refreshed in that case.
		if (danmuList != null && danmuList.size() > 0)
		{
			commentAdapter.notifyDataSetChanged();

			if (state == 0)
			{
				// The comment loop restarts 2 s after new data arrives, replacing any step that
				// was already pending.
				postCommentScrollDelayed(2000);
			}
		}
	}
	
	private void setGiftList(List<FansDevote> devots)
	{
		if (!isAlive || devots == null)
		{
			return;
		}
		
		ensureGiftList();
		
		// Index 0 is the blank divider, so only the later entries are dropped; for example, a size
		// of 5 removes indices 4 to 1 and leaves 1.
		int length = giftList.size();
		if (length > 1)
		{
			for (int i = length - 1; i > 0; --i)
			{
				giftList.remove(i);
			}
		}
		
		giftList.addAll(devots);
		giftAdapter.notifyDataSetChanged();
		
		if (state == 0)
		{
			postGiftScrollDelayed(2000);
		}
	}
	
	private void addSelfGift(String imgPath, int topGiftId, int topGiftNum)
	{
		FansDevote self = new FansDevote();		
		PlayerBase user = new PlayerBase();
		user.setHeadImg(AccountManager.getPlayerInfo().headImg);
		self.setPlayer(user);
		
		KtvPlayerInfoEntity mine = AccountManager.getPlayerInfo();
		user.setPlayerId(AccountManager.getPlayerId());
		user.setIsFx(mine.isFx);
		user.setIsStar(mine.isStar);
		user.setNickname(mine.nickname);
		user.setSex(mine.sex);
		user.setAuthExplain(mine.authExplain);
		
		self.setTopGiftImg(imgPath);
		self.setTopGiftId(topGiftId);
		self.setTopGiftNum(topGiftNum);
		
		// Cancelling a pending jump to the top keeps the list in place, so the entry inserted just
		// below the visible rows is the next one scrolled in.
		handler.removeMessages(2704);
		
		if (giftAdapter.getCount() == 0)
		{
			ensureGiftList();
			// On an empty adapter, ensureGiftList first adds the divider, so this entry lands at
			// index 1.
			giftList.add(self);
			giftAdapter.notifyDataSetChanged();
			if (state == 0)
			{
				postGiftScrollDelayed(1000);
			}
		}
		else
		{
			int lastVisibleIdx = giftListView.getLastVisiblePosition() + 1;
			int count = giftAdapter.getCount();
			
			// If every row is visible (for example, rows 0–3 shown with a count of 4), the entry
			// is appended at the end. The adapter is then flagged to fade it in, and a scroll step
			// is posted after 1 s; otherwise the running loop reaches it.
			if (lastVisibleIdx == count)
			{
				giftAdapter.setPendingFade(true);
			}
			
			// giftList and adapter.mList are the same list once ensureGiftList has run, so
			// inserting here updates both.
			giftAdapter.mList.add(lastVisibleIdx, self);
			giftAdapter.notifyDataSetChanged();
			if (lastVisibleIdx == count && state == 0)
			{
				postGiftScrollDelayed(1000);
			}
		}
	}
	
	private void addSelfDanmu(String message, String url, String imagePath)
	{
		DanmuEntry entry = new DanmuEntry();
		entry.setPlayerId(AccountManager.getPlayerId());
		entry.setHeadImg(AccountManager.getPlayerInfo().headImg);
		entry.setContent(message);
		entry.setNickname(url);		
		handler.removeMessages(2702);
		
		// For the first entry, three blank heads are created, so this entry goes to index 3 and is
		// scrolled to at once.
		if (danmuList == null)
		{
			ensureDanmuList();
			danmuList.add(entry);
			commentAdapter.notifyDataSetChanged();
			if (state == 0)
			{
				postCommentScroll();
			}
		}
		else
		{
			int lastVisibleIdx = commentListView.getLastVisiblePosition() + 1;
			int count = commentAdapter.getCount();
			
			if (lastVisibleIdx == count)
			{
				commentAdapter.setFadePending(true);
			} 
			
			int idx;			
			// The entry never goes into the three blank heads: with lastVisibleIdx 2 and count 5,
			// it goes to index 3 instead of 2.
			idx = lastVisibleIdx < 3 && count >= 3 ? 3 : lastVisibleIdx;
			danmuList.add(idx, entry);
			commentAdapter.notifyDataSetChanged();
			
			if (idx == count && state == 0)
			{
				postCommentScroll();
			}
		}
	}
	
	private void fillDanmuList(List<CommentData> comments)
	{
		if (comments == null)
		{
			return;
		}
		
		ensureDanmuList();

		int length = danmuList.size();
		// The first three blank entries are kept and the rest are replaced; for example, a size of
		// 8 removes indices 7 to 3.
		if (length > 3)
		{
			for (int i = length - 1; i > 2; --i)
			{
				danmuList.remove(i);
			}
		}

		for (CommentData comment : comments)
		{
			DanmuEntry entry = new DanmuEntry();
			entry.setPlayerId(comment.getPlayerId());
			entry.setHeadImg(comment.getPlayerHeadimg());
			entry.setContent(comment.getContent());
			entry.setAirTime(comment.getAirTime());
			entry.setNickname(comment.getPlayerNick());
			danmuList.add(entry);
		}
	}
	
	private boolean useInitialDelay = false;
	private int initialDelay = ListSwitchInterval;
	
	private void ensureDanmuList()
	{
		if (danmuList == null)
		{
			// The list is the adapter's own mList, so this requires initViews to have run, and
			// later edits change what the adapter shows.
			danmuList = commentAdapter.mList;

			for (int i = 0; i < 3; ++i)
			{
				DanmuEntry entry = new DanmuEntry();
				danmuList.add(entry);
			}
		}
	}
	
	private void ensureGiftList()
	{
		if (giftList == null)
		{
			// A single blank entry at index 0 acts as the divider; setGiftList always keeps it.
			giftList = giftAdapter.mList;
			
			FansDevote divider = new FansDevote();
			giftList.add(divider);

			adjustGiftListTop();
		}		
	}

	/**
	 * 调整礼物列表顶部边距
	 */
	private void adjustGiftListTop() {
		float y = giftListView.getY();
		float h = DisplayUtils.dipToPx(context, 50.0F);
		// The cast requires the list's parent to be a FrameLayout. If the list sits less than 50
		// dp from its parent's top, it is pinned 56 dp below the top instead.
		if (y < h)
		{
			int topMargin = DisplayUtils.dipToPx(context, 56.0F);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftListView.getLayoutParams();
			params.topMargin = topMargin;
			params.gravity = Gravity.TOP;
			giftListView.setLayoutParams(params);
		}
	}

	public void initView(View parent)
	{
		// Delegates to onViewCreated, so the base class setup and initViews both run.
		onViewCreated(parent);
	}

	public void handleUiMessage(Message message)
	{
		dispatchMessage(message);
	}

	public void clearDanmu()
	{
		clearLists();
	}

	/** Loads the gift list of the current opus and starts scrolling it. */
	public void loadDanmu()
	{
		refreshOnSeek();
	}
}
