/*
 * Shows the signed-in player's profile settings page: invite and bookmark counts, a show-distance
 * switch, who may send song invites, and a reminder checkbox. onViewCreated reads the counts from
 * the arguments, binds views and listeners, and hides the content behind a loading view until
 * loadPlayerInfo returns the player record kept in playerInfo. Changes to distance or invite
 * restriction go to the server, and on success a my_detail_info_change broadcast is sent.
 * MyDetailInfoReceiver catches that broadcast and reloads the player info, so the switches redraw
 * from server data rather than local guesses. The receiver lives from onViewCreated until
 * onDestroyView.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.GetStartPkRemindStatusResponse;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteMySongListFragment;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongParentFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongParentFragment;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.PkRemindCheckHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.StartPkRemindStatusProtocol;
import com.zaltatro.ktv.android.protocol.invite.WhoInviteProtocol;
import com.zaltatro.ktv.android.protocol.player.PlayerInfoProtocol;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ZoneSettingFragment extends KtvBaseTitleFragment implements
        View.OnClickListener {

    /**
     * Latest player record from the server; it is null until the first successful load, and click
     * handling is blocked while it is null.
     */
    private SPlayerInfoDetail playerInfo;

    // 音乐工场
    private View favoritesView;
    private TextView bookmarkCountView;
    private int bookmarkNum = 0;

    // 约唱管理
    private TextView sendInviteCountView;
    private int sendInviteSongNum = 0;
    private View sendInviteView;

    // 我收到的约唱
    private View receiveInviteView;
    private TextView receiveInviteCountView;
    private int receivedSongNum = 0;

    // 展示距离
    private CheckBox showDistCheckBox;
    private View hotMethodView;

    /**
     * Registered in registerReceiver and cleared in unregisterReceiver; the null after
     * unregistering keeps a second unregister from running.
     */
    private MyDetailInfoReceiver detailChangeReceiver;
    private View whoInviteView;
    private TextView whoInviteText;
    private View inviteMySongView;
    private KtvEmptyView emptyView;
    private View contentView;
    private PkRemindCheckHelper remindHelper;
    private CheckBox remindCheckBox;
    private TextView remindText;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle bundle) {
        // Inflating with a null parent means the layout root's own layout params are not applied
        // against a container.
        return inflater.inflate(R.layout.qn, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initTitleBar, which formats the counts read here.
        readArguments();
        initViews(view);
        // Comes after initViews because it writes into the count views that initViews looks up.
        initTitleBar(view);
        bindListeners();
        // The page stays hidden behind the loading view until loadPlayerInfo succeeds with a
        // non-null record.
        contentView.setVisibility(View.GONE);
        emptyView.showLoading();
        // The receiver is registered before the first load, so a change broadcast sent while the
        // page is open triggers a reload.
        registerReceiver();
        loadPlayerInfo();
        loadPkRemindStatus();
    }

    private void readArguments() {
        // An arguments bundle is expected here; a key that is absent leaves its count at 0, which
        // initTitleBar treats as nothing to show.
        Bundle bundle = getArguments();
        if (bundle.containsKey("key_sendinvitesong_num")) {
            this.sendInviteSongNum = bundle.getInt("key_sendinvitesong_num");
        }
        if (bundle.containsKey("key_receivedsong_num")) {
            this.receivedSongNum = bundle.getInt("key_receivedsong_num");
        }
        if (bundle.containsKey("key_bookmark_num")) {
            this.bookmarkNum = bundle.getInt("key_bookmark_num");
        }
    }

    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.bs9);
        contentView = view.findViewById(R.id.bs_);
        hotMethodView = view.findViewById(R.id.bsa);
        favoritesView = view.findViewById(R.id.bsb);

        sendInviteView = view.findViewById(R.id.bse);
        sendInviteCountView = (TextView) view.findViewById(R.id.bsg);

        receiveInviteView = view.findViewById(R.id.bsi);
        receiveInviteCountView = (TextView) view.findViewById(R.id.bsk);

        bookmarkCountView = (TextView) view.findViewById(R.id.bsc);

        showDistCheckBox = (CheckBox) view.findViewById(R.id.bsr);
        inviteMySongView = view.findViewById(R.id.bsp);

        // 根据账号配置决定是否显示距离开关
        AccountManager accountManager = AccountManager.getInstance();
        // When the flag checks pass, the distance switch is hidden; otherwise it is shown, and the
        // item opening InviteMySongListFragment is always visible.
        if(ConfigFlags.isActive(accountManager.showDistFlag) || (ConfigFlags.isBothActive(accountManager.showDistFlagFirst, accountManager.showDistFlagSecond))) {
            showDistCheckBox.setVisibility(View.GONE);
        }else {
            showDistCheckBox.setVisibility(View.VISIBLE);
        }
        inviteMySongView.setVisibility(View.VISIBLE);
        whoInviteView = view.findViewById(R.id.bsm);
        whoInviteText = (TextView) view.findViewById(R.id.bsn);
        remindCheckBox = (CheckBox) view.findViewById(R.id.bsu);
        remindText = (TextView) view.findViewById(R.id.bst);

        // The helper is built around the reminder checkbox; loadPkRemindStatus later sets its
        // checked state through the helper.
        remindHelper = new PkRemindCheckHelper(context, remindCheckBox);
        // The reminder label embeds the time value from MatchTimeConfigs into a formatted string.
        remindText.setText(getString(R.string.a65, MatchTimeConfigs.getResultTime()));
    }

    private void bindListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only fires when a network is available, so tapping the error view offline
                // does nothing. It reloads the player info but not the reminder status.
                if (NetworkUtils.isNetworkConnected(context)) {
                    emptyView.showLoading();
                    loadPlayerInfo();

                }
            }
        });

        showDistCheckBox.setOnClickListener(this);
        inviteMySongView.setOnClickListener(this);
        whoInviteView.setOnClickListener(this);
        hotMethodView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        sendInviteView.setOnClickListener(this);
        receiveInviteView.setOnClickListener(this);

    }

    /**
     * 加载个人信息
     */
    private void loadPlayerInfo() {
        PlayerInfoProtocol playerProtocol = new PlayerInfoProtocol(context);

        // Uses the playerId stored in AccountManager at call time, so each reload follows the
        // current account.
        int playerId = AccountManager.getInstance().playerId;
        playerProtocol.requestPlayerInfo(playerId, new PlayerInfoProtocol.PlayerInfoCallback() {

            @Override
            public void onSuccess(SPlayerInfoDetail sPlayerInfoDetail) {
                // The field is assigned even when the result is null. In that case the loading
                // view stays up, and applyPlayerInfo skips its updates.
                playerInfo = sPlayerInfoDetail;
                if (playerInfo != null) {
                    emptyView.hideAllView();
                    contentView.setVisibility(View.VISIBLE);
                }

                applyPlayerInfo(sPlayerInfoDetail);
            }

            @Override
            public void onFail(int arg0, String arg1, ProtocolError arg2) {
                showLoadError(arg1, arg2);
            }
        });
    }

    private void loadPkRemindStatus() {
        StartPkRemindStatusProtocol protocol = new StartPkRemindStatusProtocol(context);

        int playerId = AccountManager.getInstance().playerId;
        // A failed status request is ignored, so the reminder checkbox keeps whatever state the
        // helper gave it.
        protocol.loadStartPkRemindStatus(playerId, new StartPkRemindStatusProtocol.StartPkRemindListener() {

            @Override
            public void onSuccess(GetStartPkRemindStatusResponse response) {
                if (response != null) {
                    remindHelper.setRemindChecked(response.getCompRemindStatus());
                }
            }

            @Override
            public void onFail(int arg0, String arg1, ProtocolError arg2) {
            }
        });
    }

    private void showLoadError(String message, ProtocolError error) {
        contentView.setVisibility(View.GONE);
        // The error text depends on connectivity: the R.string.pw message when online, another
        // string resource when offline. Then the error view is shown.
        if (NetworkUtils.isNetworkConnected(context)) {
            emptyView.setErrorMessage(context.getResources().getString(R.string.pw));

        } else {
            emptyView.setErrorMessage(context.getString(2131822666));
        }
        emptyView.showError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onViewCreated, so no broadcast reaches a
        // fragment whose views are gone.
        unregisterReceiver();
    }

    private void initTitleBar(View v) {
        getTitleDelegate().setupTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.a66));
        getTitleBar().setMenuVisible(false);
        
        // A count view is made visible and filled only when its count is positive; for 0 its
        // visibility stays as the layout set it.
        if (sendInviteSongNum > 0) {
            sendInviteCountView.setVisibility(View.VISIBLE);
            sendInviteCountView.setText(context.getString(R.string.u0,
                    String.valueOf(sendInviteSongNum)));
        }

        if (receivedSongNum > 0) {
            receiveInviteCountView.setVisibility(View.VISIBLE);
            receiveInviteCountView.setText(context.getString(R.string.tw,
                    String.valueOf(receivedSongNum)));
        }

        if (bookmarkNum > 0) {
            // A zero or negative bookmark count clears the text instead of showing "0".
            bookmarkCountView.setText(bookmarkNum + "");
        } else bookmarkCountView.setText("");
    }

    @Override
    public void onClick(View v) {
        // Both toggles need server values (showDist, who), so every click is ignored until a
        // player record has loaded.
        if (playerInfo == null) return;

        int id = v.getId();

        if (id == R.id.bsr) {// 展示距离
            // Passes the stored server value, not the checkbox state. toggleShowDistance flips it
            // and sends the result.
            this.toggleShowDistance(playerInfo.getShowDist());

        } else if (id == R.id.bsp) {
            KtvStatistics.onEvent(context, "ktv_click_space_setting_oftensing");
            startFragment(InviteMySongListFragment.class, null);

        } else if (id == R.id.bsm) {// 谁能给我约歌
            this.showWhoInviteDialog(playerInfo.getWho());

        } else if (id == R.id.bsa) {
            this.startFragment(HotMethodFragment.class, null);

        } else if (id == R.id.bse) {// 约唱管理
          KtvStatistics.onEvent(context, "ktv_click_myinfo_iinvitsong");
            // The bundle is built inside the Runnable, so the player id is read when the login
            // check lets the action run. Send and receive pages take it under "playerId", while
            // FavoritesOpusFragment takes "zone_player_id".
            LoginHelper.runWithLogin(context, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", AccountManager.getCurrentPlayerId());
                    startFragment(SendInviteSongParentFragment.class, bundle);
                }
            });

        } else if (id == R.id.bsi) {// 我收到的约歌
          KtvStatistics.onEvent(context, "ktv_click_myinfo_ireceivesong");
            LoginHelper.runWithLogin(context, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", AccountManager.getCurrentPlayerId());
                    startFragment(ReceiveInviteSongParentFragment.class, bundle);
                }
            });

        } else if (id == R.id.bsb) { // 音乐工场
            KtvStatistics.onEvent(context, "ktv_userhomepage_workstore");
            LoginHelper.runWithLogin(context, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("zone_player_id", AccountManager.getCurrentPlayerId());
                    startFragment(FavoritesOpusFragment.class, bundle);
                }
            });
        }

    }

    private void showWhoInviteDialog(int currnetValue) {
        // This local contentView is the dialog body and shadows the page-level contentView field.
        View contentView = LayoutInflater.from(context).inflate(R.layout.nm,
                null);
        Dialog dialog = KtvDialogs.showViewDialog(context, "谁能向我约歌", null, null,
                new View[] { contentView });

        final SkinTextWithDrawable tv_all_n = (SkinTextWithDrawable) contentView
                .findViewById(R.id.bf_);
        final SkinTextWithDrawable tv_nomal_n = (SkinTextWithDrawable) contentView
                .findViewById(R.id.bfa);
        final SkinTextWithDrawable tv_friend = (SkinTextWithDrawable) contentView
                .findViewById(R.id.bfb);

        // Marks the option matching the stored restriction: 0 marks tv_friend, 1 marks tv_all_n, 2
        // marks tv_nomal_n. Any other value leaves all three unmarked.
        if (currnetValue == 0) {
            setDrawableChecked(tv_friend, true);
            setDrawableChecked(tv_all_n, false);
            setDrawableChecked(tv_nomal_n, false);
        } else if (currnetValue == 1) {
            setDrawableChecked(tv_all_n, true);
            setDrawableChecked(tv_friend, false);
            setDrawableChecked(tv_nomal_n, false);
        } else if (currnetValue == 2) {
            setDrawableChecked(tv_nomal_n, true);
            setDrawableChecked(tv_friend, false);
            setDrawableChecked(tv_all_n, false);
        }
        tv_friend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The statistics value differs from the restriction code here: this option sends
                // "3" as the event value but restriction 0. The other two send matching "1"/1 and
                // "2"/2.
                KtvStatistics.onEventWithValue(context, "ktv_invitesing_modify_restriction",
                        "3");
                // The dialog is dismissed before the request, so the choice shows on the page only
                // after the success broadcast triggers a reload.
                dialog.dismiss();
                setWhoInviteRestriction(0);
            }
        });

        tv_all_n.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEventWithValue(context, "ktv_invitesing_modify_restriction",
                        "1");
                dialog.dismiss();
                setWhoInviteRestriction(1);
            }
        });

        tv_nomal_n.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEventWithValue(context, "ktv_invitesing_modify_restriction",
                        "2");
                dialog.dismiss();
                setWhoInviteRestriction(2);
            }
        });
    }

    private void setWhoInviteRestriction(int restriction) {
        WhoInviteProtocol whoInviteProtocol = new WhoInviteProtocol(
                context);

        whoInviteProtocol.setWhoInvite(AccountManager.getCurrentPlayerId(), restriction,
                new WhoInviteProtocol.WhoInviteCallback() {

                    @Override
                    public void onSuccess(Boolean t) {
                        {
                            ToastUtils.showToast(getActivity(), "设置成功!");

                            // The broadcast reaches MyDetailInfoReceiver, which reloads player
                            // info; that refreshes playerInfo and the label shown in
                            // whoInviteText.
                            Intent intent = new Intent(
                                    "com.zaltatro.ktv.action.my_detail_info_change");
                            BroadcastHelper.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFail(int what, String error,
                            ProtocolError protocolError) {
                        // showErrorToast chooses between this message and an offline message based
                        // on connectivity.
                        showErrorToast("设置谁能向我约歌失败", protocolError);
                    }
                });
    }

    private String whoInviteLabel(int who) {
        // Maps 0, 1 and 2 to the three label strings; any other value gives an empty label.
        String label = "";
        if (who == 0) {
            label = context.getResources().getString(R.string.a5x);
        } else if (who == 1) {
            label = context.getResources().getString(R.string.a5v);
        } else if (who == 2) {
            label = context.getResources().getString(R.string.a5w);
        }
        return label;
    }

    private void setDrawableChecked(SkinTextWithDrawable tv, boolean checked) {
        if (checked) {
            Drawable drawable = getResources().getDrawable(R.drawable.lr);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here to
            // its minimum size or the check mark would not be drawn at a usable size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            SkinManager cm = SkinManager.getInstance();
            // The check mark is tinted with the skin's highlight color, so it follows the active
            // skin.
            drawable.setColorFilter(cm.getColorFilter(cm.getColor(SkinColorKeys.HIGHLIGHT)));
            tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Unchecking removes every compound drawable from the view, not just the right-hand
            // one.
            tv.setCompoundDrawables(null, null, null, null);
        }

    }

    private void toggleShowDistance(int currnetValue) {
        // Example: a stored value of 0 sends 1 and logs "1". Any nonzero value, such as 1 or 5,
        // sends 0 and logs "2".
        if (currnetValue == 0) {
            this.setShowDistance(1);
            KtvStatistics.onEventWithValue(context, "ktv_click_space_public_distance", "1");
        } else {
            this.setShowDistance(0);
            KtvStatistics.onEventWithValue(context, "ktv_click_space_public_distance", "2");
        }
    }

    private void applyPlayerInfo(SPlayerInfoDetail playerInfo) {
        // Checks the field, not the parameter, to decide whether to update. Both hold the same
        // reference when this is called from the load callback.
        if (null != this.playerInfo) {
            // Inverse mapping: any positive showDist unchecks the switch, and 0 or below checks
            // it. So after toggleShowDistance sends 1, the reload shows the switch unchecked.
            if (playerInfo.getShowDist() > 0) {
                showDistCheckBox.setChecked(false);
            } else {
                showDistCheckBox.setChecked(true);
            }
            whoInviteText.setText(whoInviteLabel(playerInfo.getWho()));
        }
    }

    protected void setShowDistance(int showDistanceValue) {
        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(
                context);

        profileUpdateRequest.updateShowDistance(showDistanceValue,
                new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean t) {
                        {
                            ToastUtils.showToast(getActivity(), "修改成功!");

                            Intent intent = new Intent(
                                    "com.zaltatro.ktv.action.my_detail_info_change");
                            // The same change broadcast as for the invite restriction, so a
                            // successful distance update also ends in a full reload of player
                            // info.
                            BroadcastHelper.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFail(int what, String error,
                            ProtocolError protocolError) {

                        showErrorToast("修改是否显示距离失败", protocolError);
                    }
                });
    }

    private void showErrorToast(String message, ProtocolError error) {
        // With no network, a fixed string resource is shown instead of the caller's message.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, 2131822666);
        } else {
            ToastUtils.showToast(context, message);
        }
    }

    private void registerReceiver() {
        detailChangeReceiver = new MyDetailInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.zaltatro.ktv.action.my_detail_info_change");

        // The receiver goes through BroadcastHelper, and the filter admits only the detail-change
        // action.
        BroadcastHelper.registerReceiver(detailChangeReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (detailChangeReceiver != null) {
            BroadcastHelper.unregisterReceiver(detailChangeReceiver);
            detailChangeReceiver = null;
        }
    }

    private class MyDetailInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so the reload runs only for the detail-change broadcast.
            // The reload goes through loadPlayerInfo, which replaces playerInfo and redraws the
            // switches.
            if ("com.zaltatro.ktv.action.my_detail_info_change"
                    .equals(intent.getAction())) {
                loadPlayerInfo();
            }
        }
    }
}
