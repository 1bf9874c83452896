/*
 * Shows a paged list of rank reminder messages kept by MsgCenterManager under the "krank" key,
 * doing queries and deletes on a work looper and applying their results on the UI thread. A load
 * posts message 1 to workHandler with the last shown msgid (-1 for the first page); loadMessages
 * stores the result in msgList and msgListEntity, then uiHandler's message 1 runs updateList,
 * which either replaces or appends rows. A delete posts message 2 with the chosen item; after
 * MsgCenterManager deletes it, uiHandler's message 2 removes the row and sends a local broadcast.
 * A weakly held listener, registered in onViewCreated and unregistered in onDestroyView, answers
 * remind-state queries, and the first row's addtime is saved on pause.
 */
package com.zaltatro.ktv.android.message.activity;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.DelegateHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.RankRemindAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageRankRemindFragment extends BaseMsgCenterFragment {

	private KtvPageListView pageListView;
	/**
	 * Holds the most recently converted page, not the whole list; the adapter owns the rows on
	 * screen.
	 */
	private List<MessageBase> messageList = new ArrayList<MessageBase>();
	private RankRemindAdapter messageAdapter;
	private MessageRemindHandler workHandler;
	private Dialog deleteDialog;
	/**
	 * Written by loadMessages on the work looper and read by updateList on the UI thread, together
	 * with msgListEntity.
	 */
	private List<MsgEntity> msgList;
	private MessageRemindCallback remindCallback;
	private MsgListEntity msgListEntity;

	/**
	 * Reaches the fragment through a weak reference, so registering this listener does not by
	 * itself keep the fragment reachable.
	 */
	private static class MessageRemindCallback extends MsgListenerStub{
		private WeakReference<MessageRankRemindFragment> fragRef;

		public MessageRemindCallback(MessageRankRemindFragment frag){
			fragRef = new WeakReference<MessageRankRemindFragment>(frag);
		}

		@Override
		public int resolveRemindState(MsgEntity[] msgs, boolean needUpdate,
				int newMsgSize) throws RemoteException {
			MessageRankRemindFragment frag = fragRef.get();
			if(frag == null){
				return 0;
			}
			// Returns 3 while getCurrentFragment is this class, 1 otherwise, and 0 once the
			// fragment has been collected.
			if(frag.getCurrentFragment() instanceof MessageRankRemindFragment){
				return 3;
			}

			return 1;
		}
	}

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   final int position, long id) {
			// The long-pressed position is captured here and only resolved to an item when the
			// user confirms deletion.
			new DeleteMenuDialog(getActivity())
					.setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
						@Override
						public void onDelete() {
							deleteMessage(position);
						}
					}).showDialog();
			// Returning true consumes the long press, so no ordinary item click follows it.
			return true;
		}
	};

	/**
	 * Uses the looper of the thread that builds the fragment; every view change from a load or
	 * delete happens here.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				updateList();
				break;

			case 2:
                // indexOf looks up the same object the work handler passed back, so the row is
                // found where it sits now, not where it was when long-pressed.
                removeItemAt(messageAdapter.getItems().indexOf(msg.obj));
                Intent intent = new Intent();
                intent.setAction("local_broadcasr_action");
                BroadcastHelper.sendLocalBroadcast(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs on the looper from getWorkLooper, so the blocking MsgCenterManager calls stay off the
	 * UI thread.
	 */
	private class MessageRemindHandler extends Handler {
		private final WeakReference<MessageRankRemindFragment> fragRef;

		public MessageRemindHandler(Looper looper, MessageRankRemindFragment frag) {
			super(looper);
			fragRef = new WeakReference<MessageRankRemindFragment>(frag);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MessageRankRemindFragment frag = fragRef.get();
			if(frag == null){
				return;
			}

			switch (msg.what) {
			case 1:
				frag.loadMessages((Long) msg.obj);
				// Dropping any pending refresh first collapses several loads into one updateList,
				// which reads whatever loadMessages stored last.
				frag.uiHandler.removeMessages(1);
				frag.uiHandler.sendEmptyMessage(1);
				break;

			case 2:
				// The item was resolved on the UI thread when the delete was requested, and the
				// same item goes back to the UI thread, which removes it at its current position.
				MessageBase message = (MessageBase) msg.obj;
				if (message != null) {
					MsgCenterManager.deleteMessage(message.myuid,
							message.tag, message.msgid);
					frag.uiHandler.removeMessages(2);
					android.os.Message message2 = android.os.Message.obtain();
					message2.obj = msg.obj;
					message2.what = 2;
					frag.uiHandler.sendMessage(message2);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		return inflater.inflate(R.layout.k3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setupList();
		// initViews must run first, since setupList posts the first load to workHandler.
		registerRemindCallback();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Stores the first row's addtime under "krank"; onPause writes the same value.
		if(messageAdapter != null && !messageAdapter.isEmpty()){
			ConfigManager.put("krank",
					((MessageBase) messageAdapter.getItem(0)).addtime);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(messageAdapter != null && !messageAdapter.isEmpty()){
			ConfigManager.put("krank",
					((MessageBase) messageAdapter.getItem(0)).addtime);
		}
	}

	private void initViews(View view) {
		pageListView = (KtvPageListView) view.findViewById(R.id.ng);
		// Created before setupList posts to it; it holds only a weak reference to this fragment.
		workHandler = new MessageRemindHandler(this.getWorkLooper(), this);
	}

	private void setupList() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("K歌排名提醒");
		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setShareButtonVisible(false);
		getTitleDelegate().setPlayingBarVisible(false);
		setupScrollListener();

		// The first page is requested with -1 before the adapter is set; updateList uses the
		// adapter but runs from uiHandler's queue on this same thread, after this method returns.
		pageListView.getEmptyLayout().showLoading();
		workHandler.removeMessages(1);
		android.os.Message message = android.os.Message.obtain();
		message.obj = -1L;
		message.what = 1;
		workHandler.sendMessage(message);
		messageAdapter = new RankRemindAdapter(getActivity());
		pageListView.setAdapter(messageAdapter);
		// Page size 20 matches the count asked for in loadMessages.
		pageListView.setPageSize(20);
		pageListView.setLoadMoreEnable(true);
		pageListView.getEmptyLayout().setEmptyMessage("还没有排名消息提醒");
		pageListView
		.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

			@Override
			public void reset() {
				// Clears only the page list; the adapter is replaced on the next load because
				// getLastMsgId returns -1 while the list is resetting.
				messageList.clear();
			}

			@Override
			public void loadNext() {
				workHandler.removeMessages(1);
				android.os.Message message = android.os.Message.obtain();
				// The cursor is read on the UI thread at the moment the request is posted.
				message.obj = getLastMsgId();
				message.what = 1;
				workHandler.sendMessage(message);
			}
		});
		((ListView)pageListView.getRefreshableView()).setOnItemLongClickListener(longClickListener);
		getTitleDelegate().setOnTitleClickListener(new DelegateHelper.TitleClickListener() {
			@Override
			public void onTitleClick(View view) {
				// Tapping the title scrolls back to the first row when there is one.
				if (pageListView != null
						&& pageListView.getAdapter().getCount() > 0) {
					pageListView.setSelection(0);
				}
			}
		});
	}

	private void deleteMessage(int position) {
		// The loading dialog stays up until removeItemAt dismisses it.
		deleteDialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");
		android.os.Message message = android.os.Message.obtain();
		// Passing the item rather than the position means the work thread deletes exactly the
		// message that was pressed.
		message.obj = messageAdapter.getItem(position);
		message.what = 2;
		workHandler.removeMessages(2);
		workHandler.sendMessage(message);
	}

	/**
	 * Returns -1 when there are no rows or the list is resetting, otherwise the msgid of the last
	 * row; with rows 50 down to 31 it returns 31, and the next query starts after that.
	 */
	private long getLastMsgId() {
		long lastMsgId = -1;
		if (!messageAdapter.getItems().isEmpty()
				&& !pageListView.isReset()) {
			lastMsgId = ((MessageBase) messageAdapter
					.getItem(messageAdapter.getCount() - 1)).msgid;
		}
		return lastMsgId;
	}

	private void registerRemindCallback(){
		remindCallback = new MessageRemindCallback(this);
		MsgCenterManager.registerListener("krank",remindCallback);
	}

	private void loadMessages(long lastMsgId) {
		// Asks for up to 20 entries after lastMsgId, then marks as read up to the first returned
		// entry, only when the query succeeded with entries.
		msgListEntity = MsgCenterManager.queryMessages("krank", lastMsgId,
				20);
		// Cleared first, so a null result leaves no stale page behind.
		msgList = null;
		if(msgListEntity != null){
			msgList = msgListEntity.entities;
			if(msgListEntity.isSuccess() && CollectionUtils.isNotEmpty(msgList)){
				MsgCenterManager.markAsRead("krank", msgList.get(0).msgid);
			}
		}
	}

	private void updateList() {
		if(CollectionUtils.isEmpty(msgList)){
			if(msgListEntity == null || !msgListEntity.isSuccess()){
				// -14 stands in as the code when no result object came back at all.
				int code = msgListEntity == null ? -14 : msgListEntity.errorCode;
				pageListView.error(code, "加载数据失败，点击重试", null);
				return ;
			}
		}
		// Taken before the new rows are added: -1 makes setList replace the rows, any other value
		// appends them.
		long lastMsgId = getLastMsgId();
		messageList = toMessageBases(msgList);
		if (lastMsgId == -1) {
			messageAdapter.setList(messageList);
		} else {
			messageAdapter.addData(messageList);
		}
		// The page's row count goes to the list, e.g. 20 for a full page or fewer for a short one.
		pageListView.finishLoadData(messageList.size()) ;
	}

	private void setupScrollListener() {
		pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes in every other scroll state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Glide.with(MessageRankRemindFragment.this).pauseRequests();
				} else {
					Glide.with(MessageRankRemindFragment.this).resumeRequests();
				}

			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/*
	 * 从列表中删除某一项，刷新列表
	 */
	private void removeItemAt(int position) {
        // Closes the dialog opened by deleteMessage before touching the rows.
        deleteDialog.dismiss();
		MessageBase message = (MessageBase) messageAdapter.getItem(position);
		messageAdapter.removeItem(message);
		ToastUtils.showToast(getActivity(), "删除成功！");
		// Removing the last row switches the list to its empty layout.
		if (messageAdapter.isEmpty()) {
			pageListView.getEmptyLayout().showEmpty();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing both queues keeps pending load or delete results from reaching views after they
		// are destroyed.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		MsgCenterManager.unregisterListener("krank", remindCallback);
	}

	/**
	 * Copies each MsgEntity field by field into a new MessageBase, keeping the input order.
	 */
	private List<MessageBase> toMessageBases(List<MsgEntity> msgs){
		List<MessageBase> messageBases = new ArrayList<MessageBase>();
		int size = msgs.size();
		for(int i = 0; i < size; i++){
			MessageBase messageBase = new MessageBase();
			messageBase.msgid = msgs.get(i).msgid;
			messageBase.tag = msgs.get(i).tag;
			messageBase.myuid = msgs.get(i).myuid;

			messageBase.addtime = msgs.get(i).addtime;
			messageBase.isDelete = msgs.get(i).isDelete;
			messageBase.isLast = msgs.get(i).isLast;
			messageBase.sendState = msgs.get(i).sendState;
			messageBase.type = msgs.get(i).type;
			messageBase.message = msgs.get(i).message;

			messageBases.add(messageBase);
		}
		return messageBases;
	}
}
