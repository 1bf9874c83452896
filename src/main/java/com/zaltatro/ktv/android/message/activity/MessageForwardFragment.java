package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.message.CommentMessageAdapter;
import com.zaltatro.ktv.android.message.event.BoundsArgs;
import com.zaltatro.ktv.android.message.event.IndexArgs;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwarded-message list for the "k_for" channel. Loading and deleting run on a private
 * HandlerThread (handler), and results are applied on the main thread through uiHandler. The two
 * steps share state through the fields msgListEntity, msgEntities and lastMsgId.
 */
public class MessageForwardFragment extends KtvSwipeBaseFragment {
	private static final String  TAG = MessageForwardFragment.class.getName();
    private CommentMessageAdapter adapter;
    private KtvPageListView pageListView;
    private List<MsgEntity> msgEntities; //加载回来的实体
    private List<MessageBase> messages = new ArrayList<MessageBase>();
    private long lastMsgId = -1;
    private CommentInputFragment commentFragment;
    private FragmentHandler handler;
    private Dialog dialog;
    private ForwardRemoteCallback callback;
    private MsgListEntity msgListEntity;
    private HandlerThread handlerThread;
    private boolean hidden = true;
    private boolean firstLoad = true;

    /**
     * 转发消息的监听器，通过弱引用持有fragment
     */
    private static class ForwardRemoteCallback extends MsgListenerStub{
        private WeakReference<MessageForwardFragment> fragmentRef;

        public ForwardRemoteCallback(MessageForwardFragment fragment){
            fragmentRef = new WeakReference<MessageForwardFragment>(fragment);
        }

        /**
         * Returns 0 once the fragment has been collected, 3 when this fragment is the current one,
         * and 1 otherwise. Holding the fragment through a WeakReference keeps the listener
         * registration from pinning it in memory.
         */
        public int resolveFragmentState(MsgEntity[] msgEntities, boolean hasNext, int msgFlag) throws RemoteException {
            MessageForwardFragment fragment = fragmentRef.get();
            if (fragment == null){
                return 0;
            }

            if (fragment.getCurrentFragment() instanceof MessageForwardFragment){
                return 3;
            }

            return 1;
        }
    }

	/**
	 * Creates and starts the worker thread lazily. onDestroyView quits it and clears
	 * handlerThread, so a later call starts a new thread.
	 */
	public Looper createLooper(){
		if (handlerThread == null){
			handlerThread = new HandlerThread(TAG, getThreadPriority());
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j7, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initList(); //初始化pageListView
        registerForwardListener();
        
        // A visibility change that arrives before the views exist only records the hidden flag.
        // This replays it so the first load still starts.
        if (!hidden){
        	onVisibilityChanged(true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The read position is saved on both the swipe-level pause and the Activity pause, because
        // either one can happen without the other.
        saveReadPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveReadPosition();
    }

    /**
     * 初始化布局
     * @param view
     */
    private void bindViews(View view){
        pageListView = (KtvPageListView) view.findViewById(R.id.ng);
        handler = new FragmentHandler(createLooper(), this);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        adapter = new CommentMessageAdapter(this);
        pageListView.setLoadMoreEnable(true);
        pageListView.setPageSize(20);
        pageListView.getEmptyLayout().setEmptyMessage("还没有转发消息");
        pageListView.setAdapter(adapter);
        setScrollListener();

        pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                messages.clear();
                lastMsgId = -1;
            }

            @Override
            public void loadNext() {
                // The paging cursor is the msgid of the last row shown. -1 means the first page,
                // and updateAdapter then replaces the list instead of appending to it.
                lastMsgId = lastLoadedMsgId();
                // Removing the queued message first collapses repeated load-more triggers into a
                // single pending load.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);

            }
        });

        ((ListView)pageListView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
        adapter.setItemActionListener(new CommentMessageAdapter.ItemActionListener() {
			
			@Override
			public void onItemAction(int position, int viewType) {
				MessageForwardFragment.this.onItemAction(position, viewType);
			}
		});
    }
    
    private void reportMessageCounts(){
    	int starCount = MsgCenterManager.getUnreadCount("k_star");
    	int replayCount = MsgCenterManager.getUnreadCount("k_review");
    	int forwardCount = MsgCenterManager.getUnreadCount("k_for");
    	EventBus.getDefault().post(new BoundsArgs(1, starCount, replayCount, forwardCount));
    }

    /**
     * 二级页面item的点击事件
     * @param position
     * @param viewType
     */
	private void onItemAction(int position, int viewType) {
    	if (1 == viewType){
    		KtvStatistics.onEvent(this.getActivity(), "ktv_message_click_photo");
    		openPlayerDetail(position);
    	} else if (2 == viewType){
    		playOpus(position);
    	} else if (4 == viewType){
    		showCommentInput(position);
    	}
    }
    
    /**
     * 进入转发者的个人主页
     * @param position
     */
    private void openPlayerDetail(int position){
    	MessageBase messageBase = (MessageBase) adapter.getItem(position);

    	JSONObject adress = new JSONObject();
		try {
			adress = new JSONObject(messageBase.message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// optInt returns 0 when the message is not valid JSON or has no "msgtype" field, so a
		// malformed message falls through to getClass(0).
		int msgType = adress.optInt("msgtype");
        Object object = messageBase.getMessage(MessageType.getClass(msgType));
        if(object != null) {
            int playerId = -1;
            // Only type 602 (OpusForwardMsg) supplies a player id. Any other type opens the zone
            // with -1.
            if (msgType == 602){
                playerId = ((OpusForwardMsg) object).getPlayerBase().getPlayerId();
            }
            ZoneNavigator.openZone(playerId);
        }
    }
    
    /**
     * 播放该条消息绑定的歌曲
     * @param position
     */
    private void playOpus(int position){
    	MessageBase messageBase = (MessageBase) adapter.getItem(position);

    	JSONObject adress = new JSONObject();
		try {
			adress = new JSONObject(messageBase.message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int msgType = adress.optInt("msgtype");
		Object object = messageBase.getMessage(MessageType.getClass(msgType));
		if(object != null) {
			long opusId = -1;
			String opusName = "";
			// For a type other than 602, PlayOpusFragment is started with opusId -1 and an empty
			// name.
			if (msgType == 602){
				opusId = ((OpusForwardMsg) object).getOpusId();
				opusName = ((OpusForwardMsg) object).getOpusName();
			}
			KtvStatistics.onEvent(this.getActivity(), "ktv_message_play");

			// This writes into the fragment's own arguments Bundle, so the keys stay in it after
			// the call. It assumes arguments were set.
			Bundle bundle = getArguments();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
			startFragment(PlayOpusFragment.class, bundle);

		}
    }
    /**
     * 显示回复输入框
     * @param position
     */
    private void showCommentInput(final int position){
        FragmentManager fragmentManager = this.getFragmentManager();
        if(fragmentManager == null) return;
        commentFragment = CommentInputFragment.newInstance(this.getActivity(), new CommentInputListener() {
			
			@Override
			public void onCommentSubmit(View v, String content) {
				MessageForwardFragment.this.sendReply(position, content);
			}
			
			@Override
			public void onCommentDismiss() {
			}

			@Override
			public void onCommentCount(int count) {
			}
		});
        
        MessageBase messageBase = (MessageBase)adapter.getItem(position);
        JSONObject adress = new JSONObject();
        try {
            adress = new JSONObject(messageBase.message);
        }catch (JSONException e){
            e.printStackTrace();
        }
        int msgType = adress.optInt("msgtype");
        Object object = messageBase.getMessage(MessageType.getClass(msgType));
        if(object != null) {
        	String nickName = "";
        	if (msgType == 602){
        		nickName = ((OpusForwardMsg) object).getPlayerBase().getNickname();
        	}

            commentFragment.setHint(getString(R.string.yf, nickName));
            commentFragment.show(fragmentManager);
        }
    }
    
    /**
     * 回复该条转发消息
     * @param position
     * @param content
     */
    private void sendReply(final int position, String content){
    	// Rejects null, empty and whitespace-only replies before the input dialog is dismissed, so
    	// the user can keep typing.
    	if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
    		ToastUtils.show(this.getActivity(), "什么都没写呢");
    		return;
    	}
    	this.commentFragment.dismissAllowingStateLoss();
    	final MessageBase messageBase = (MessageBase)adapter.getItem(position);
    	if (messageBase != null){
    		JSONObject addressJson = new JSONObject();
    		try {
				addressJson = new JSONObject(messageBase.message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		int ppType = 0; 
    		int msgType = addressJson.optInt("msgtype");
    		// object is cast only when msgType is 602. Other types send the request with opus id
    		// -1, player id 0 and ppType 0.
    		Object object = messageBase.getMessage(MessageType.getClass(msgType));
            long replyOpusId = -1;
            int playerId =0;
    		if (msgType == 602){
    			replyOpusId = ((OpusForwardMsg) object).getForwardOpusId();
                playerId = ((OpusForwardMsg) object).getPlayerBase().getPlayerId();
    			ppType = 1;
    		}
            AddCommentProtocol acp = new AddCommentProtocol(this.getActivity());
            acp.setStatisticsTag("ktv_message_comment");
            acp.request(playerId, replyOpusId, content, 0, AccountManager.getUserId(), playerId, 2, ppType, new AddCommentProtocol.CommentRequestCallback() {
				
				@Override
				public void onSuccess(SAddOpusComment comment) {
					ToastUtils.show(MessageForwardFragment.this.getActivity(), "回复成功");
					// Stores only the addtime of the latest reply, overwriting any earlier value.
					// The addtime is also the key the adapter uses to mark the row as replied.
					ConfigManager.putString("replyMessageIds", String.valueOf(messageBase.addtime));
					adapter.markReplied(messageBase.addtime);
				}
				
				@Override
				public void onFailure(int code, String message, ProtocolError pe) {
					ToastUtils.show(MessageForwardFragment.this.getActivity(), message);
				}

			});
         }
    }

    /**
     * 长按item，删除项
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new DeleteMenuDialog(getActivity()).setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            }).showDialog();

            return true;
        }
    };

    /**
     * 删除该条消息
     * @param position
     */
    private void deleteMessage(final int position){
        dialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");
        Message msg = Message.obtain();
        // The row is resolved here on the UI thread and travels in msg.obj, so the worker thread
        // and the UI thread both act on the same message even if the list changes in between.
        msg.obj = adapter.getItem(position);
        msg.what = 3;
        // Only the latest delete request is kept pending.
        handler.removeMessages(3);
        handler.sendMessage(msg);
    }

    /**
     * 最后一条下一页数据的id
     * @return
     */
    private long lastLoadedMsgId() {
        // Returns -1 when the list is empty or the page view is resetting, which makes the next
        // load start from the top.
        return !this.adapter.getItems().isEmpty() && !this.pageListView.isReset() ? ((MessageBase)this.adapter.getItem(this.adapter.getCount() - 1)).msgid : -1;
    }

    /**
     * Runs on the main looper. what 1 applies a finished load, and what 2 finishes a delete that
     * the worker thread has already done.
     */
    private Handler uiHandler = new Handler(){
  	  @Override
	  public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				handleLoadResult();
                break;
            case 2:
            	removeItemAt(positionOfMsgId(((MessageBase) msg.obj).msgid));
                Intent intent = new Intent();
                intent.setAction("local_broadcasr_action");
                BroadcastHelper.sendBroadcast(intent); //删除成功后发送本地广播
                break;
		}
	  }
  };

    /**
     * 当长按删除一个item项后，更新数据
     * @param position
     */
    private void removeItemAt(int position) {
            // Dismisses the "正在删除..." dialog that deleteMessage opened.
            dialog.dismiss();
            if (position >= 0) {
                MessageBase messageBase = (MessageBase) adapter.getItem(position);
                adapter.removeItem(messageBase);
            }
            ToastUtils.show(getActivity(), "删除成功！");
            if(adapter.isEmpty()) {
                showEmptyState();
            }
    }

    private int positionOfMsgId(long msgid) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MessageBase) adapter.getItem(i)).msgid == msgid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 处理不同状态下的事件
     */
    private class FragmentHandler extends Handler {
        private final WeakReference<MessageForwardFragment> fragmentRefrence;

        public FragmentHandler(Looper l, MessageForwardFragment fragment){
            super(l);
            fragmentRefrence = new WeakReference<MessageForwardFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageForwardFragment fragment = fragmentRefrence.get();
            if (fragment == null){
                return;
            }

            // what 1 loads on the worker thread and then hands off to the UI handler. what 3
            // deletes from the message center and then posts what 2 with the same message.
            switch(msg.what) {
                case 1:
                	fragment.loadFromServer();
                	fragment.uiHandler.removeMessages(1);
                    fragment.uiHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
                case 3:
                    // The row was resolved on the UI thread when the delete was requested.
                    MessageBase messageBase = (MessageBase) msg.obj;
                    if (messageBase != null){
                        MsgCenterManager.deleteMessage(messageBase.myuid, messageBase.tag, messageBase.msgid);
                        fragment.uiHandler.removeMessages(2);
						Message message = Message.obtain();
						message.obj = msg.obj;
						message.what = 2;
						fragment.uiHandler.sendMessage(message);
                    }
                    break;
            }
        }
    }

	/**
     * 注册转发消息的监听器
     */
    private void registerForwardListener(){
        callback = new ForwardRemoteCallback(this);
        MsgCenterManager.addListener("k_for", callback);
    }

    @Override
    public void scrollToTop() {
    	if (pageListView != null && pageListView.getAdapter().getCount() > 0){
            pageListView.setSelection(0);
    	}
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    	hidden = !visible;
    	// Each time the tab becomes visible it saves the read position, resets the cursor to -1
    	// and reloads from the top. The 400 ms delay, together with removeMessages(1), folds quick
    	// tab switches into one load.
    	if(!hidden && isAlive()) {
    		EventBus.getDefault().post(new IndexArgs(1));
    		saveReadPosition();
    		lastMsgId = -1;
    		scrollToTop();
			pageListView.getEmptyLayout().showLoading();
			handler.removeMessages(1);
			// The APM timer starts only before the first load completes. loadFromServer clears
			// firstLoad.
			if(firstLoad){
				ApmReporter2.getInstance().start(ApmDataEnum.KTV_MESSAGE_FORWARD, -2L);
			}
			handler.sendEmptyMessageDelayed(1, 400); //加载数据
		}
    }

	/**
     * 加载数据
     */
    private void loadFromServer() {
        // Blocking call, so it runs on the worker thread. It loads up to 20 entries older than
        // lastMsgId, matching the page size of 20.
        msgListEntity = MsgCenterManager.loadMessages("k_for", lastMsgId, 20);
        if(msgListEntity != null) {
            msgEntities = msgListEntity.entities;
            if(msgListEntity.isSuccess() && !msgEntities.isEmpty()) {
                // Marks the channel read up to the first entry returned, which is the newest one
                // when the cursor is -1.
                MsgCenterManager.markRead("k_for", msgEntities.get(0).msgid);
                EventBus.getDefault().post(new MsgRefreshEvent("k_for"));
            }
        }
        firstLoad = false;
    }

    private void handleLoadResult() {
        if(msgEntities != null && msgListEntity != null) {
        if(msgListEntity.errorType == MsgListEntity.ERROR_TYPE_NETWORK) {
			ApmReporter.reportNetworkFail(ApmDataEnum.KTV_MESSAGE_FORWARD, "00", 0, true);
		} else if(msgListEntity.errorType == MsgListEntity.ERROR_TYPE_DATA) {
			ApmReporter.reportDataFail(ApmDataEnum.KTV_MESSAGE_FORWARD, "00", 0, true);
		}

        // Results are applied when any entities came back, even if the call was not a success.
        // Only an empty failure shows the retry error.
        if(!msgEntities.isEmpty() || msgListEntity.isSuccess()) {
        	reportMessageCounts();
        	messages = convertToMessageBases(msgEntities);
        	updateAdapter(adapter, lastMsgId);
            pageListView.finishLoadData(messages.size());

            // The empty state is shown only for a first-page load. An empty later page just ends
            // paging through finishLoadData(0).
            if(adapter.getCount() == 0 && lastMsgId == -1) {
                showEmptyState();
            }
			ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_MESSAGE_FORWARD, true);
			ApmReporter2.getInstance().end(ApmDataEnum.KTV_MESSAGE_FORWARD, -2L);
        } else {
            pageListView.error(msgListEntity.errorType, "加载数据失败，点击重试", null);
        }
	 } else {  //数据加载失败
		ApmReporter.reportDataFail(ApmDataEnum.KTV_MESSAGE_FORWARD, "00", 0, true);
		pageListView.error(MsgListEntity.ERROR_TYPE_DATA, "加载数据失败，点击重试", null);
	 }
	}

    /**
     * 更新adapter
     * @param adapter
     * @param lastMsgId
     */
    private void updateAdapter(CommentMessageAdapter adapter, long lastMsgId) {
        if(lastMsgId == -1L) {
                adapter.setList(this.messages);
        } else {
            adapter.addData(this.messages);
        }
    }

    /**
     * 保存读取的位置
     */
    public void saveReadPosition() {
        // Saves the addtime of the top row under "k_for" as the read marker. An empty list leaves
        // the old value in place.
        if(this.adapter != null && !this.adapter.isEmpty()) {
            MessageBase message = (MessageBase)this.adapter.getItem(0);
            ConfigManager.putLong("k_for", message.addtime);
        }
    }

    /**
     * 没有转发消息
     */
    private void showEmptyState() {
        pageListView.getEmptyLayout().setEmptyMessage("还没有转发消息");
        pageListView.getEmptyLayout().showEmpty();
    }


    /**
     * 当pageListView快速滑动时，暂停GLIDE的请求；其他状态下恢复GLIDE的请求
     */
    private void setScrollListener() {
        pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    Glide.with(MessageForwardFragment.this).pauseRequests();
                } else {
                    Glide.with(MessageForwardFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending work is dropped and the listener removed before the thread quits, so no callback
		// reaches views that are already torn down.
		handler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		MsgCenterManager.removeListener("k_for", callback);
		if(handlerThread != null){
			handlerThread.quit();
			handlerThread = null;
		}
	}
  
	protected int getThreadPriority(){
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

    /**
     * 将Msgentity的集合转换成messagebase的集合
     * @param msgEntities
     * @return
     */
    private List<MessageBase> convertToMessageBases(List<MsgEntity> msgEntities) {
        // Copies field by field. The message JSON string is passed through unparsed, and the
        // result keeps the order of the entities.
        List<MessageBase> resultList = new ArrayList<MessageBase>();
        int count = msgEntities.size();
        for (int i = 0; i < count; i++){
        	MessageBase messageBase = new MessageBase();
        	messageBase.msgid = msgEntities.get(i).msgid;
        	messageBase.tag = msgEntities.get(i).tag;
        	messageBase.myuid = msgEntities.get(i).myuid;
        	messageBase.addtime = msgEntities.get(i).addtime;
        	messageBase.isDelete = msgEntities.get(i).isDelete;
        	messageBase.isLast = msgEntities.get(i).isLast;
        	messageBase.sendState = msgEntities.get(i).sendState;
        	messageBase.type = msgEntities.get(i).type;
        	messageBase.message = msgEntities.get(i).message;

        	resultList.add(messageBase);
        }
        return resultList;
    }


}
