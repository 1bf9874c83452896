/*
 * Shows the user's comment, forward and praise messages as three tabs over one paged list, and
 * lets the user open a sender's profile, play the related work, reply, or delete a message.
 * Loading runs in two steps. A request is posted to a DataHandler on the work looper, which reads
 * a page from MsgCenterManager into the shared fields entities and listEntity. It then posts what
 * 1 to uiHandler, whose onDataLoaded turns those fields into MessageBase rows for the current
 * tab's adapter. Deletion follows the same path with what 3 on the worker and what 2 on the UI
 * side, and the per-tab cursor in lastMsgIds decides whether a page replaces the list or is
 * appended.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.CommentMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.android.message.widget.SkinTabViewWithRedTips;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：评论/转发/赞
 */
public class MessageCommentForwardFragment extends BaseMsgCenterFragment implements SkinTabViewWithRedTips.OnTabSelectedListener {
    /**
     * Tab strip with three entries; index 0 maps to tag "k_review", 1 to "k_for" and 2 to "k_star"
     * throughout this class.
     */
    private SkinTabViewWithRedTips tabView;
    private List<CharSequence> tabTitles = null;

    /**
     * Index of the visible tab, read from the "tabIndex" argument at start. It indexes lastMsgIds
     * and picks the adapter and tag for every load.
     */
    private int currentTab = 0;

    /**
     * One paging cursor per tab. The value -1 means "load the first page and replace the list";
     * any other value is the msgid of the last shown row, and the next page is appended after it.
     */
    private long[] lastMsgIds = new long[3];

    /**
     * Written on the work looper by loadData and read on the UI side by onDataLoaded. They are the
     * hand-off between the two handlers, so each load overwrites the previous result.
     */
    private List<MsgEntity> entities;
    private MsgListEntity listEntity;

    private KtvPageListView listView;

    /**
     * The rows converted from the latest page only, not the whole list. refreshAdapter either sets
     * or appends them.
     */
    private List<MessageBase> messages = new ArrayList<MessageBase>();

    private CommentMessageAdapter commentAdapter;
    private CommentMessageAdapter forwardAdapter;
    private CommentMessageAdapter praiseAdapter;
    /**
     * Points at whichever of the three adapters the current tab shows. It is null until the first
     * onTabSelected call, which is why saveReadPosition and onFragmentResume check it.
     */
    private CommentMessageAdapter currentAdapter;
    private CommentInputFragment commentInput;
    private Dialog deleteDialog;

    private DataHandler dataHandler;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Results from DataHandler come back through it so that the views are touched on that thread.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by DataHandler after loadData has filled entities and listEntity.
                case 1:
                    onDataLoaded();
                    break;
                // Posted by DataHandler after the message was deleted from MsgCenterManager. The
                // row is dropped from the adapter and a local broadcast with action
                // "local_broadcasr_action" is sent so other listeners can refresh.
                case 2:
                    removeMessage((MessageBase) msg.obj);
                    Intent intentDeal = new Intent();
                    intentDeal.setAction("local_broadcasr_action");
                    BroadcastHelper.sendBroadcast(intentDeal);
                    break;
            }
        }
    };

    /**
     * Held in a field so that onDestroyView can unregister the same instance from all three tags.
     */
    private MsgStateListener msgListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j4, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bd = getArguments();
        // getArguments() must not be null here, or the lookup fails. The tab index defaults to 0
        // when the key is absent.
        currentTab = bd.getInt("tabIndex", 0);
        // Views must exist before setupListeners, because it sets the adapter and triggers the
        // first load. Listeners are registered last.
        initViews(view);
        setupListeners();
        registerListeners();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws rows without reloading, for example so that replies marked while the fragment
        // was away show up.
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The read position is saved both when the fragment is paused inside its host and when the
        // activity pauses, so that either path records the top row of the visible tab.
        saveReadPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveReadPosition();
    }

    private void initViews(View view) {
        tabTitles = new ArrayList<CharSequence>();
        tabTitles.add("评论");
        tabTitles.add("转发");
        tabTitles.add("赞");
        tabView = (SkinTabViewWithRedTips) view.findViewById(R.id.art);
        tabView.setTabArray(tabTitles);
        tabView.setOnTabSelectedListener(this);
        tabView.setCurrentItem(currentTab);
        listView = (KtvPageListView) view.findViewById(R.id.ng);
        // The data handler runs on the looper from getWorkLooper(). It is created last because
        // onTabSelected, called from setupListeners, posts to it straight away.
        dataHandler = new DataHandler(getWorkLooper(), this);
    }

    /**
     * 重新刷新各个标签的角标数字
     */
    private void updateTabBadges() {
        // Reads the unread counts for all three tags. A badge is only set on tabs other than the
        // visible one, and a zero count leaves the existing badge as it is. For example, with
        // counts star 5, review 0 and forward 2 on tab 0, badges are set on tabs 2 and 1 only.
        int starRed = MsgCenterManager.getUnreadCount("k_star");
        int reviewRed = MsgCenterManager.getUnreadCount("k_review");
        int forRed = MsgCenterManager.getUnreadCount("k_for");
        if (starRed != 0 && currentTab != 2) {
            tabView.setBadge(2, true, starRed);
        }

        if (reviewRed != 0 && currentTab != 0) {
            tabView.setBadge(0, true, reviewRed);
        }
        if (forRed != 0 && currentTab != 1) {
            tabView.setBadge(1, true, forRed);
        }
    }

    private void setupListeners() {
        // Sets up the title bar with only the title visible, then the scroll listener, adapters,
        // paging and the item listeners.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.sb);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setPlayerVisible(false);
        setScrollListener();

        // Each tab keeps its own adapter, so switching tabs swaps the list's adapter instead of
        // clearing one shared list.
        commentAdapter = new CommentMessageAdapter(this);
        forwardAdapter = new CommentMessageAdapter(this);
        praiseAdapter = new CommentMessageAdapter(this);

        listView.setLoadMoreEnable(true);
        // Runs before the page size and load listener below are set. It selects the starting tab,
        // shows the loading state and queues the first load on the worker.
        onTabSelected(currentTab);

        listView.setPageSize(20);
        listView.getEmptyLayout().setEmptyMessage("还没有评论消息");
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

            @Override
            public void reset() {
                // On pull-to-refresh, clears the last page and resets the current tab's cursor, so
                // the next load replaces the list.
                messages.clear();
                lastMsgIds[currentTab] = -1;
            }

            @Override
            public void loadNext() {
                // Records the msgid of the last shown row as the cursor before queueing. For
                // example, if the last row has msgid 500, loadData asks for 20 messages after 500
                // and refreshAdapter appends them.
                lastMsgIds[currentTab] = getLastMsgId();
                // Drops any load that is still queued so that only one load for the latest cursor
                // runs.
                dataHandler.removeMessages(1);
                dataHandler.sendEmptyMessage(1);
            }
        });

        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);

        // All three adapters send item actions to the same handler, which works on whichever
        // adapter is current.
        commentAdapter.setOnItemActionListener(new CommentMessageAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int actionId) {
                handleItemAction(position, actionId);
            }
        });
        forwardAdapter.setOnItemActionListener(new CommentMessageAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int actionId) {
                handleItemAction(position, actionId);
            }
        });
        praiseAdapter.setOnItemActionListener(new CommentMessageAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int actionId) {
                handleItemAction(position, actionId);
            }
        });

        // Tapping the title scrolls back to the first row when the list has any items.
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

            @Override
            public void onTitleClick(View title) {
                if (listView != null && listView.getAdapter().getCount() > 0) {
                    listView.setSelection(0);
                }
            }
        });
    }

    /**
     * Action 1 opens the sender's profile, 2 plays the work and 4 opens the reply box. Other
     * action ids are ignored.
     */
    private void handleItemAction(int position, int actionId) {
        if (1 == actionId) {
            KtvStatistics.onEvent(getActivity(), "ktv_message_click_photo");
            openUserProfile(position);
        } else if (2 == actionId) {
            playOpus(position);
        } else if (4 == actionId) {
            showCommentInput(position);
        }
    }


    private void openUserProfile(int position) {
        MessageBase msgBase = (MessageBase) currentAdapter
                .getItem(position);
        JSONObject json = new JSONObject();
        try {
            // If the stored message is not valid JSON, the empty JSONObject stays in place and
            // optInt gives 0 for "msgtype".
            json = new JSONObject(msgBase.message);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        int msgtype = json.optInt("msgtype");
        // The message body is read as the class that MessageType maps to the msgtype. Nothing
        // happens when no body comes back.
        Object obj = msgBase.getMessage(MessageType.getClass(msgtype));
        if (obj != null) {
            // msgtypes 601 to 605 and 607 each cast to their own body class to read the sender's
            // player id. Any other type keeps -1, and openZone is still called with it.
            int playerId = -1;
            if (msgtype == 604) {
                playerId = ((OpusForwardCommentMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 607) {
                playerId = ((ReplyCommentMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 601) {
                playerId = ((OpusCommentMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 602) {
                playerId = ((OpusForwardMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 603) {
                playerId = ((OpusPraiseMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 605) {
                playerId = ((PraiseForwardMsg) obj).getPlayerBase().getPlayerId();
            }
            ZoneNavigator.openZone(playerId);
        }
    }

    private void playOpus(int position) {
        MessageBase msgBase = (MessageBase) currentAdapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(msgBase.message);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Same msgtype dispatch as openUserProfile, but it reads the work's id and name. An
        // unmatched type keeps id -1 and an empty name.
        int msgtype = json.optInt("msgtype");
        Object obj = msgBase.getMessage(MessageType.getClass(msgtype));
        if (obj != null) {
            long opusId = -1;
            String opusName = "";
            if (msgtype == 604) {
                opusId = ((OpusForwardCommentMsg) obj).getOpusId();
                opusName = ((OpusForwardCommentMsg) obj).getOpusName();
            } else if (msgtype == 607) {
                opusId = ((ReplyCommentMsg) obj).getOpusId();
                opusName = ((ReplyCommentMsg) obj).getOpusName();
            } else if (msgtype == 601) {
                opusId = ((OpusCommentMsg) obj).getOpusId();
                opusName = ((OpusCommentMsg) obj).getOpusName();
            } else if (msgtype == 602) {
                opusId = ((OpusForwardMsg) obj).getOpusId();
                opusName = ((OpusForwardMsg) obj).getOpusName();
            } else if (msgtype == 603) {
                opusId = ((OpusPraiseMsg) obj).getOpusId();
                opusName = ((OpusPraiseMsg) obj).getOpusName();
            } else if (msgtype == 605) {
                opusId = ((PraiseForwardMsg) obj).getOpusId();
                opusName = ((PraiseForwardMsg) obj).getOpusName();
            }
            KtvStatistics.onEvent(getActivity(), "ktv_message_play");
            // The id and name are written into this fragment's own arguments Bundle, and that same
            // Bundle is handed to PlayOpusFragment.
            Bundle bd = getArguments();
            bd.putLong("PLAY_OPUS_ID_KEY", opusId);
            bd.putString("PLAY_OPUS_NAME_KEY", opusName);
            startFragment(PlayOpusFragment.class, bd);
        }
    }

    private void showCommentInput(int position) {
        // Without a FragmentManager the dialog cannot be shown, so the call does nothing.
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        // The row position is captured by the send callback. The reply is therefore sent for the
        // row that was tapped, read from whichever adapter is current when the user sends.
        commentInput = CommentInputFragment.newInstance(getActivity(), new CommentInputListener() {

            @Override
            public void onDismiss() {
            }

            @Override
            public void onHeightChanged(int height) {
            }

            @Override
            public void onSend(View inputView, String content) {
                sendReply(position, content);
            }
        });
        MessageBase msgBase = (MessageBase) currentAdapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(msgBase.message);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        int msgtype = json.optInt("msgtype");
        Object obj = msgBase.getMessage(MessageType.getClass(msgtype));
        // The hint names the sender, found with the same msgtype dispatch. It stays an empty
        // string for any type not listed.
        String playerName = "";
        if (msgtype == 604) {
            playerName = ((OpusForwardCommentMsg) obj).getPlayerBase().getNickname();
        } else if (msgtype == 607) {
            playerName = ((ReplyCommentMsg) obj).getPlayerBase().getNickname();
        } else if (msgtype == 601) {
            playerName = ((OpusCommentMsg) obj).getPlayerBase().getNickname();
        } else if (msgtype == 602) {
            playerName = ((OpusForwardMsg) obj).getPlayerBase().getNickname();
        } else if (msgtype == 603) {
            playerName = ((OpusPraiseMsg) obj).getPlayerBase().getNickname();
        } else if (msgtype == 605) {
            playerName = ((PraiseForwardMsg) obj).getPlayerBase().getNickname();
        }
        commentInput.setHint(getString(R.string.yf, playerName));
        commentInput.show(fm);
    }

    private void sendReply(int position, String reply) {
        // Rejects replies that are empty or only whitespace before the input box is closed, so the
        // user can keep typing.
        if (TextUtils.isEmpty(reply) || reply.trim().length() == 0) {
            ToastUtils.show(getActivity(),
                    "什么都没写呢");
            return;
        }
        commentInput.dismissAllowingStateLoss();
        final MessageBase msgBase = (MessageBase) currentAdapter.getItem(position);
        if (msgBase != null) {
            JSONObject json = new JSONObject();
            try {
                json = new JSONObject(msgBase.message);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            int msgtype = json.optInt("msgtype");
            Object obj = msgBase.getMessage(MessageType.getClass(msgtype));
            // Builds the request fields from the message type. Types 602, 603 and 605 set
            // isForward to 1 and leave commentId at 0. Types 604, 607 and 601 carry the parent
            // comment id. Types 604, 602 and 605 take the forwarded work's id instead of the work
            // id.
            int isForward = 0;
            long opusId = -1;
            int opusOwnerId = 0;
            long commentId = 0;
            if (msgtype == 604) {
                opusId = ((OpusForwardCommentMsg) obj).getForwardOpusId();// 原作品id
                opusOwnerId = ((OpusForwardCommentMsg) obj).getPlayerBase().getPlayerId();
                commentId = ((OpusForwardCommentMsg) obj).getCommentId();// 父评论id
            } else if (msgtype == 607) {
                opusId = ((ReplyCommentMsg) obj).getOpusId();// 原作品id
                commentId = ((ReplyCommentMsg) obj).getCommentId();// 父评论id
                opusOwnerId = ((ReplyCommentMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 601) {
                opusId = ((OpusCommentMsg) obj).getOpusId();// 原作品id
                opusOwnerId = ((OpusCommentMsg) obj).getPlayerBase().getPlayerId();
                commentId = ((OpusCommentMsg) obj).getCommentId();// 父评论id
            } else if (msgtype == 602) {
                isForward = 1;
                opusId = ((OpusForwardMsg) obj).getForwardOpusId();// 原作品id
                opusOwnerId = ((OpusForwardMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 603) {
                isForward = 1;
                opusId = ((OpusPraiseMsg) obj).getOpusId();// 原作品id
                opusOwnerId = ((OpusPraiseMsg) obj).getPlayerBase().getPlayerId();
            } else if (msgtype == 605) {
                isForward = 1;
                opusId = ((PraiseForwardMsg) obj).getForwardOpusId();// 原作品id
                opusOwnerId = ((PraiseForwardMsg) obj).getPlayerBase().getPlayerId();
            }
            AddCommentProtocol protocol = new AddCommentProtocol(getActivity());
            protocol.setStatisticTag("ktv_message_comment");
            // The sender's player id is passed as both the first and the sixth argument, and the
            // current account's id is passed as the author. The callback's messages are shown as
            // toasts.
            protocol.request(opusOwnerId,
                    opusId,
                    reply, commentId, AccountManager.getPlayerId(),
                    opusOwnerId, 2,
                    isForward,
                    new AddCommentProtocol.CommentRequestCallback() {
                        @Override
                        public void onSuccess(SAddOpusComment data) {
                            ToastUtils.show(getActivity(),
                                    "回复成功");
                            // Only the addtime of the last replied message is stored under
                            // "replyMessageIds", so each successful reply overwrites the previous
                            // value. The row is then marked as replied in the adapter that is
                            // current at that moment.
                            ConfigManager.saveString("replyMessageIds",
                                    String.valueOf(msgBase.addtime));
                            currentAdapter.markReplied(msgBase.addtime);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                            ToastUtils.show(getActivity(), errorMsg);
                        }
                    });
        }
    }

    private void confirmDelete(int position) {
        // The progress dialog is kept in deleteDialog so that removeMessage can close it when the
        // worker has finished.
        deleteDialog = KtvDialogs.showProgressDialog(getActivity(), "正在删除...");

        Message msg = Message.obtain();
        msg.obj = currentAdapter.getItem(position);
        msg.what = 3;
        // Deletion runs on the work looper as what 3, carrying the row object. A queued delete
        // that has not started yet is replaced by this one.
        dataHandler.removeMessages(3);
        dataHandler.sendMessage(msg);

    }

    /**
     * Returns -1 when there are no rows or the list is being reset, so that a load after a refresh
     * starts from the first page. Otherwise it returns the msgid of the bottom row.
     */
    private long getLastMsgId() {
        if (currentAdapter.getItems().isEmpty() || listView.isReset()) {
            return -1;
        }

        return ((MessageBase) currentAdapter.getItem(currentAdapter.getCount() - 1)).msgid;
    }

    private void registerListeners() {
        // One listener instance serves all three tags and holds the fragment only through a weak
        // reference.
        msgListener = new MsgStateListener(this);
        MsgCenterManager.registerListener("k_review", msgListener);
        MsgCenterManager.registerListener("k_for", msgListener);
        MsgCenterManager.registerListener("k_star", msgListener);
    }

    @Override
    public void onTabSelected(int index) {
        // Saves the read position before currentTab changes, so the position is stored under the
        // tab being left.
        saveReadPosition();
        tabView.setCurrentItem(index);
        currentTab = index;
        // Selecting a tab always resets its cursor, so the tab reloads from its first page even if
        // it was shown before.
        lastMsgIds[currentTab] = -1;
        if (currentTab == 0) {
            currentAdapter = commentAdapter;
            listView.setAdapter(commentAdapter);
        } else if (currentTab == 1) {
            currentAdapter = forwardAdapter;
            listView.setAdapter(forwardAdapter);
        } else if (currentTab == 2) {
            currentAdapter = praiseAdapter;
            listView.setAdapter(praiseAdapter);
        }
        // Clears the badge of the tab that was just opened. updateTabBadges never sets a badge on
        // the current tab.
        tabView.setBadge(index, false, 0);
        listView.getEmptyLayout().showLoading();
        // Any pending load for the previous tab is dropped before the new one is queued.
        dataHandler.removeMessages(1);
        dataHandler.sendEmptyMessage(1);
    }

    /**
     * Runs on the work looper. An unexpected tab index falls back to "k_review".
     */
    private void loadData() {
        String tag = "";
        if (currentTab == 0) {
            tag = "k_review";
        } else if (currentTab == 1) {
            tag = "k_for";
        } else if (currentTab == 2) {
            tag = "k_star";
        } else {
            tag = "k_review";
        }
        // Asks for up to 20 messages after this tab's cursor. The result is stored in fields for
        // onDataLoaded to read later.
        listEntity = MsgCenterManager.getMessages(tag, lastMsgIds[currentTab], 20);
        if (listEntity != null) {
            entities = listEntity.msgList;
            if (listEntity.isSuccess()) {
                if (CollectionUtils.isNotEmpty(entities)) {
                    // On success with rows, the first row's msgid is stored as the last read id
                    // for the tag, and a MsgRefreshEvent tells EventBus subscribers that the tag
                    // changed.
                    MsgCenterManager.updateLastReadMsgId(tag, entities.get(0).msgid);
                    EventBus.getDefault().post(new MsgRefreshEvent(tag));
                }
            }
        }
    }

    private void onDataLoaded() {
        // Nothing is shown until a load has produced both a list and its result object.
        if (this.entities == null || this.listEntity == null) {
            return;
        }
        // An error row is shown only when the load failed and returned no rows. A failed load that
        // still has rows is displayed like a success.
        if (this.entities.isEmpty() && !listEntity.isSuccess()) {
            listView.error(listEntity.errorCode, "加载数据失败，点击重试", null);
        } else {
            updateTabBadges();
            // This replaces the previous page in messages; the adapters keep the full list.
            messages = convertMessages(entities);
            if (currentTab == 0) {
                refreshAdapter(commentAdapter, lastMsgIds[currentTab]);
            } else if (currentTab == 1) {
                refreshAdapter(forwardAdapter, lastMsgIds[currentTab]);
            } else if (currentTab == 2) {
                refreshAdapter(praiseAdapter, lastMsgIds[currentTab]);
            }

            // Tells the paging list how many rows arrived. With a page size of 20 it can use this
            // count, for example 7, to decide whether more pages remain.
            listView.finishLoadData(messages.size());
            // The empty view appears only for a first-page load that left the adapter empty. An
            // empty later page keeps the rows already shown.
            if (currentAdapter.getCount() == 0
                    && lastMsgIds[currentTab] == -1) {
                showEmptyView();
            }
        }
    }

    /**
     * 记录当前阅读位置，这里不会清零
     */
    public void saveReadPosition() {
        String tabName = "";
        if (currentTab == 0) {
            tabName = "k_review";
        } else if (currentTab == 1) {
            tabName = "k_for";
        } else if (currentTab == 2) {
            tabName = "k_star";
        } else {
            tabName = "k_review";
        }
        // Stores the addtime of the top row under the tab's tag key. With no rows, the value saved
        // earlier is left in place.
        if (currentAdapter != null && !currentAdapter.isEmpty()) {
            ConfigManager.saveLong(tabName, ((MessageBase) currentAdapter.getItem(0)).addtime);
        }
    }

    private void refreshAdapter(CommentMessageAdapter msgAdapter, long lastMsgId) {
        // A cursor of -1 means a first-page load, so the rows replace the list. Otherwise they are
        // appended.
        if (lastMsgId == -1) {
            msgAdapter.setList(messages);
        } else {
            msgAdapter.addData(messages);
        }
    }

    /**
     * Each tab shows its own empty text. An index outside 0 to 2 leaves it empty.
     */
    private void showEmptyView() {
        String note = "";
        if (currentTab == 0) {
            note = "还没有评论消息";
        } else if (currentTab == 1) {
            note = "还没有转发消息";
        } else if (currentTab == 2) {
            note = "还没有人点赞";
        }
        listView.getEmptyLayout().setEmptyMessage(note);
        listView.getEmptyLayout().showEmpty();
    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动时，暂停加载图片
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Image requests are paused while the list flings and resumed in any other
                    // scroll state.
                    Glide.with(MessageCommentForwardFragment.this).pauseRequests();
                } else {
                    Glide.with(MessageCommentForwardFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void removeMessage(MessageBase msg) {
        // Runs on the UI handler after the worker deleted the message. It closes the progress
        // dialog that confirmDelete opened, then removes the row from the current adapter.
        deleteDialog.dismiss();
        currentAdapter.removeItem(msg);
        ToastUtils.show(getActivity(), "删除成功！");
        if (currentAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued loads, deletes and UI updates so that no callback touches views after they
        // are destroyed.
        dataHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // Unregisters from the same three tags, using the same listener instance that
        // registerListeners added.
        MsgCenterManager.unregisterListener("k_review", msgListener);
        MsgCenterManager.unregisterListener("k_for", msgListener);
        MsgCenterManager.unregisterListener("k_star", msgListener);
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent,
                                       View view, final int position, long id) {
            // A long press opens a delete menu. Choosing delete starts confirmDelete for the
            // pressed position.
            DeleteMenuDialog delDialog = new DeleteMenuDialog(getActivity()).setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {

                @Override
                public void onDelete() {
                    confirmDelete(position);
                }
            });
            delDialog.showDialog();
            // Returning true consumes the long press so that no normal click follows it.
            return true;
        }
    };

    /**
     * Answers MsgCenterManager's state query with 0 when the fragment has been collected, 3 when
     * the current fragment is of this class, and 1 otherwise.
     */
    private static class MsgStateListener extends MsgListenerStub {

        private WeakReference<MessageCommentForwardFragment> forWefType;

        public MsgStateListener(MessageCommentForwardFragment type) {
            this.forWefType = new WeakReference<MessageCommentForwardFragment>(type);
        }

        @Override
        public int getFragmentState(MsgEntity[] entities, boolean isContinue, int page) throws RemoteException {
            MessageCommentForwardFragment fragment = forWefType.get();
            if (fragment == null) {
                return 0;
            }
            if (fragment.getCurrentFragment() instanceof MessageCommentForwardFragment) {
                return 3;
            }
            return 1;
        }

    }

    /**
     * Runs loads and deletes on the work looper and hands every result back to uiHandler.
     */
    private class DataHandler extends Handler {
        private final WeakReference<MessageCommentForwardFragment> mAct;

        public DataHandler(Looper looper, MessageCommentForwardFragment base) {
            super(looper);
            mAct = new WeakReference<MessageCommentForwardFragment>(base);
        }

        public void handleMessage(Message msg) {
            // Stops quietly if the fragment has already been collected.
            MessageCommentForwardFragment act = mAct.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The load runs synchronously here, so the UI message is posted only after
                    // entities and listEntity are set. A UI update that is still pending is
                    // replaced.
                    act.loadData();
                    act.uiHandler.removeMessages(1);
                    act.uiHandler.sendEmptyMessage(1);
                    break;
                case 3:
                    final MessageBase msgBase = (MessageBase) msg.obj;
                    if (msgBase != null) {
                        // Deletes the message by owner uid, tag and msgid, then posts the same
                        // object to the UI side as what 2 so that the matching row can be removed.
                        MsgCenterManager.deleteMessage(msgBase.myuid, msgBase.tag, msgBase.msgid);
                        act.uiHandler.removeMessages(2);
                        Message msgDel = Message.obtain();
                        msgDel.obj = msgBase;
                        msgDel.what = 2;
                        act.uiHandler.sendMessage(msgDel);
                    }
                    break;
            }
        }
    }

    /**
     * 从MsgEntity转换为MessageBase对象
     */
    private List<MessageBase> convertMessages(List<MsgEntity> list) {
        // Copies each MsgEntity field by field into a new MessageBase, keeping the list order. An
        // empty list gives an empty result.
        List<MessageBase> ret = new ArrayList<MessageBase>();
        int count = list.size();
        MessageBase sb;
        for (int i = 0; i < count; i++) {
            sb = new MessageBase();
            MsgEntity entity = list.get(i);
            sb.msgid = entity.msgid;
            sb.tag = entity.tag;
            sb.myuid = entity.myuid;
            sb.addtime = entity.addtime;
            sb.isDelete = entity.isDelete;
            sb.isLast = entity.isLast;
            sb.sendState = entity.sendState;
            sb.type = entity.type;
            sb.message = entity.message;
            ret.add(sb);
        }
        return ret;
    }
}
