/*
 * Shows a paged list of message-center messages for one of two tabs, chosen by the "pk_tab"
 * argument, where tab 0 and every other value each map to their own message key. Queries run on a
 * private HandlerThread through workHandler. It fetches 20 entries at a time from cursorMsgId,
 * turns each JSON body into a SysMessage, stores the page in the shared fields messages and
 * msgListEntity, and signals uiHandler to put the rows into the adapter. Deletes follow the same
 * path: a long press asks for confirmation, the worker deletes from the message center, and the UI
 * thread drops the row. onViewCreated must create workHandler before onPageSelected or loadNext
 * post work, and onDestroyView clears both handlers, unregisters the listener and quits the
 * thread.
 */
package com.zaltatro.ktv.android.message.activity;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.msgcenter.event.MsgUnreadChangeEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.message.SysInvitePlayerAdapter;
import com.zaltatro.ktv.android.message.event.IndexArgs;
import com.zaltatro.ktv.android.message.event.RangeArgs;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * messages and msgListEntity are written on the worker thread and read on the UI thread only after
 * a uiHandler message. cursorMsgId is written on the UI thread and read by the worker.
 */
public class MessagePkAssistFragment extends KtvSwipeBaseFragment {
    /**
     * Set by deleteItem and dismissed either by removeItemAt or by the delete-failure runnable.
     */
    private Dialog loadingDialog;

    private HandlerThread handlerThread;

    /**
     * The message codes below are shared by both handlers. MSG_LOAD_DATA means "query" on
     * workHandler and "render" on uiHandler. MSG_REMOVE_DATA means "delete" on workHandler.
     */
    private FragmentHandler workHandler;

    private static final int MSG_LOAD_DATA = 1;

    /**
     * Sent from the worker to uiHandler after a delete succeeds.
     */
    private static final int MSG_UDO_REMOVE = 2;

    private static final int MSG_REMOVE_DATA = 3;

    private KtvPageListView pageListView;

    private SysInvitePlayerAdapter adapter;

    private FragmentCallback callback;
    private int tabType;
    private MsgListEntity msgListEntity;
    /**
     * Holds only the page most recently fetched, not the whole list; the worker replaces the
     * reference on every load.
     */
    private List<SysMessage> messages = new ArrayList<SysMessage>();

    /**
     * -1 requests the first page. showMessages replaces the adapter content when it is -1 and
     * appends otherwise.
     */
    private long cursorMsgId = -1;

    /**
     * Set only by the first non-empty first-page load. A click on row 0 consumes it.
     */
    private boolean hasUnread = false;

    /**
     * Stays true until a non-empty first page arrives, so startTiming in onPageSelected repeats on
     * each selection while loads come back empty.
     */
    private boolean firstLoad = true;

    /**
     * Starts the thread on first use and reuses it until onDestroyView nulls the field.
     * HandlerThread.getLooper waits until the thread's looper exists.
     */
    public Looper getWorkerLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("MessagePkAssistFragment", getThreadPriority());
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    /**
     * Subclasses can override the worker priority; the default is background priority.
     */
    protected int getThreadPriority() {
        return android.os.Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j8, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment needs its arguments: with a null bundle, the getInt call throws.
        Bundle bundle = getArguments();
        tabType = bundle.getInt("pk_tab", 0);
        int ktvSwipeTabCurrentIndex = bundle.getInt("ktvSwipeTabCurrentIndex");
        // When the container's current tab equals this page's tab, the page is already visible and
        // loads at once; otherwise it waits for onPageSelected.
        if (ktvSwipeTabCurrentIndex == tabType) {
            pageHidden = false;
        }
        // initViews must run before setupList, because the loadNext callback uses workHandler.
        // tabType must already be set because registerMsgListener keys on it.
        initViews(view);
        setupList(view);
        setupItemClick();
        registerMsgListener();
        DebugLog.log("MessagePkAssistFragment", "onViewCreated pkOrJudges:" + tabType);
        if (!pageHidden) {
            onPageSelected(true);
        }
    }

    private void initViews(View view) {
        pageListView = view.findViewById(R.id.ng);
        workHandler = new FragmentHandler(getWorkerLooper(), this);
    }

    private void setupList(View view) {
        setupScrollListener();
        adapter = new SysInvitePlayerAdapter(getActivity());
        pageListView.setAdapter(adapter);
        // reset clears state for a refresh. loadNext takes the cursor from the last row and
        // replaces any queued load, so at most one query waits.
        pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                messages.clear();
                cursorMsgId = -1;
            }

            @Override
            public void loadNext() {
                cursorMsgId = getLastMsgId();
                workHandler.removeMessages(MSG_LOAD_DATA);
                workHandler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        });
        ((ListView) pageListView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
        pageListView.setLoadMoreEnable(true);
        // Matches the count of 20 that loadMessages passes to queryMessages.
        pageListView.setPageSize(20);
        String string = tabType == 0 ? getString(R.string.sq) : getString(R.string.sp);
        pageListView.getEmptyLayout().setEmptyMessage("还没有收到"+string);

    }

    /**
     * Example: rows with msgid 50, 40, 30 give 30, so the next query starts there. It returns -1
     * while the adapter is empty or the list is resetting, which makes the next page replace the
     * rows.
     */
    private long getLastMsgId() {
        long msgId = -1;
        if (adapter.getItems().isEmpty() || pageListView.isReset()) {
            msgId = -1;
        } else {
            SysInvitePlayerMessage item = adapter.getItem(adapter.getCount() - 1);
            if (item != null) {
                msgId = item.getSysMessage().msgid;
            }
        }
        return msgId;
    }

    private void deleteItem(int which) {
        loadingDialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");
        Message obtain = Message.obtain();
        // The row object itself is sent rather than the position, so the worker and the later
        // removal do not depend on the position.
        obtain.obj = which >= 0 && which < adapter.getCount() ? adapter.getItem(which) : null;
        obtain.what = MSG_REMOVE_DATA;
        // A delete still waiting in the queue is dropped in favour of this one.
        workHandler.removeMessages(MSG_REMOVE_DATA);
        workHandler.sendMessage(obtain);
    }

    private void registerMsgListener() {
        // Kept in a field so that onDestroyView unregisters the same instance.
        callback = new FragmentCallback(this);
        MsgCenterManager.registerListener(getMsgKey(), callback);
    }

    @Override
    public void scrollToTop() {
        // Also guards calls made before onViewCreated has set pageListView.
        if (pageListView != null && pageListView.getAdapter().getCount() > 0) {
            pageListView.setSelection(0);
        }
    }

    @Override
    public void onPageSelected(boolean isOuter) {
        DebugLog.log("MessagePkAssistFragment", "onPageSelected pkOrJudges:" + tabType);
        // isOuter false marks the page hidden and returns before any load.
        pageHidden = !isOuter;
        if (pageHidden || !isAlive()) {
            return;
        }
        EventBus.getDefault().post(new IndexArgs(tabType));
        // Resetting the cursor makes this load replace the adapter content instead of appending to
        // it.
        cursorMsgId = -1;
        scrollToTop();
        pageListView.getEmptyLayout().showLoading();
        // The pending load is removed and reposted after 400 ms, so quick tab switches produce a
        // single query.
        workHandler.removeMessages(MSG_LOAD_DATA);
        // Timing starts only while firstLoad is true; loadMessages ends it.
        if (firstLoad) {
            if (tabType == 0) {
                ApmReporter2.getInstance().startTiming(ApmDataEnum.cG, -2L);
            } else {
                ApmReporter2.getInstance().startTiming(ApmDataEnum.cH, -2L);
            }
        }
        workHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 400);

    }

    private String getMsgKey() {
        // The same key is used for queries, unread counts, markRead and listener registration.
        return tabType == 0 ? "kcompetition" : "kjudgeinfo";
    }


    // Runs on the worker thread; results are handed to uiHandler.
    private void loadMessages() {
        String msgKey = getMsgKey();
        // Reads cursorMsgId on the worker thread; the UI thread set it before posting
        // MSG_LOAD_DATA.
        msgListEntity = MsgCenterManager.queryMessages(msgKey, cursorMsgId, 20);
        // With a null result, msgListEntity is left null. The error view is posted directly, and
        // the timing below is never ended for this load.
        if (msgListEntity == null) {
            if (tabType == 0) {
                ApmReporter.reportFailure(ApmDataEnum.cG, "00", 0, true);
            } else {
                ApmReporter.reportFailure(ApmDataEnum.cH, "00", 0, true);
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageListView.error(MsgListEntity.CODE_FAILURE, "加载数据失败，点击重试", null);
                }
            });
            return;
        }
        // A code other than success or failure reports nothing here.
        if (msgListEntity.code == MsgListEntity.CODE_SUCCESS) {
            if (tabType == 0) {
                ApmReporter.reportSuccess(ApmDataEnum.cG, "00", 0, true);
            } else {
                ApmReporter.reportSuccess(ApmDataEnum.cH, "00", 0, true);
            }
        } else if (msgListEntity.code == MsgListEntity.CODE_FAILURE) {
            if (tabType == 0) {
                ApmReporter.reportFailure(ApmDataEnum.cG, "00", 0, true);
            } else {
                ApmReporter.reportFailure(ApmDataEnum.cH, "00", 0, true);
            }
        }
        List<MsgEntity> list = msgListEntity.msgList;
        if (!msgListEntity.isSuccess() || !CollectionUtils.isNotEmpty(list)) {
            // An empty page is handed to showMessages, which shows the error view for a failed
            // query and finishes loading for an empty page.
            messages = new ArrayList<SysMessage>();
            uiHandler.removeMessages(MSG_LOAD_DATA);
            uiHandler.sendEmptyMessage(MSG_LOAD_DATA);
        } else {
            // Runs only for the first non-empty first page. If this key has unread messages, it
            // marks them read using the first entry's msgid and announces the change.
            if (firstLoad && cursorMsgId == -1) {
                firstLoad = false;
                hasUnread = MsgCenterManager.getUnreadCount(msgKey) > 0;
                if (hasUnread) {
                    MsgCenterManager.markRead(msgKey, list.get(0).msgid);
                    EventBus.getDefault().post(new MsgUnreadChangeEvent(true));
                }
            }
            // A fresh list is assigned rather than mutated, so the UI thread reads a complete page
            // once MSG_LOAD_DATA arrives.
            messages = convertToSysMessages(list);
            uiHandler.removeMessages(MSG_LOAD_DATA);
            uiHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
        // Reached for every non-null result, including failed and empty pages.
        if (tabType == 0) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.cG, true);
            ApmReporter2.getInstance().endTiming(ApmDataEnum.cG, -2L);
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.cH, true);
            ApmReporter2.getInstance().endTiming(ApmDataEnum.cH, -2L);
        }
    }

    /**
     * Runs on the worker looper and does nothing once the fragment reference has cleared.
     */
    private class FragmentHandler extends Handler {
        private final WeakReference<MessagePkAssistFragment> fragmentRef;

        public FragmentHandler(Looper looper, MessagePkAssistFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<MessagePkAssistFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagePkAssistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        fragment.loadMessages();
                        break;
                    case MSG_REMOVE_DATA:
                        try {
                            // The row was read from the adapter on the UI thread when the delete
                            // was requested. A missing row ends up in the catch below, and the
                            // row is not removed.
                            SysInvitePlayerMessage item = (SysInvitePlayerMessage) msg.obj;
                            SysMessage sysMessage = item.getSysMessage();
                            // The message is identified by its owner uid, tag and msgid.
                            MsgCenterManager.deleteMessage(sysMessage.myuid, sysMessage.tag, sysMessage.msgid);
                            // Any removal still pending on the UI thread is replaced by this one.
                            fragment.uiHandler.removeMessages(MSG_UDO_REMOVE);
                            Message obtain = Message.obtain();
                            obtain.obj = msg.obj;
                            obtain.what = MSG_UDO_REMOVE;
                            // The same row goes back to the UI thread, which removes it at its
                            // current position. This only happens after deleteMessage returned
                            // without throwing.
                            fragment.uiHandler.sendMessage(obtain);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fragment.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(getActivity(), "删除失败！");
                                }
                            });
                        }
                        break;
                }
            }

        }
    }
    /**
     * Runs on the UI thread and returns early until a query has stored a result. A failed empty
     * page shows the error view. Otherwise the rows are wrapped and either set (cursor -1) or
     * appended, and loading is finished with the page size. Example: cursor -1 with 20 messages
     * calls setList; cursor 30 with 5 messages calls addData and finishLoadData(5).
     */
    private void showMessages() {
        if (messages == null || msgListEntity == null) {
            return;
        }
        if (messages.isEmpty() && !msgListEntity.isSuccess()) {
            pageListView.error(msgListEntity.code, "加载数据失败，点击重试", null);
        } else {
            if (!messages.isEmpty()) {
                postUnreadEvent();
                List<SysInvitePlayerMessage> list = new ArrayList<SysInvitePlayerMessage>();
                for (SysMessage sysMessage : messages) {
                    SysInvitePlayerMessage sysInvitePlayerMessage = new SysInvitePlayerMessage();
                    sysInvitePlayerMessage.setSysMessage(sysMessage);
                    list.add(sysInvitePlayerMessage);
                }
                if (cursorMsgId == -1L) {
                    adapter.setList(list);
                } else {
                    adapter.addData(list);
                }
            }
            pageListView.finishLoadData(messages.size());
            if (adapter.getCount() == 0) {
                showEmpty2();
            }
        }
    }

    /**
     * Sends both keys' unread counts together with this page's tab in a single event.
     */
    private void postUnreadEvent() {
        int kcompetition = MsgCenterManager.getUnreadCount("kcompetition");
        int kjudgeinfo = MsgCenterManager.getUnreadCount("kjudgeinfo");
        EventBus.getDefault().post(new RangeArgs(tabType, kcompetition, kjudgeinfo));
    }

    private void showEmpty2() {
        pageListView.getEmptyLayout().showEmpty();
    }

    /**
     * Registered with the message center for this page's key. It holds the fragment only weakly.
     */
    private static class FragmentCallback extends MsgListenerStub {
        private WeakReference<MessagePkAssistFragment> fragmentRef;

        public FragmentCallback(MessagePkAssistFragment fragment) {
            fragmentRef = new WeakReference<MessagePkAssistFragment>(fragment);
        }

        // 0 when the fragment is gone, 3 while this page is shown, otherwise 1.
        @Override
        public int resolveFragmentState(MsgEntity[] depArrays, boolean isRunBackground, int depart_id) throws RemoteException {
            MessagePkAssistFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return 0;
            }
            // getCurrentFragment comes from the base class; 3 is returned when the current
            // fragment is of this type.
            return fragment.getCurrentFragment() instanceof MessagePkAssistFragment ? 3 : 1;
        }
    }

    private void setupScrollListener() {
        pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,int scrollState) {
                // State 2 is AbsListView.SCROLL_STATE_FLING: Glide requests pause during a fling
                // and resume when the list is idle or touch-scrolling.
                if (scrollState == 2) {
                    Glide.with(MessagePkAssistFragment.this).pauseRequests();
                } else {
                    Glide.with(MessagePkAssistFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; every render and removal
     * runs there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    showMessages();
                    break;

                case MSG_UDO_REMOVE:
                    // indexOf finds the row object's current position, or -1 if it is gone, which
                    // removeItemAt ignores.
                    removeItemAt(adapter.getItems().indexOf(msg.obj));
                    Intent intent = new Intent();
                    // After a removal, a local broadcast with this action is sent.
                    intent.setAction("local_broadcasr_action");
                    BroadcastHelper.sendBroadcast(intent);
                    break;

                case MSG_REMOVE_DATA:
                    showEmpty2();
                    break;

                default:
                    break;
            }
        }
    };

    private void removeItemAt(int it) {
        // The list can shrink or reload between the long press and this callback. Out-of-range
        // indexes are ignored rather than thrown.
        // Only a delete posts this callback, which means deleteItem set the dialog first.
        loadingDialog.dismiss();
        if (it < 0 || it >= adapter.getCount()) {
            return;
        }
        SysInvitePlayerMessage item = adapter.getItem(it);
        adapter.removeItem(item);
        ToastUtils.show(getActivity(), "删除成功！");
        if (adapter.isEmpty()) {
            showEmpty2();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending work is cleared before the thread quits. The listener is unregistered under the
        // same key it was registered with.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        MsgCenterManager.unregisterListener(getMsgKey(), callback);
        if (handlerThread != null) {
            handlerThread.quit();
            // With the field nulled, a recreated view gets a new thread from getWorkerLooper.
            handlerThread = null;
        }
    }

    /**
     * Null entries are skipped, and an entry whose JSON body fails to parse is dropped by the
     * continue before it is added. Example: three entries where the second holds invalid JSON
     * yield a list of two.
     */
    private List<SysMessage> convertToSysMessages(List<MsgEntity> arrayList) {
        List<SysMessage> array = new ArrayList<SysMessage>();
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            MsgEntity item = arrayList.get(i);
            if (item != null) {
                SysMessage sysMessage = new SysMessage();
                sysMessage.msgid = item.msgid;
                sysMessage.tag = item.tag;
                sysMessage.myuid = item.myuid;
                sysMessage.addtime = item.addtime;
                sysMessage.isDelete = item.isDelete;
                sysMessage.isLast = item.isLast;
                sysMessage.sendState = item.sendState;
                sysMessage.type = item.type;
                sysMessage.message = item.message;
                String jsonStr = item.message;
                try {
                    JSONObject jSONObject = new JSONObject(jsonStr);
                    // The opt getters give 0 or an empty string for missing keys, so absent fields
                    // never throw.
                    sysMessage.ktvMsgtype = jSONObject.optInt("msgtype");
                    PlayerBase playerBase = new PlayerBase();
                    JSONObject optJSONObject = jSONObject.optJSONObject("playerBase");
                    // Without a "playerBase" object, an empty PlayerBase is still attached, with
                    // default field values.
                    if (optJSONObject != null) {
                        playerBase.setPlayerId(optJSONObject.optInt("playerId"));
                        playerBase.setHeadImg(optJSONObject.optString("headImg"));
                        playerBase.setSex(optJSONObject.optInt("sex"));
                        playerBase.setNickname(optJSONObject.optString("nickname"));
                        playerBase.setIsFx(optJSONObject.optInt("isFx"));
                        playerBase.setIsStar(optJSONObject.optInt("isStar"));
                        playerBase.setShowFxIcon(optJSONObject.optInt("showFxIcon"));
                        playerBase.setAuthExplain(optJSONObject.optString("authExplain"));
                    }
                    sysMessage.playerBase = playerBase;
                    sysMessage.alert = jSONObject.optString("alert");
                    sysMessage.content = jSONObject.optString("content");
                    sysMessage.ktvType = jSONObject.optInt("type");
                    sysMessage.platForm = jSONObject.optInt("platForm");
                    sysMessage.opusId = jSONObject.optInt("opusId");
                    sysMessage.playerId = jSONObject.optInt("playerId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                array.add(sysMessage);
            }
        }
        return array;
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                       long id) {
            new DeleteMenuDialog(getActivity()).setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    deleteItem(position);
                }
            }).showDialog();
            // Returning true consumes the long press.
            return true;
        }
    };

    private void setupItemClick() {
        adapter.setItemClickListener(new SysInvitePlayerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Guards against positions that fall outside the current rows.
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                if (tabType == 0) {
                    Bundle bundle = new Bundle();
                    try {
                        // Row 0 opens MatchMainFragment only while hasUnread is set. It is cleared
                        // here, so later clicks open the result list.
                        if (position == 0 && hasUnread) {
                            hasUnread = false;
                            bundle.putInt("ktvSwipeTabCurrentIndex", 0);
                            bundle.putInt("type", 1);
                            startFragment(MatchMainFragment.class, bundle);
                        } else {
                            bundle.putInt("user_player_id", AccountManager.getPlayerId());
                            startFragment(MatchResultListFragment.class, bundle);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The action runs only once a login is present. isAlive is checked because
                    // that may happen after the page has gone.
                    LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive()) {
                                return;
                            }
                            // Marks the judge key read with id 0 before opening the course page.
                            MsgCenterManager.markRead("kjudgeinfo", 0L);
                            EventBus.getDefault().post(new MsgUnreadChangeEvent(true));
                            startFragment(JudgesCourseFragment.class, null);
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The adapter restyles its rows for the new skin.
        adapter.updateSkin();
    }

}
