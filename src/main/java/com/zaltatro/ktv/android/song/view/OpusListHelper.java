/*
 * Binds a chorus opus list to a fragment. The constructor finds the list and empty view inside the
 * target view, adds a header and attaches an adapter in search mode. It then starts in the loading
 * state with the list hidden. showList requests the first page and shows the list; the response
 * callback either fills the adapter or switches to the empty view. Adapter events go to a user
 * zone, the opus play page, or a lazily created ChorusSingHelper.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ChorusOpusListProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper.ChorusSingHelper;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.adapter.ChorusOpusAdapter2;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

/**
 * 合唱作品列表的视图辅助类
 */
public class OpusListHelper {

    private Activity activity;

    private KtvBaseFragment fragment;

    private ListViewCompat listView;

    private ChorusOpusAdapter2 adapter;

    private KtvEmptyView emptyView;

    /**
     * Sent as the page size on every request; loadOpusList always asks for page 1 only.
     */
    private int pageSize = 100;

    /**
     * Created on the first sing tap and reused afterwards, so its source and position are set
     * again on each tap.
     */
    private ChorusSingHelper helper;

    public OpusListHelper(KtvBaseFragment fragment, View targetView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(this.activity, targetView);
    }

    private void initViews(final Activity activity, View targetView) {
        this.activity = activity;
        listView = (ListViewCompat) targetView.findViewById(ResourceIds.ViewIds.opus_list_view);

        View headerView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.opus_list_header, null);

        listView.addHeaderView(headerView);

        adapter = new ChorusOpusAdapter2(activity, fragment);
        listView.setAdapter(adapter);
        adapter.setSearchMode(true);
        emptyView = (KtvEmptyView) targetView.findViewById(ResourceIds.ViewIds.empty_view);
        emptyView.setEmptyMessage(activity.getResources()
                .getString(ResourceIds.StringIds.opus_list_empty_tip));
        // Loading state with the list hidden until showOpusList or showEmptyView replaces it.
        emptyView.showLoading();
        listView.setVisibility(View.GONE);

        //点击作品项
        adapter.setListener(new ChorusOpusAdapter2.ChorusOpusListener() {

            @Override
            public void onPlayerAvatarClick(PlayerBase player) {
                openPlayerZone(player.getPlayerId());
            }

            @Override
            public void onOpusItemClick(ChorusOpusInfo opusInfo) {
                openOpusPlayer(opusInfo);
            }

            @Override
            public void onSingButtonClick(ChorusOpusInfo opusInfo, int position) {
                // Fills in missing chorus fields before starting. A null chorus player falls back
                // to the opus owner, and a parent id of 0 falls back to the opus's own id, e.g.
                // opus 42 with parent 0 becomes parent 42.
                if (opusInfo.getChorusPlayer() == null) {
                    opusInfo.setChorusPlayer(opusInfo.getPlayer());
                }
                if (opusInfo.getOpusParentId() == 0) {
                    opusInfo.setOpusParentId(opusInfo.getOpusId());
                }
                if (helper == null) {
                    helper = new ChorusSingHelper(true);
                }
                // The source page is chosen from a static flag on SearchSongFragment, read at tap
                // time.
                helper.setSource(SearchSongFragment.isSpecialSearchSource
                        ? AccompanyNavigator.PAGE_3 : AccompanyNavigator.PAGE_4);
                helper.setPosition(position);
                helper.startChorus(activity, fragment, opusInfo);
            }
        });
    }


    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    public void showList() {
        // The request is asynchronous, so the list is made visible before any data arrives. An
        // empty or failed response hides it again through showEmptyView.
        loadOpusList();
        listView.setVisibility(View.VISIBLE);
        listView.setSelection(0);
    }


    /**
     * 打开用户主页
     */
    protected void openPlayerZone(int playerId) {

        // Non-positive ids are ignored. The current user's own id opens ZoneHomeFragment from this
        // fragment with the new-instance flag. Any other id goes through
        // FragmentLauncher.startUserZone.
        if (playerId > 0) {

            Bundle bundle = new Bundle();
            bundle.putInt("zone_player_id", playerId);
            // 当前用户
            if (playerId == UserInfoHelper.getCurrentPlayerId()) {
                bundle.putBoolean("flag_new_instance", true);
                fragment.startFragment(ZoneHomeFragment.class, bundle);
            } else {
                FragmentLauncher.startUserZone(playerId, 3, true);
            }
        }
    }

    /**
     * 打开合唱作品详情页
     */
    private void openOpusPlayer(ChorusOpusInfo mOpusInfo) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", mOpusInfo.getOpusId());
        bundle.putString("PLAY_OPUS_NAME_KEY", mOpusInfo.getOpusName());
        bundle.putString("PLAY_OPUS_HASH_KEY", mOpusInfo.getOpusHash());
        // The owner id key is left out of the bundle when the opus has no player.
        if (mOpusInfo.getPlayer() != null) {
            bundle.putInt("PLAY_OWNER_ID_KEY",
                    mOpusInfo.getPlayer().getPlayerId());
        }
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * 刷新合唱列表
     */
    private void loadOpusList() {
        ChorusOpusListProtocol request = new ChorusOpusListProtocol(activity);
        ChorusOpusListProtocol.Callback callback =
                new ChorusOpusListProtocol.Callback() {
                    @Override
                    public void success(Object paramT) {
                        // The result arrives untyped and is cast here; a payload of another type
                        // would throw ClassCastException.
                        onSuccess((ChorusOpus) paramT);
                    }

                    public void onSuccess(ChorusOpus opus) {

                        showOpusList(opus);
                    }

                    @Override
                    public void fail(int what, String msg, ProtocolError errorType) {

                        // Every failure shows the empty view, whatever its code, message or error
                        // type.
                        showEmptyView();

                    }
                };
        request.request(pageSize, 1, callback);
    }

    private void showOpusList(ChorusOpus opus) {
        // Ends the loading state first, so both branches leave it hidden. A null opus or an empty
        // opus list falls through to the empty view.
        emptyView.hideAllView();
        if (opus != null && !CollectionUtils.isEmpty(opus.getOpusInfo())) {
            listView.setVisibility(View.VISIBLE);
            adapter.setList(opus.getOpusInfo());
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // The empty view and the list are shown exclusively, so the list is hidden whenever the
        // empty message appears.
        emptyView.showEmpty();
        listView.setVisibility(View.GONE);
    }
}
