/*
 * Drives the anchor's side of guest song requests through three dialogs: a song-list dialog, a
 * list of songs the anchor has requested, and a reminder that presents queued guest requests one
 * at a time. addDemandSong appends incoming requests, and showDemandSongDialog takes the head of
 * the queue only when none of the three dialogs is showing. The reminder's dismiss listener calls
 * showDemandSongDialog again 500 ms later, so the queue drains one request per dismissal. The
 * dialogs report back by posting messages to a weakly bound handler, which routes them to
 * showAnchorHadSongDialog, dealDemandSong or setAdeptSongs. dealDemandSong sends the accept or
 * refuse to the server and, on success, updates the queue, the dialogs, the red-point counts and
 * the room events.
 */
package com.zaltatro.ktv.android.live.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.dialog.AnchorHadSongDialog;
import com.zaltatro.ktv.android.live.dialog.AnchorSingDialog;
import com.zaltatro.ktv.android.live.dialog.DemandSongRemindDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.DealDemandSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  主播接受点歌
 */
public class AnchorSingDelegate extends BaseLiveDelegate {

    /**
     * 显示主持人已点列表
     */
    public static final int SHOW_ANCHOR_HAD_SONG_DIALOG = 1;
    /**
     * 接受/拒绝点歌
     */
    public static final int DEAL_DEMAND_SONG = 2;
    /**
     * 设置主播拿手歌曲
     */
    public static final int SET_ADEPT_SONG = 3;

    /**
     * Filled by setAdeptSongs, either directly or from a SET_ADEPT_SONG message, and passed to the
     * song-list dialog when that dialog is first built.
     */
    private List<AnchorAdeptSong> adeptSongs;
    /**
     * Guest requests not yet displayed, in arrival order; the head is the next one the reminder
     * shows, and entries are also removed by demand id once the server confirms a decision.
     */
    private List<GuestChooseSong> demandSongQueue = new ArrayList<GuestChooseSong>();
    private List<GuestChooseSong> guestChooseSongList ;
    /**
     * True while an accept or refuse request is waiting for its callback; dealDemandSong ignores
     * further calls until either callback resets it.
     */
    private boolean isDealing = false;

    private AnchorSingDialog anchorSingDialog;
    private AnchorHadSongDialog anchorHadSongDialog;
    private DemandSongRemindDialog demandSongRemindDialog;
    /**
     * Given to the dialogs so they can post SHOW_ANCHOR_HAD_SONG_DIALOG, DEAL_DEMAND_SONG and
     * SET_ADEPT_SONG messages back to this delegate.
     */
    private WeakDelegateHandler handler = new WeakDelegateHandler(this);
    /**
     * Created once, together with the reminder dialog, and attached again each time a request is
     * shown, because an accepted request detaches it.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Reaches the song-list dialog only when that dialog is first created.
     */
    private Bundle mLiveBundle;
    public AnchorSingDelegate(KtvBaseFragment fragment) {
        super(fragment);

    }


    public void setLiveBundle(Bundle bundle){
        this.mLiveBundle = bundle;
    }
    /**
     * 显示点歌列表
     */
    public void showSingDialog(int showTabNum){
        // The dialog is built once, with whatever adeptSongs held at that moment, and is reused by
        // both showSingDialog overloads.
        if (anchorSingDialog == null){
            anchorSingDialog = new AnchorSingDialog(mActivity,adeptSongs ,getRoomid(),getAnchorId(), handler);
            anchorSingDialog.setLiveBundle(this.mLiveBundle);
        }
        if (!anchorSingDialog.isShowing()){
            anchorSingDialog.showDialogWithTab(showTabNum);
        }
    }

    public void showSingDialog(boolean isedit){
        if (anchorSingDialog == null){
            anchorSingDialog = new AnchorSingDialog(mActivity,adeptSongs ,getRoomid(),getAnchorId(), handler);
            anchorSingDialog.setLiveBundle(this.mLiveBundle);
        }
        if (!anchorSingDialog.isShowing()){
            anchorSingDialog.showDialog(isedit);
        }
    }

    /**
     * 显示主持人已点列表
     */
    public void showAnchorHadSongDialog(){
        // Built lazily once and reused; a second call while it is showing does nothing.
        if (anchorHadSongDialog == null)
            anchorHadSongDialog = new AnchorHadSongDialog(mActivity,getAnchorId());
        if (!anchorHadSongDialog.isShowing()){
            anchorHadSongDialog.showFromBottom();
        }
    }

    /**
     * 显示点歌提醒列表
     */
    public void showDemandSongDialog(){
        // The first call creates the reminder and its dismiss listener; later calls reuse both.
        if (demandSongRemindDialog == null){
            demandSongRemindDialog = new DemandSongRemindDialog(mActivity,getRoomid(), handler);
            onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // After a 500 ms pause it logs the event and tries again, which shows the next
                    // queued request if the conditions below hold.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KtvStatistics.onEvent(mActivity, "ktv_live_host_chooselay");
                            showDemandSongDialog();
                        }
                    }, 500);
                }
            };
        }
        // A request is shown only if the reminder is free, neither of the other two dialogs is
        // showing, and the queue is not empty; otherwise it stays queued until the next call.
        if (!demandSongRemindDialog.isShowing()
                && (anchorHadSongDialog == null || !anchorHadSongDialog.isShowing())
                && (anchorSingDialog == null || !anchorSingDialog.isShowing())
                && CollectionUtils.isNotEmpty(demandSongQueue)){

            demandSongRemindDialog.setOnDismissListener(onDismissListener);
            // The head is read and then removed before showing, so the queue keeps only requests
            // that have not been displayed yet.
            demandSongRemindDialog.initView(demandSongQueue.get(0));
            demandSongQueue.remove(0);
            demandSongRemindDialog.showFromBottom();
        }
    }


    /**
     * 接受/拒绝点歌申请
     * @param demandId 点歌申请Id
     * @param operationStatus 操作状态
     * @param obj 点歌信息
     */

    public void dealDemandSong(final int demandId,final int operationStatus,final Object obj){
        // A call made while another request is pending is dropped, not queued.
        if (!isDealing) {
            // Status 1 counts as acceptance: it is logged as an accept here and later posts event
            // 310; any other value is handled as a refusal.
            if (operationStatus == 1) {
                KtvStatistics.onEvent(mActivity, "ktv_live_host_acceptsong");
            } else {
                KtvStatistics.onEvent(mActivity, "ktv_live_host_refusesong");
            }
            isDealing = true;
            new DealDemandSongProtocol(mActivity).request(demandId, operationStatus, getAnchorId(),new AnchorExitProtocol.Callback() {
                @Override
                public void onSuccess(ResultEntity resultEntity) {
                    // Reset first on both paths so the next decision can be sent.
                    isDealing = false;
                    // Only succ == 0 with a song object counts as success; otherwise nothing else
                    // changes.
                    if (obj != null && resultEntity != null && resultEntity.getSucc() == 0) {
                        // Removes the entry with this demand id, e.g. a queue of ids [7, 9, 12]
                        // dealing 9 becomes [7, 12]; a request already shown by the reminder is no
                        // longer present, so nothing is removed for it.
                        if (CollectionUtils.isNotEmpty(demandSongQueue)){
                            for (int i = 0; i < demandSongQueue.size(); i++) {
                                if (demandSongQueue.get(i).getDemandId() == demandId){
                                    demandSongQueue.remove(i);
                                    break;
                                }
                            }
                        }
                        // The message object has to be a GuestChooseSong, or this cast throws.
                        GuestChooseSong guestChooseSong = (GuestChooseSong)obj;
                        // Detaching the listener before dismissing means an accepted request does
                        // not bring up the next reminder 500 ms later, while a refusal keeps the
                        // listener and so does.
                        if (operationStatus == 1){
                            if (demandSongRemindDialog != null && demandSongRemindDialog.isShowing()){
                                demandSongRemindDialog.setOnDismissListener(null);
                            }
                            // The one-argument postEvent sets the accepted song as the event's
                            // single obj.
                            postEvent(310, guestChooseSong);
                        }
                        if (demandSongRemindDialog != null && demandSongRemindDialog.isShowing()){
                            demandSongRemindDialog.dismiss();
                        }
                        if (anchorSingDialog != null){
                            // The dialog's red point is decremented even when it is not showing;
                            // the list is refreshed only when it is visible.
                            anchorSingDialog.redPointSub();
                            if (anchorSingDialog.isShowing()) {
                                anchorSingDialog.refreshSongList(demandId, operationStatus, guestChooseSong);
                            }
                        }

                        // Tells the room, by its id, to refresh its red-point display.
                        KtvLiveRoomEvent liveRoomEvent = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_RED_POINT_REFRESH);
                        liveRoomEvent.setRoomId(getRoomid());
                        liveRoomEvent.setType(-1);
                        liveRoomEvent.setObj(-1);
                        EventBus.getDefault().post(liveRoomEvent);
                    }
                }

                @Override
                public void onFail(int i, String s, ProtocolError error) {
                    isDealing = false;
                    // On failure the server's message is shown and the queue and dialogs stay as
                    // they were.
                    ToastUtils.showToast(mActivity,s);
                }
            });
        }
    }


    /**
     * Dismissing the reminder runs its dismiss listener, so a further queued request can still
     * appear 500 ms later.
     */
    public void dismissDialog() {
        if (demandSongRemindDialog != null && demandSongRemindDialog.isShowing()) {
            demandSongRemindDialog.dismiss();
        }
        if (anchorHadSongDialog != null && anchorHadSongDialog.isShowing()){
            anchorHadSongDialog.dismiss();
        }
        if (anchorSingDialog != null && anchorSingDialog.isShowing()){
            anchorSingDialog.dismiss();
        }
    }

    /**
     * Opens the song-list dialog on tab 0 only for operate 3 with type 1 when the event belongs to
     * this room.
     */
    public void onEventMainThread(LiveSelectSongEvent event){
        if (event.operate == 3 ){
            if (event.type == 1 && event.roomId == getRoomid()){
                showSingDialog(0);
            }
        }
    }

    public List<GuestChooseSong> getGuestChooseSongList() {
        return guestChooseSongList;
    }

    public void setGuestChooseSongList(List<GuestChooseSong> guestChooseSongList) {
        this.guestChooseSongList = guestChooseSongList;
    }

    public List<GuestChooseSong> getDemandSongQueue() {
        return demandSongQueue;
    }

    /**
     * The song-list dialog's red point is raised only if that dialog has been created.
     */
    public void addDemandSong(GuestChooseSong item) {
        if (demandSongQueue != null){
            demandSongQueue.add(item);
        }
        if (anchorSingDialog != null){
            anchorSingDialog.redPointAdd();
        }
    }

    public void setAdeptSongs(List<AnchorAdeptSong> list) {
         adeptSongs = list;
    }

    public List<AnchorAdeptSong> getAdeptSongs(){
        return adeptSongs;
    }

    /**
     * The handler holds the delegate weakly, so pending messages do not keep it alive; messages
     * that arrive after it is collected are ignored.
     */
    private static class WeakDelegateHandler extends Handler {

        private final WeakReference<AnchorSingDelegate> delegateRef;

        public WeakDelegateHandler(AnchorSingDelegate reference) {
            this.delegateRef = new WeakReference<AnchorSingDelegate>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnchorSingDelegate delegate = delegateRef.get();
            if (delegate != null) {
                switch (msg.what) {

                    case SHOW_ANCHOR_HAD_SONG_DIALOG:
                        delegate.showAnchorHadSongDialog();
                        break;
                    case DEAL_DEMAND_SONG:
                        // arg1 carries the demand id, arg2 the operation status and obj the
                        // GuestChooseSong.
                        delegate.dealDemandSong(msg.arg1,msg.arg2,msg.obj);
                        break;
                    case SET_ADEPT_SONG:
                        // The list is read from the "adeptSong" key; a missing bundle or list
                        // leaves the current adept songs unchanged.
                        Bundle bundle = msg.getData();
                        if (bundle != null){
                            ArrayList<AnchorAdeptSong> songs= bundle.getParcelableArrayList("adeptSong");
                            if (songs != null){
                                delegate.setAdeptSongs(songs);
                            }
                        }
                        break;
                }
            }
        }
    }

}
