package com.zaltatro.ktv.android.live.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.adapter.ChatListAdapter;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.view.NameClickSpan;

/**
 * The chat list of the live room: lines are added at the bottom and the list follows them; at
 * most {@link #MAX_LINES} lines are kept. A click on a name posts event 312 (open the player's
 * card) with the clicked view's tag. When an input panel opens, the list moves up by its height.
 */
public class ChatListDelegate extends BaseLiveDelegate {
	static final int MAX_LINES = 200;
	/** Colour of the players' names in the chat lines. */
	static final int NAME_COLOR = 0xFF70DDFC;

	private RecyclerView chatList;
	private ChatListAdapter adapter;
	private NameClickSpan nameClickSpan;

	public ChatListDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void initViews(View view) {
		chatList = (RecyclerView) view.findViewById(R.id.ktv_live_chat_list);
		adapter = new ChatListAdapter(getContext());
		adapter.setChatListDelegate(this);
		if (chatList != null) {
			LinearLayoutManager manager = new LinearLayoutManager(getContext());
			manager.setStackFromEnd(true);
			chatList.setLayoutManager(manager);
			chatList.setAdapter(adapter);
		}
	}

	/**
	 * A span for a player's name in a chat line; its click opens the player's card.
	 */
	public NameClickSpan getNameClickSpan() {
		if (nameClickSpan == null) {
			nameClickSpan = new NameClickSpan(NAME_COLOR);
			nameClickSpan.setOnClickListener(new NameClickSpan.OnClickListener() {
				@Override
				public void onNameClick(View tv) {
					Object tag = tv.getTag();
					if (tag != null) {
						postEvent(312, tag);
					}
				}
			});
		}
		return nameClickSpan;
	}

	public void addChat(BaseChatMsg msg) {
		if (msg == null || adapter == null) {
			return;
		}
		adapter.addMessage(msg);
		if (adapter.getItemCount() > MAX_LINES) {
			adapter.removeMessage(0);
		}
		if (chatList != null) {
			chatList.scrollToPosition(adapter.getItemCount() - 1);
		}
	}

	public void onPannelShow(int height) {
		if (chatList != null) {
			chatList.setTranslationY(-height);
		}
	}

	public void onPannelClose() {
		if (chatList != null) {
			chatList.setTranslationY(0);
		}
	}
}
