/*
 * A dialog that shows the more-actions menu for an opus being played, as a four-column grid of
 * round icon buttons. Each show() rebuilds the item list from the collect state, network
 * connectivity, whether the logged-in user id equals playOpus.getOpusId2(), and the join-chorus
 * flag, then sorts it by order. A tap dismisses the dialog, then posts an EventBus event, opens a
 * fragment, launches video recording, or sends a delete or privacy request. setCollectState and
 * setShowJoinChorus only change the menu at the next show() or refreshItems call.
 */
package com.zaltatro.ktv.android.playopus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvGridLayoutManager;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.chorus.ChorusHelper;
import com.zaltatro.ktv.android.playopus.event.ChorusClickEvent;
import com.zaltatro.ktv.android.playopus.event.DownloadEvent;
import com.zaltatro.ktv.android.playopus.event.PromoteEvent;
import com.zaltatro.ktv.android.playopus.event.SaveBookmarkEvent;
import com.zaltatro.ktv.android.playopus.event.SetRingtoneEvent;
import com.zaltatro.ktv.android.playopus.event.ShareRequestEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.UpdateOpusPrivateProtocol;
import com.zaltatro.ktv.android.share.activity.ChorusInviteFriendFragent;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.android.zone.event.OpusDeletedEvent;
import com.zaltatro.ktv.android.zone.event.OpusPrivateChangedEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 作品详情页的更多弹框
 */
public class PlayOpusMoreDialog extends BaseDialog {

    /**
     * Used as the Glide lifecycle owner for icon loading; its activity is what the dialog is built
     * on.
     */
    private KtvBaseFragment fragment;
    /**
     * Each item's id and order are the same number, so sorting by order lays items out in id
     * order; handleMenuItem recognises a clicked item by comparing ids against these fields.
     */
    private MenuItem shareItem = new MenuItem(1, 1, "分享", R.drawable.ktv_more_share);//分享
    private MenuItem collectedItem = new MenuItem(2, 2, "已收藏", R.drawable.ktv_more_collected);  //已收藏
    private MenuItem collectItem = new MenuItem(3, 3, "收藏", R.drawable.ktv_more_collect);  //收藏
    private MenuItem downloadItem = new MenuItem(4, 4, "下载", R.drawable.ktv_more_download);//下载
    private MenuItem inviteChorusItem = new MenuItem(5, 5, "邀请合唱", R.drawable.ktv_more_invite_chorus);    //邀请合唱
    private MenuItem joinChorusItem = new MenuItem(6, 6, "加入合唱", R.drawable.ktv_more_join_chorus);    //加入合唱
    private MenuItem recordVideoItem = new MenuItem(7, 7, "录短视频", R.drawable.ktv_more_record_video);    //录短视频
    private MenuItem promoteItem = new MenuItem(8, 8, "推广", R.drawable.ktv_more_promote);//推广
    private MenuItem setPrivateItem = new MenuItem(9, 9, "设为私密", R.drawable.ktv_more_set_private);//设为私密
    private MenuItem setPublicItem = new MenuItem(10, 10, "设为公开", R.drawable.ktv_more_set_public);//设为公开
    private MenuItem setRingtoneItem = new MenuItem(11, 11, "设为铃声", R.drawable.ktv_more_set_ringtone);//设为铃声
    private MenuItem deleteItem = new MenuItem(12, 12, "删除", R.drawable.ktv_more_delete);            //删除
    private MenuItem reportItem = new MenuItem(13, 13, "举报", R.drawable.ktv_more_report);            //举报

    private PlayOpusInfo playOpus;
    private OptionAdapter adapter;
    private HScrollFixRecyclerView recyclerView;
    /**
     * Only the value 1 shows the collected item; any other value shows the collect item.
     */
    private int collectState = 0;//收藏状态
    /**
     * Read only when the current user is not the opus owner.
     */
    private boolean showJoinChorus = false;
    /**
     * The same list instance is given to the adapter at construction and is cleared and refilled
     * by refreshItems.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public PlayOpusMoreDialog(KtvBaseFragment fragment, PlayOpusInfo playOpus){
        super(fragment.getActivity());
        this.fragment = fragment;
        this.playOpus = playOpus;

        // The grid starts empty, because menuItems is filled only when show() calls refreshItems.
        recyclerView = (HScrollFixRecyclerView) findViewById(R.id.ktv_more_dialog_recycler);
        recyclerView.setLayoutManager(new KtvGridLayoutManager(mContext, 4));
        adapter = new OptionAdapter(mContext, R.layout.ktv_more_dialog_item, menuItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Rebuilding before the dialog appears makes each display reflect the latest setters,
        // login state and network state.
        refreshItems();
        super.show();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.ktv_more_dialog, null);
        return contentView;
    }

    /**
     * Binds each MenuItem to a grid cell: an icon, a name and a click handler.
     */
    private class OptionAdapter extends BaseRechargeAdapter<MenuItem>{

        public OptionAdapter(Context context, int layoutId, List<MenuItem> dataList) {
            super(context, layoutId, dataList);

        }

        @Override
        protected void convert(AdapterViewHolder helper, final MenuItem item, int position) {
            // A null item leaves the recycled cell as it was, with its old click handler.
            if(item == null)
                return;

            View container = helper.getView(R.id.ktv_more_item_container);
            KGTransImageView img = (KGTransImageView) helper.getView(R.id.ktv_more_item_icon);
            // Both the icon and its background dim to half opacity while pressed.
            img.setPressedAlpha(.5f);
            KGTransImageView img2 = (KGTransImageView) helper.getView(R.id.ktv_more_item_icon_bg);
            img2.setPressedAlpha(.5f);
            TextView text = (TextView) helper.getView(R.id.ktv_more_item_name);

            // Only the front icon gets the drawable, cropped to a circle; loading is tied to the
            // fragment's lifecycle.
            Glide.with(fragment).load(item.getIconRes())
                    .transform(new CircleCropTransformation(mContext)).into(img);

            text.setText(item.getName());

            // The whole cell is clickable, and the item is captured so the handler acts on the
            // item bound at this position.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMenuItem(item);
                }
            });
        }

    }

    /**
     * Dismisses before dispatching, so every choice, including one that does nothing, closes the
     * menu; the match is by id through MenuItem.equals.
     */
    private void handleMenuItem(MenuItem item){
        // 先dismiss
        dismiss();
        if (item == null) {
            return;
        }

        if(reportItem.equals(item)) {
            Bundle bundle = new Bundle();
            // The report screen gets category 1 and the value of getPlayPosition as the opus id.
            bundle.putInt("report_cate", 1);
            bundle.putLong("PLAY_OPUS_ID_KEY", playOpus.getPlayPosition());
            FragmentLauncher.startFragment(FeedBackFragment.class, bundle, false);
        }
        else if (deleteItem.equals(item)) {
            // Without base info there is no opus id to delete, so the tap only closes the menu.
            if (playOpus.getBaseInfo() != null) {
                confirmDelete(playOpus.getBaseInfo());
            }
        }
        else if (collectedItem.equals(item) || collectItem.equals(item)) {
            // Both collect items post the same event, which carries no state.
            EventBus.getDefault().post(new SaveBookmarkEvent());
        }
        else if(inviteChorusItem.equals(item)){
            //邀请合唱统计
            KtvStatistics.reportEvent(mContext, "ktv_workplay_invitechorus");
            Bundle bundle = new Bundle();
            bundle.putLong("key_opus_id", playOpus.getPlayPosition());
            FragmentLauncher.startFragment(ChorusInviteFriendFragent.class, bundle);
        }
        else if (recordVideoItem.equals(item)) {
            // The extra argument "4" is sent with the statistics event.
            KtvStatistics.reportEvent(mContext, "ktv_click_video_recording", "4");
            // Three cases: a known song is converted directly; another user's opus gets a SongInfo
            // built from song id and hash key; the user's own opus with no song shows a
            // not-supported toast.
            if (playOpus != null) {
                SongInfo info = null;
                if (playOpus.getSong() != null) {
                    info = SongInfoConverter.toSongInfo(playOpus.getSong());
                    VideoLauncher.openVideo(mContext, 1, info, playOpus.getPlayPosition(), playOpus.getOpusName());
                } else if (!playOpus.isSelfOpus()) { //他人的作品
                    info = new SongInfo();
                    info.setSongId(playOpus.getSongId());
                    if (playOpus.getBaseInfo() != null) {
                        info.setSongName(playOpus.getBaseInfo().getOpusName());
                    } else {
                        // Fallback song name used when there is no base info to take the opus name
                        // from.
                        info.setSongName("清唱5分钟");
                    }
                    info.setHashKey(playOpus.getHashKey());
                    VideoLauncher.openVideo(mContext, 1, info, playOpus.getPlayPosition(), playOpus.getOpusName());
                } else {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.ktv_video_record_not_supported));
                }
            }
        } else if (downloadItem.equals(item)) {
            EventBus.getDefault().post(new DownloadEvent());
        } else if (setPublicItem.equals(item) || setPrivateItem.equals(item)) {
            // Both privacy items run the same toggle after login, and togglePrivate decides the
            // direction from the current flag.
            LoginHelper.runIfLoggedIn(mContext, "PlayOpusMoreDialog.PUBLIC", new Runnable() {
                @Override
                public void run() {
                    togglePrivate();
                }
            });
        } else if (shareItem.equals(item)) {
            EventBus.getDefault().post(new ShareRequestEvent());
        } else if (setRingtoneItem.equals(item)) {
            EventBus.getDefault().post(new SetRingtoneEvent());
        } else if (promoteItem.equals(item)) {
            EventBus.getDefault().post(new PromoteEvent());
        }else if(joinChorusItem.equals(item)) {
            EventBus.getDefault().post(new ChorusClickEvent());
        }
    }

    /**
     * Rebuilds the menu from current state; items are added in any order here, because the sort at
     * the end fixes their positions.
     */
    private void refreshItems(){
        // The adapter keeps its own copy of the list, so it is handed the refilled list below.
        menuItems.clear();
        if(collectState == 1){
            menuItems.add(collectedItem);
        }else{
            menuItems.add(collectItem);
        }

        // Download and ringtone need a connection, so they are left out offline.
        if(NetworkChecker.isConnected()){
            menuItems.add(downloadItem);
            menuItems.add(setRingtoneItem);
        }
        menuItems.add(shareItem);

        // Owner branch: the user must be logged in and their id must equal getOpusId2.
        if(UserManager.isLoggedIn() && playOpus.getOpusId2() == UserManager.getUserId()){
            if(ChorusHelper.canInviteChorus(playOpus.getBaseInfo())){
                menuItems.add(inviteChorusItem);
            }
            menuItems.add(deleteItem);
            if (VideoLauncher.getShortVideoOnlineFlag() == 1)
                menuItems.add(recordVideoItem);
            // A private flag of 1 offers "set public"; a missing opus info or any other flag
            // offers "set private".
            if(playOpus.getOpusInfo() != null && playOpus.getOpusInfo().getIsPrivateOpus() == 1){
                menuItems.add(setPublicItem);
            }else{
                menuItems.add(setPrivateItem);
            }
            menuItems.add(promoteItem);
        }else{
            // Non-owners, including logged-out users, get report and, if enabled, join chorus.
            menuItems.add(reportItem);
            if(showJoinChorus){
                menuItems.add(joinChorusItem);
            }
        }

        // Example: an online owner with a private opus, collect state 0, invite allowed and
        // short-video flag 1 adds orders 3,4,11,1,5,12,7,10,8, which sort to share, collect,
        // download, invite, record video, promote, set public, ringtone, delete.
        Collections.sort(menuItems, new Comparator() {
            public int compare(Object o, Object o2) {
                return compareItems((MenuItem) o , (MenuItem) o2);
            }

            public int compareItems(MenuItem item, MenuItem item2){
                // Ascending by order; equal orders compare as 0, and Collections.sort is stable,
                // so such items would keep their insertion order.
                if(item.getOrder() > item2.getOrder()){
                    return 1;
                }else if(item.getOrder() < item2.getOrder()){
                    return -1;
                }

                return 0;
            }
        });
        // Hands the refilled list back to the adapter so the grid redraws with the new items.
        adapter.setList(menuItems);
    }

    /**
     * Stored only; the menu changes at the next show() or refreshItems call.
     */
    public void setCollectState(int state){
        this.collectState = state;
    }

    public void setShowJoinChorus(boolean showChorus) {
        this.showJoinChorus = showChorus;
    }

    /**
     * The positive button deletes and closes the confirm box; the negative button only closes it.
     */
    private void confirmDelete(final OpusBaseInfo opusInfo) {
        DialogHelper.showConfirmDialog(mContext,"确定删除这首作品？","删除",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOpus2(opusInfo);
                dialog.dismiss();
            }

        },"取消",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
    }

    /**
     * 删除
     */
    private void deleteOpus2(final OpusBaseInfo opusInfo) {
        // Sends the delete request for the base info's opus id; the id is final so both callbacks
        // can log it.
        final long opusId = opusInfo.getOpusId();
        new DeleteOpusProtocol(mContext).request(opusId, new DeleteOpusProtocol.Callback() {
            @Override
            public void onSuccess(Boolean status) {
                // A false status counts as failure: the user gets the fail toast and no deletion
                // event is posted.
                if(status){
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.ktv_delete_opus_success));
                    // Event type 0 when there is an inviter with a positive player id, 1 for opus
                    // type 3, otherwise 2; the inviter check comes first, so an invited opus of
                    // type 3 gets 0.
                    if(opusInfo.getInviterPlayer() != null && opusInfo.getInviterPlayer().getPlayerId() > 0){  //合唱作品
                        EventBus.getDefault().post(new OpusDeletedEvent(opusId, 0));
                    }else if(opusInfo.getOpusType() == 3){
                        EventBus.getDefault().post(new  OpusDeletedEvent(opusId, 1));
                    }else{
                        EventBus.getDefault().post(new OpusDeletedEvent(opusId, 2));
                    }
                    // Also removes the opus from the global playback delegate, so the player stops
                    // holding it.
                    KtvOpusGlobalPlayDelegate.getInstance((Activity)mContext).deleteOpus(opusId);
                }else{
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.ktv_delete_opus_fail));
                }
                if (LogUtils.DEBUG) {
                    LogUtils.debug("PlayOpusFragment", "DeleteOpusProtocol success! opusId:"+opusId + " status:" + status);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                // Shows the server message when it has one, otherwise the default delete-failed
                // string.
                if (TextUtils.isEmpty(msg))
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.ktv_delete_opus_fail));
                else {
                    ToastUtils.show(mContext, msg);
                }

                if (LogUtils.DEBUG) {
                    LogUtils.debug("PlayOpusFragment", "DeleteOpusProtocol fail! opusId:"+opusId + " msg:" + msg + " type："+type);
                }
            }
        });
    }

    /**
     * 切换私密与否
     */
    private void togglePrivate() {

        // Flips the current state: an opus marked private (1) goes to 0; any other flag, or
        // missing opus info, goes to 1.
        final int targetFlag;
        if ((playOpus.getOpusInfo() != null && playOpus.getOpusInfo().getIsPrivateOpus() == 1))
            targetFlag = 0;
        else
            targetFlag = 1;

        // The request uses the session user id and getPlayPosition as the opus identifier.
        new UpdateOpusPrivateProtocol(mContext).request(UserManager.getSessionUserId(),
                playOpus.getPlayPosition(), targetFlag, new UpdateOpusPrivateProtocol.Callback() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            // The local flag is updated before refreshItems, so the rebuilt list
                            // swaps set-public and set-private even though the dialog was already
                            // dismissed.
                            setPrivateOpus(targetFlag);
                            refreshItems();
                            ToastUtils.show(mContext, "设置成功");
                            // Other screens learn of the change through this event, which carries
                            // the opus identifier and the new flag.
                            EventBus.getDefault().post(new OpusPrivateChangedEvent(playOpus.getPlayPosition(), targetFlag));
                        } else {
                            ToastUtils.show(mContext, "设置失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError type) {
                        // 统一展示错误提示文案
                        ToastUtils.show(mContext, TextUtils.isEmpty(msg) ? "设置失败，请稍后再试" : msg);
                    }
                });
    }

    /**
     * With no opus info there is nothing to update locally, so the menu keeps offering "set
     * private".
     */
    private void setPrivateOpus(int privateFlag){
        if(playOpus.getOpusInfo() != null){
            playOpus.getOpusInfo().setIsPrivateOpus(privateFlag);
        }
    }

    /**
     * One menu entry: id gives identity for equals, order gives grid position, name and icon are
     * shown in the cell.
     */
    private class MenuItem{
        private int id;
        private String name;
        private int iconRes;
        private int order;

        MenuItem(int id, int order, String name, int icon) {
            this.id = id;
            this.name = name;
            this.iconRes = icon;
            this.order = order;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getOrder(){
            return this.order;
        }

        /**
         * Equality looks only at id; name, icon and order are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof MenuItem) {
                return this.getId() == ((MenuItem) o).getId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

}
