/*
 * Shows a paged list of invited-song works for the zone whose owner id comes from the
 * "zone_player_id" argument, fetched through InviteOpusListProtocol with the last shown item's id
 * as the paging cursor. loadOpusList is the only fetch path: view creation, pull-down, pull-up,
 * the error view's retry and an InviteListRefreshEvent all call it, and the loading flag drops
 * calls made while a request is in flight. A response replaces the adapter's list when the cursor
 * is 0 and is appended otherwise, and empty and error states are drawn by an EmptyLayout over the
 * list. EventBus events remove works, start reloads and supply the player info used by the empty
 * state, and needNotify makes an event-started reload answer with an InviteListRefreshedEvent.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.GetInviteOpusList;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccountManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusListProtocol;
import com.zaltatro.ktv.android.zone.event.InviteListRefreshEvent;
import com.zaltatro.ktv.android.zone.event.InviteListRefreshedEvent;
import com.zaltatro.ktv.android.zone.event.OpusChangedEvent;
import com.zaltatro.ktv.android.zone.event.PlayerInfoEvent;
import com.zaltatro.ktv.android.zone.helper.InviteOpusListHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description: 他人空间，邀唱列表
 */
public class ZoneInviteOpusFragment extends KtvSwipeBaseFragment implements View.OnClickListener, CanScrollVerticallyDelegate {
    private KtvPullToRefreshListView listView;
    private InviteOpusListHelper adapterHelper;
    /**
     * Stays 0 when no arguments are given, and is compared with the signed-in player id to tell
     * the viewer's own zone from someone else's.
     */
    private int zonePlayerId = 0;//使用者id
    private List<InviteOpusItem> opusList;
    private EmptyLayout emptyLayout;
    /**
     * Set only when the last page came back with exactly 20 items; pull-up loads are ignored while
     * it is false.
     */
    private boolean hasMore = false;
    /**
     * Paging cursor: 0 means the next response replaces the list, and any other value is the id of
     * the last item shown, so the next response is appended.
     */
    private long lastOpusId = 0;
    /**
     * Lets one request run at a time; every callback branch clears it before anything else can
     * load.
     */
    private boolean loading = false;
    private boolean needNotify = false;//是否需要发送刷新完成事件
    /**
     * Filled only by PlayerInfoEvent; while it is null the empty state uses the own-zone wording
     * and the guest invite does nothing.
     */
    private KtvPlayerInfoEntity playerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.ktv_zone_opus_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // lastOpusId is still 0 here, so the first load fetches the first page.
        loadOpusList(lastOpusId);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows already held by the adapter without fetching again.
        if (adapterHelper.getAdapter() != null)
            adapterHelper.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void scrollToTop() {
        //滚动到顶部
        if (null != listView && listView.getChildCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void setCanPullDownRefresh(boolean canPullDownRefresh) {

    }

    @Override
    public void refreshEmptyView() {
        showEmptyView();
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            zonePlayerId = getArguments().getInt("zone_player_id");
        }
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        listView.setLoadMoreEnable(true);
        listView.setOnRefreshListener(refreshListener);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The empty layout wraps the inner AdapterView and starts hidden, so nothing covers the
        // list before the first response.
        emptyLayout = new EmptyLayout(context, (AdapterView) listView.getRefreshableView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyLayout.hideAllView();
        adapterHelper = new InviteOpusListHelper(this);
        adapterHelper.getAdapter().setPlayerId(zonePlayerId);
        listView.setAdapter(adapterHelper.getAdapter());
        ListViewHelper.setup((ListView) listView.getRefreshableView());
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    emptyLayout.showLoading();
                    loadOpusList(0);
                }
            }
        });
    }


    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The cursor is reset before loading so the response replaces the list instead of
            // being appended.
            lastOpusId = 0;
            loadOpusList(lastOpusId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A zero cursor means no page has arrived yet, so a pull-up before the first page is
            // ignored.
            if (lastOpusId != 0 && hasMore) {
                loadOpusList(lastOpusId);
            }
        }

    };

    /**
     * 移除作品
     */
    public void removeOpus(long opusId) {
        // Edits the adapter's own list in place; the break right after remove ends the loop, so
        // only the first item with a matching opus id is removed.
        List<InviteOpusItem> shownList = adapterHelper.getAdapter().getList();
        for (InviteOpusItem item : shownList) {
            if (item.getOpusInfo().getBaseInfo().getOpusId() == opusId) {
                shownList.remove(item);
                break;
            }
        }
        adapterHelper.getAdapter().setList(shownList);
        // If that removal emptied the list, the empty state takes its place.
        if (adapterHelper.getAdapter().isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * 删除作品
     */
    public void onEventMainThread(OpusChangedEvent event) {
        // Only type 0 removes a work; other event types are ignored.
        if (event.type == 0) {
            removeOpus(event.opusId);
        }
    }

    /**
     * 刷新列表
     */
    public void onEventMainThread(InviteListRefreshEvent event) {
        // Only type 1 reloads. If a load is already running, this call is dropped by the loading
        // guard, but needNotify stays set, so the running request's callback posts the refreshed
        // event.
        if (event.type == 1) {
            needNotify = true;
            lastOpusId = 0;
            loadOpusList(lastOpusId);
        }
    }

    /**
     * 加载邀唱作品列表
     */
    private void loadOpusList(long lastOpusId) {
        // Calls made while a request is in flight are dropped, not queued.
        if (!loading) {
            loading = true;
            // The full-screen loading view appears only for a load into an empty list that is
            // neither a pull-down nor started by an event.
            if (adapterHelper.getAdapter().isEmpty() && !listView.isRefreshing() && !needNotify)
                showLoadingView();
            InviteOpusListProtocol protocol = new InviteOpusListProtocol(context);
            // The first argument is 1 when the viewer owns the zone and 0 otherwise. The cursor
            // sent is the parameter, not the field, so the callback can compare the two.
            protocol.request(KtvAccountManager.getPlayerId() == zonePlayerId ? 1 : 0, zonePlayerId, lastOpusId, new InviteOpusListProtocol.Callback() {
                @Override
                public void onSuccess(GetInviteOpusList getInviteOpusList) {
                    // Example: a next-page request with cursor 57 is running when a pull-down or
                    // refresh event sets the field to 0. That event's own load is dropped by the
                    // guard, so the page for 57 is discarded here and page 0 is requested in its
                    // place.
                    if (lastOpusId != 0 && ZoneInviteOpusFragment.this.lastOpusId == 0) {
                        // The cursor was reset while a later page was loading; fetch the first page.
                        loading = false;
                        loadOpusList(0);
                        return;
                    }
                    listView.onRefreshComplete();
                    loading = false;
                    opusList = getInviteOpusList.getList();

                    // An empty response ends paging. An empty first page clears the adapter and
                    // shows the empty state, while an empty later page leaves the shown rows as
                    // they are.
                    if (CollectionUtils.isEmpty(opusList)) {// 空数据
                        listView.loadFinish(true);
                        hasMore = false;
                        if (ZoneInviteOpusFragment.this.lastOpusId == 0) {
                            adapterHelper.getAdapter().setList(null);//开始列表为空
                            if (adapterHelper.getAdapter().isEmpty()) {
                                showEmptyView();
                            }
                        }
                        postRefreshEventIfNeeded();
                    } else {
                        emptyLayout.hideAllView();
                        // A full page of 20 is taken to mean more may follow. For example, 20
                        // items keep load-more open and 13 close it, and a final page of exactly
                        // 20 leads to one more request that comes back empty.
                        if (opusList.size() == 20) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        listView.loadFinish(hasMore ? false : true);
                        if (ZoneInviteOpusFragment.this.lastOpusId == 0) {
                            adapterHelper.getAdapter().setList(opusList);
                        } else {
                            adapterHelper.getAdapter().addData(opusList);
                        }
                        // The cursor moves to the id of the last item received, and the next
                        // pull-up sends it.
                        ZoneInviteOpusFragment.this.lastOpusId = opusList.get(opusList.size() - 1).getId();
                        postRefreshEventIfNeeded();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError otherError) {
                    listView.onRefreshComplete();
                    loading = false;
                    // The error view appears only when no rows are shown; a failed later page
                    // leaves the list and the load-more state unchanged.
                    if (adapterHelper.getAdapter().getCount() == 0) {
                        showErrorView(errorMessage);
                        listView.loadFinish(true);

                    }
                    // Also posted on failure, so a listener waiting for the refresh is answered in
                    // every case.
                    postRefreshEventIfNeeded();
                }
            });
        }
    }

    public void postRefreshEventIfNeeded() {
        // The flag is cleared after posting, so each event-started reload is answered once.
        if (needNotify) {
            EventBus.getDefault().post(new InviteListRefreshedEvent());
            needNotify = false;
        }
    }

    public void showLoadingView() {
        emptyLayout.showLoading();
    }

    public void onEventMainThread(PlayerInfoEvent event) {
        playerInfo = event.playerInfo;
        //正在显示空态时，按新的用户信息刷新空态
        if (emptyLayout != null && emptyLayout.getEmptyType() == 1) {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        // Does nothing while rows are shown, so callers can call it after any change.
        if (adapterHelper.getAdapter() == null || adapterHelper.getAdapter().isEmpty()) {
            String emptyBtnText;
            // The guest wording is used only when player info is known and belongs to someone
            // other than the signed-in player; until then the own-zone message is shown. The
            // sex-based text fills two placeholders of the format string.
            if (playerInfo != null && playerInfo.playerId != KtvAccountManager.getPlayerId()) {//别人空间
                String sex = playerInfo.sex == 1 ? "" : "";
                emptyBtnText = playerInfo.sex == 1 ? "" : "";
                emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_invite_opus_no_data_guest, sex, sex));
            } else {
                emptyBtnText = "";
                emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_invited_empty));
            }
            emptyLayout.getEmptyButton().setVisibility(View.VISIBLE);
            emptyLayout.getEmptyButton().setText(emptyBtnText);
            emptyLayout.getEmptyButton().setOnClickListener(this);
            emptyLayout.getEmptyButton().setGravity(Gravity.CENTER);
            // The button is 130 by 30 dp with a 13 dp top margin, converted to pixels for the
            // screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtils.dip2px(context, 130f), SystemUtils.dip2px(context, 30f));
            params.setMargins(0, SystemUtils.dip2px(context, 13f), 0, 0);

            Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
            // setCompoundDrawables draws nothing without bounds; the minimum width and height draw
            // the icon at its natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView emptyTextView = emptyLayout.getEmptyTextView();
            emptyTextView.setCompoundDrawables(null, drawable, null, null);
            emptyTextView.setCompoundDrawablePadding(SystemUtils.dip2px(context, 24f));
            emptyTextView.setTextSize(14f);
            emptyLayout.getEmptyButton().setLayoutParams(params);
            emptyLayout.getEmptyButton().setTextSize(14f);
            emptyLayout.showEmpty();
        }
    }

    public void showErrorView(String error) {

        // With a network, the server's message is shown, or a generic load-failure string when it
        // is empty; without one, a separate fixed string resource is shown.
        if (SystemUtils.isNetworkAvailable(context)) {
            if (TextUtils.isEmpty(error))
                error = getResources().getString(R.string.ktv_loading_data_fail);
            emptyLayout.setErrorMessage(error);
        } else
            emptyLayout.setErrorMessage(getResources().getString(2131756873));

        TextView errorTextView = emptyLayout.getErrorTextView();
        Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        errorTextView.setCompoundDrawables(null, drawable, null, null);
        errorTextView.setTextSize(14f);
        errorTextView.setCompoundDrawablePadding(SystemUtils.dip2px(context, 24f));
        emptyLayout.showError();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktv_buttonEmpty) {
            // The empty-state button opens InviteFriendFragment in the viewer's own zone, and
            // elsewhere starts a song invitation to the zone owner.
            if (zonePlayerId == KtvAccountManager.getPlayerId()) {//在我的空间里且列表为空的情况
                startFragment(InviteFriendFragment.class, null);
            } else { //在他人空间里且列表为空的情况
                inviteGuest();
            }
        }
    }

    /**
     * Time of the last accepted guest-invite tap in epoch milliseconds; 0 lets the first tap
     * through.
     */
    long lastClickTime = 0;

    private void inviteGuest() {
        // Taps within 3000 ms of the last accepted one only show a toast. For example, a tap 1200
        // ms later is rejected, and rejected taps do not restart the window.
        if (System.currentTimeMillis() - lastClickTime < 3000) {
            ToastUtil.showToast(context, "点的太频繁啦");
        } else {
            lastClickTime = System.currentTimeMillis();
            // The invite runs inside LoginChecker.checkLogin and also needs playerInfo, so a tap
            // before any PlayerInfoEvent still starts the 3-second window without inviting.
            LoginChecker.checkLogin(context, new Runnable() {
                @Override
                public void run() {
                    if (null != playerInfo) {
                        InviteSongHelper.startInvite(context, KtvAccountManager.getPlayerId(), playerInfo.playerId, playerInfo.sex, playerInfo.nickname, "", null);
                    }
                }
            });
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before the list exists; otherwise it reports whether the inner ListView
        // can scroll in the given direction.
        return listView != null
                && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }
}
