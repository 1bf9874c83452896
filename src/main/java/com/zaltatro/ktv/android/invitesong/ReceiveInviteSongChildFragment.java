/*
 * Shows a paged list of song invitations that the user can accept or reject, with one list type
 * per tab, and keeps each row's status in step with server replies. Pages come from
 * SendInviteSongListProtocol and are tracked by a record-id cursor in lastRecordId. A loading flag
 * lets only one list request run at a time. Row taps go through itemListener, which accepts (after
 * an optional song check and a confirm dialog), rejects with a chosen reason, or opens playback,
 * appeal or check screens. Replies from the accept and reject protocols and InviteStatusEvent then
 * update or remove rows, and what happens depends on currentTab.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bumptech.glide.i;
import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.invite.InviteStatusEvent;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongAdapter2;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.RejectInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.SendInviteSongListProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.dialog.InviteSongDialog;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

/**
 * Lifecycle order matters: onViewCreated reads arguments and builds views, onActivityCreated loads
 * the first page for a visible tab, and onTabSelected reloads when another tab becomes visible.
 */
public class ReceiveInviteSongChildFragment extends KtvSwipeBaseFragment {
    private KtvPullToRefreshListView listView;
    private InviteSongAdapter2 adapter;
    /**
     * This default is always overwritten in onViewCreated from currentTab. It is sent with every
     * list request and also picks the empty-state message.
     */
    private int inviteType = 2;
    /**
     * This is the requested page size and also the end-of-list test: a page with fewer rows than
     * this marks loading as finished.
     */
    private int pageSize = 20;
    /**
     * Read from the arguments and left at 0 when there is no bundle. It is the first argument of
     * each list request.
     */
    private int playerId = 0;
    /**
     * Besides the list type, this decides whether an accepted, rejected or updated row is replaced
     * in place or removed (tab 0 removes).
     */
    private int currentTab = 0;// 当前显示tab
    private EmptyLayout emptyLayout;
    /**
     * A value of 0 means the next response is a first page that replaces the list. Any other value
     * means the page is appended.
     */
    private long lastRecordId = 0L;
    /**
     * Set before a request and cleared in both callbacks, so a second loadInvites call made in
     * between is dropped, not queued.
     */
    private boolean loading = false;

    private InviteSongDialog receiveDialog;  //接受我的邀请 弹窗
    /**
     * This is shared between the reject dialog's option clicks and its confirm button. The value
     * at confirm time is what gets sent.
     */
    private String rejectReason;    //拒绝理由

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lf, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, playerId and currentTab both stay 0, which gives the tab-0 behaviour
        // with inviteType 2.
        Bundle bundle = getArguments();
        if (bundle != null) {
            playerId = bundle.getInt("playerId", 0);
            currentTab = bundle.getInt("currentTab");
        }

        // Tab to type mapping: tab 1 gives type 3, tab 2 gives type 1, and tab 0 or any other
        // value gives type 2.
        if (currentTab == 1) {
            inviteType = 3;
        } else if (currentTab == 2) {
            inviteType = 1;
        } else {
            inviteType = 2;
        }

        // tabHidden belongs to the base class. Only tab 0 is marked visible here, so only it loads
        // in onActivityCreated; the other tabs load on their first onTabSelected(true).
        if (currentTab == 0) {
            tabHidden = false;
        }

        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first page is requested, and lastRecordId is still 0 from its initializer.
        if (!tabHidden) {
            loadInvites(0);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The cursor is kept, so a pull-up after returning appends the next page to the loaded
        // rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Detaches the scroll listener attached in bindListeners, so it does not outlive the
            // view.
            listView.setOnScrollListener(null);
        }
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.b4x);
        // Load-more stays on until a response calls loadFinish(true).
        listView.setLoadMoreEnable(true);
        adapter = new InviteSongAdapter2(this);
        listView.setAdapter(adapter);
        ListViewUtil.setupListView((ListView) listView.getRefreshableView());
        // emptyLayout covers the list's refreshable view. It shows loading until the first
        // response arrives, and later shows the empty or error state.
        emptyLayout = new EmptyLayout(context, (AdapterView) listView.getRefreshableView());
        emptyLayout.showLoading();
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadInvites(0);
            }
        });
    }

    private void bindListeners() {
        listView.setOnScrollListener(new i(com.bumptech.glide.Glide.with(this)));
        // Both listeners are field initializers, so they already exist when this runs from
        // onViewCreated.
        listView.setOnRefreshListener(refreshListener);
        adapter.setListener(itemListener);
    }

    /**
     * A pull-down resets the cursor before loading, so onSuccess sees 0 and replaces the list. A
     * pull-up passes the current cursor, so the page is appended.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastRecordId = 0L;
            loadInvites(0L);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadInvites(lastRecordId);
        }
    };

    InviteSongAdapter2.InviteSongListener itemListener = new InviteSongAdapter2.InviteSongListener() {
        @Override
        public void onAcceptClick(SendInviteSongInfo info) {
            // Rapid repeated taps are dropped before any status handling.
            if (ClickFilter.isFastClick()) {
                return;
            }
            // Routes by the row's status code. Codes other than 2001, 2003, 2004 and 2005 do
            // nothing.
            switch (info.getStatus()) {
                case 2001:
                    KtvStatistics.logEvent(context, "ktv_click_receive_invitesong", "1");
                    // A songId of -1 skips the song check and opens the accept dialog at once. Any
                    // other id is checked with the server first.
                    if (info.getSongId() == -1) {
                        showReceiveDialog(info);
                    } else {
                        checkSongSpecify(info);
                    }
                    break;
                case 2004:
                    KtvStatistics.logEvent(context, "ktv_click_iinvitesong_goting", "2");
                    Bundle opusBundle = new Bundle();
                    opusBundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
                    opusBundle.putString("PLAY_OPUS_HASH_KEY", info.getOpusHash());
                    // The owner id is added only when player info exists, so the play screen may
                    // get no owner key.
                    if (info.getPlayerBase() != null) {
                        opusBundle.putInt("PLAY_OWNER_ID_KEY", info.getPlayerBase().getPlayerId());
                    }
                    startFragment(PlayOpusFragment.class, opusBundle);
                    break;
                case 2005:
                    KtvStatistics.logEvent(context, "ktv_click_invitesong_appeal", "1");
                    Bundle appealBundle = new Bundle();
                    appealBundle.putLong("inviteId", info.getInviteId());
                    appealBundle.putLong("inviteOpusId", info.getOpusId());
                    startFragment(InviteAppealEditFragment.class, appealBundle);
                    break;
                case 2003:
                    Bundle oBundle = new Bundle();
                    oBundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
                    oBundle.putString("PLAY_OPUS_HASH_KEY", info.getOpusHash());
                    oBundle.putBoolean("isFromReceiver", true);
                    startFragment(PlayOpusCheckAcceptFragment.class, oBundle);
                    break;
            }
        }

        @Override
        public void onDetailClick(SendInviteSongInfo info) {
            KtvStatistics.logEvent(context, "ktv_click_refuse_invitesong", "2");
            // Opens the reject dialog with reason index 0 preselected.
            showRejectDialog(info, 0);
        }

        @Override
        public void onAvatarClick(SendInviteSongInfo info) {
            if (info != null) {
                int friendUserId = info.getPlayerBase().getPlayerId();
                // A player id of 0 is treated as no user, and no zone is opened.
                if (friendUserId != 0) {
                    openUserSpace(friendUserId);
                }
            }
        }
    };

    /**
     * Requests one page after lastId using playerId, the constant 2, inviteType and pageSize.
     * Calls made while a request is pending return at once. The success path reads lastRecordId
     * when the reply arrives, not the lastId passed in, so callers must set the field first.
     */
    public void loadInvites(long lastId) {
        if (loading) {
            return;
        }
        loading = true;
        SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
        protocol.sendInviteSongList(playerId, 2, inviteType, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
            @Override
            public void onSuccess(SendInviteSongList sendInviteSongList) {
                listView.onRefreshComplete();
                loading = false;
                // Restores pull-down mode, which an earlier empty or error state may have set to
                // DISABLED.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                List<SendInviteSongInfo> list = sendInviteSongList.getList();
                if (CollectionUtils.isEmpty(list)) {
                    listView.loadFinish(true);
                    // An empty later page only ends load-more. The empty view appears only when
                    // the first page itself is empty.
                    if (lastRecordId == 0) {
                        showEmptyState();
                    }
                } else {
                    // Example: a full page of 20 rows keeps load-more on, while a page of 13 rows
                    // marks the end.
                    listView.loadFinish(list.size() != pageSize);
                    if (lastRecordId == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.addData(list);
                    }
                    // The cursor moves to the recordId of the page's last row, and the next
                    // pull-up continues from it.
                    lastRecordId = list.get(list.size() - 1).getRecordId();
                    emptyLayout.hideAllView();
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError error) {
                listView.onRefreshComplete();
                loading = false;
                // Load-more stays enabled after a failure, so the user can pull up again to retry
                // the same cursor.
                listView.loadFinish(false);
                showErrorView(emptyLayout);
            }
        });
    }

    /**
     * The message is chosen from inviteType (3, 1 or 2). Pulling is then disabled until a later
     * successful load restores it.
     */
    private void showEmptyState() {
        if (inviteType == 3) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.x2));
        } else if (inviteType == 1) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.x3));
        } else if (inviteType == 2) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.x4));
        }
        showEmptyView(emptyLayout);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    /**
     * Checks the song id with the server, passing an empty second argument. The accept dialog
     * opens only if the reply holds a song; otherwise a toast is shown.
     */
    private void checkSongSpecify(final SendInviteSongInfo info) {
        SongSpecifyRequest request = new SongSpecifyRequest(context);
        request.requestSongSpecify(info.getSongId(), "", new SongSpecifyRequest.SongSpecifyCallback() {
            @Override
            public void onSuccess(RespSongSpecify song) {
                // The reply may come after the fragment is gone, so nothing is shown then.
                if (isAlive()) {
                    if (song != null && song.getSong() != null) {
                        showReceiveDialog(info);
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.jq));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message, ProtocolError protocolError) {
                ToastUtils.showToast(context, message);
            }
        });
    }

    private void acceptInvite(SendInviteSongInfo info) {
        if (info != null) {
            requestAcceptInvite(info);
        }
    }

    /**
     * When the layout has an empty button, it is shown with a label and opens
     * InviteFriendFragment. The empty state is shown either way.
     */
    private void showEmptyView(EmptyLayout emptyLayout) {
        Button btn = emptyLayout.getEmptyButton();
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText("我要约");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragment(InviteFriendFragment.class, null);
                }
            });
        }

        emptyLayout.showEmpty();
    }

    private void showErrorView(EmptyLayout emptyLayout) {
        // The error state replaces the list only when there are no rows. With rows loaded, a
        // failed load leaves them in place and shows nothing.
        if (adapter == null || adapter.isEmpty()) {
            // The error message depends on whether the network is currently available.
            if (NetworkUtils2.isNetworkAvailable(context)) {
                emptyLayout.setErrorMessage(getResources().getString(R.string.zk));
            } else {
                emptyLayout.setErrorMessage(getResources().getString(R.string.nk));
            }
            emptyLayout.showError();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Accepts the invite for the current account. A result of 1 moves on to upload selection when
     * songId is -1, or to recording otherwise. Any other result shows the server's reason in a
     * dialog.
     */
    private void requestAcceptInvite(final SendInviteSongInfo info) {
        AcceptInviteProtocol protocol = new AcceptInviteProtocol(context);
        protocol.acceptInvite(AccountManager.getUserId(), info.getInviteId(), new AcceptInviteProtocol.AcceptInviteCallback() {
            @Override
            public void onSuccess(AcceptInvite acceptInvite) {
                if (acceptInvite != null) {
                    if (acceptInvite.getResult() == 1) {
                        if (info.getSongId() == -1) {
                            startUploadSelect(info);
                        } else {
                            startRecord(info);
                        }
                    } else {
                        final int acceptStatus = acceptInvite.getStatus();
                        // A non-zero status from the server is written into the row together with
                        // its remaining time. A status of 0 leaves the row unchanged.
                        if (acceptStatus != 0) {
                            info.setStatus(acceptStatus);
                            info.setRemainingTime(acceptInvite.getRemainingTime());
                            adapter.replace(info);
                        }
                        // The row update above runs even when the fragment is no longer alive;
                        // only the dialog is skipped.
                        if (!isAlive()) {
                            return;
                        }
                        String message = acceptInvite.getReason();
                        KtvDialogs.showMessageDialog(getActivity(), null, message, getResources().getString(R.string.a), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (currentTab == 0) {
                                    // On tab 0, the row stays only if the returned status is 2001.
                                    // A status of 0 also removes it. If the list becomes empty,
                                    // the empty view is shown.
                                    if (acceptStatus != 2001) {
                                        adapter.removeItem(info);
                                    }
                                    if (adapter.isEmpty()) {
                                        emptyLayout.setEmptyMessage("没有待录唱的约歌");
                                        showEmptyView(emptyLayout);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }, null, null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message, ProtocolError protocolError) {
                ToastUtils.showErrorToast(context, message);
            }
        });
    }

    private void startRecord(SendInviteSongInfo info) {
        Bundle bundle = buildInviteBundle(info);

        startFragment(RecordFragment.class, bundle);

    }

    private void startUploadSelect(SendInviteSongInfo info) {
        Bundle bundle = buildInviteBundle(info);
        startFragment(InviteRandomSongSelectToUploadFragment.class, bundle);
    }

    /**
     * Copies the invite fields into an InviteMsgSongInfo parcelable under KEY_INVITE_SONG_INFO for
     * the record and upload screens. It expects getPlayerBase() to be non-null, because it is
     * dereferenced three times.
     */
    private Bundle buildInviteBundle(SendInviteSongInfo info) {
        InviteMsgSongInfo inviteMsgSongInfo = new InviteMsgSongInfo();
        inviteMsgSongInfo.setInviteId(info.getInviteId());
        inviteMsgSongInfo.setAwardKCoin(info.getKbAward());
        inviteMsgSongInfo.setContent(info.getContent());
        inviteMsgSongInfo.setGiftName(info.getGiftName());
        inviteMsgSongInfo.setInvitePlayerId(info.getPlayerBase().getPlayerId());
        inviteMsgSongInfo.setInviteSongId(info.getSongId());
        inviteMsgSongInfo.setNickName(info.getPlayerBase().getNickname());
        inviteMsgSongInfo.setSex(info.getPlayerBase().getSex());

        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, inviteMsgSongInfo);
        return bundle;
    }

    /**
     * 弹出接受约歌弹框
     */
    private void showReceiveDialog(final SendInviteSongInfo info) {
        // Each call builds a new dialog and stores it in receiveDialog, replacing the earlier one.
        KtvStatistics.logSimpleEvent(context, "ktv_invitesong_receive_invitesong_prompt");
        receiveDialog = new InviteSongDialog(context);
        receiveDialog.setInviteData(info.getPlayerBase(), info.getOpusName(), info.getSingerName(),
                info.getGiftIcon(), info.getGiftName(), info.getKbAward(),info.getSongId());
        receiveDialog.setOnGoRecordListener(new InviteSongDialog.OnGoRecordListener() {
            @Override
            public void onGoRecord() {
                // Accepting goes ahead only when the fragment is alive and not paused, so a tap on
                // a dialog left open in the background does nothing.
                if (isAlive() && !paused) {
                    acceptInvite(info);
                }
            }
        });
        receiveDialog.show();
    }

    /**
     * Builds a dialog with three reason rows and one confirm option. The rows update the
     * rejectReason field as they are tapped, and confirm sends whatever the field holds at that
     * moment. Cancel does nothing.
     */
    private void showRejectDialog(final SendInviteSongInfo info, int defaultReason) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.nl, null);
        final SkinTextWithDrawable reason1 = contentView.findViewById(R.id.bf7);
        final SkinTextWithDrawable reason2 = contentView.findViewById(R.id.bf8);
        final SkinTextWithDrawable reason3 = contentView.findViewById(R.id.bf9);

        KtvDialogs.showOptionDialog(context, "选择拒绝理由", new String[]{"确定"}, new DialogListener() {
            @Override
            public void onOptionClick(DialogOption arg0) {
                rejectInvite(AccountManager.getUserId(), info, rejectReason);
            }

            @Override
            public void onNegativeClick() {
            }
        }, new View[]{contentView});

        Drawable checkDrawable = getResources().getDrawable(R.drawable.lr);
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        // The default choice is set after the dialog is shown. This both checks the matching row
        // and fills the field, so confirming without a tap sends that reason.
        rejectReason = selectRejectReason(contentView, defaultReason);
        reason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectReason = selectRejectReason(contentView, 0);
            }
        });
        reason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectReason = selectRejectReason(contentView, 1);
            }
        });
        reason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectReason = selectRejectReason(contentView, 2);
            }
        });
    }

    /**
     * Looks up the three rows again by id, checks only the chosen one and returns its string. An
     * index outside 0 to 2 returns an empty string and leaves the checkmarks as they were.
     */
    private String selectRejectReason(View contentView, int reason) {
        SkinTextWithDrawable reason1 = contentView.findViewById(R.id.bf7);
        SkinTextWithDrawable reason2 = contentView.findViewById(R.id.bf8);
        SkinTextWithDrawable reason3 = contentView.findViewById(R.id.bf9);
        String rejectReason = "";
        switch (reason) {
            case 0:
                rejectReason = context.getString(R.string.k4);
                setOptionChecked(reason1, true);
                setOptionChecked(reason2, false);
                setOptionChecked(reason3, false);
                break;
            case 1:
                rejectReason = context.getString(R.string.k7);
                setOptionChecked(reason2, true);
                setOptionChecked(reason1, false);
                setOptionChecked(reason3, false);
                break;
            case 2:
                rejectReason = context.getString(R.string.k5);
                setOptionChecked(reason3, true);
                setOptionChecked(reason1, false);
                setOptionChecked(reason2, false);
                break;
        }
        return rejectReason;
    }

    /**
     * When true, a right-hand checkmark tinted with the skin's HIGHLIGHT colour is set. Bounds are
     * set first because setCompoundDrawables draws using the drawable's own bounds. When false,
     * all four compound drawables are cleared.
     */
    private void setOptionChecked(SkinTextWithDrawable option, boolean householder) {
        if (householder) {
            Drawable checkDrawable = getResources().getDrawable(R.drawable.lr);
            checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
            SkinManager skinManager = SkinManager.getInstance();
            checkDrawable.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.HIGHLIGHT)));
            option.setCompoundDrawables(null, null, checkDrawable, null);
        } else {
            option.setCompoundDrawables(null, null, null, null);
        }
    }

    private void rejectInvite(int userId, final SendInviteSongInfo info, final String reason) {
        // The loading dialog is dismissed on both success and error. A null response body only
        // dismisses it.
        showLoadingDialog();
        RejectInviteProtocol protocol = new RejectInviteProtocol(context);
        protocol.rejectInvite(userId, info.getInviteId(), reason, new RejectInviteProtocol.RejectInviteCallback() {
            @Override
            public void onSuccess(RejectInviteResponse rejectInviteResponse) {
                dismissLoadingDialog();
                if (rejectInviteResponse != null) {
                    // A result of 1 marks the row with status 2002 and the sent reason. Tab 0
                    // removes the row, and shows the empty view if the list is then empty. Tabs 1
                    // and 2 redraw it in place.
                    if (rejectInviteResponse.getResult() == 1) {
                        info.setStatus(2002);
                        info.setReason(reason);
                        if (currentTab == 2) {
                            adapter.replace(info);
                        } else if (currentTab == 0) {
                            adapter.removeItem(info);
                            if (adapter.isEmpty()) {
                                emptyLayout.setEmptyMessage("没有待录唱的约歌");
                                showEmptyView(emptyLayout);
                            }
                        } else if (currentTab == 1) {
                            adapter.replace(info);
                        }
                    } else {
                        int rejectStatus = rejectInviteResponse.getStatus();
                        // The server's status and remaining time replace the row's values in every
                        // tab. Tab 0 then removes the row when the message dialog is dismissed.
                        if (rejectStatus != 0) {
                            info.setStatus(rejectStatus);
                            info.setRemainingTime(rejectInviteResponse.getRemainingTime());
                            if (currentTab == 2) {
                                adapter.replace(info);
                            } else if (currentTab == 0) {
                                adapter.replace(info);
                            } else if (currentTab == 1) {
                                adapter.replace(info);
                            }
                        }
                        String message = rejectInviteResponse.getReason();
                        KtvDialogs.showMessageDialog(getActivity(), null, message, getResources().getString(R.string.a), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (currentTab == 0) {
                                    adapter.removeItem(info);
                                    if (adapter.isEmpty()) {
                                        emptyLayout.setEmptyMessage("没有待录唱的约歌");
                                        showEmptyView(emptyLayout);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }, null, null);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String message, ProtocolError protocolError) {
                dismissLoadingDialog();
                ToastUtils.showErrorToast(context, message);
            }
        });
    }

    /**
     * Applies a status change pushed for one invite. Events with status -1 or inviteId 0 are
     * ignored. Tab 0 passes true as the last flag and then checks whether the list became empty;
     * tabs 1 and 2 pass false.
     */
    public void onEventMainThread(InviteStatusEvent event) {
        int status = event.getStatus();
        Long inviteId = event.getInviteId();
        int opusId = event.getOpusId();
        if (status != -1 && inviteId != 0) {
            if (currentTab == 2) {
                adapter.updateInviteStatus(inviteId, status, opusId, false);
            } else if (currentTab == 0) {
                adapter.updateInviteStatus(inviteId, status, opusId, true);
                if (adapter.isEmpty()) {
                    emptyLayout.setEmptyMessage("没有待录唱的约歌");
                    showEmptyView(emptyLayout);
                }
            } else if (currentTab == 1) {
                adapter.updateInviteStatus(inviteId, status, opusId, false);
            }
        }
    }

    private void openUserSpace(int friendUserId) {
        ZoneNavigator.openZone(friendUserId);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Jumps straight to the first row without a scroll animation.
            listView.setSelection(0);
        }
    }

    @Override
    public void onTabSelected(boolean isTabSelected) {
        // Selecting the tab resets the cursor and reloads the first page. Deselecting only marks
        // it hidden. A reload asked for while another request is pending is dropped by the loading
        // guard.
        tabHidden = !isTabSelected;
        if (isTabSelected) {
            lastRecordId = 0;
            loadInvites(0);
        }
    }
}
