/*
 * Runs a guest's song-request flow in a live room through three dialogs: a song list, an
 * already-requested list and a confirmation step. Each dialog is built on first use and then
 * reused. Requests arrive either as bus events filtered by room id or as messages that the
 * song-list dialog posts to the shared handler. The confirm dialog shows the cached coin balance,
 * which getMyProperty refreshes asynchronously and pushes into the dialog when the reply arrives.
 * Dismissing the confirm dialog reopens the song list, so the user returns to browsing until
 * dismissAll breaks that loop.
 */
package com.zaltatro.ktv.android.live.helper;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.dialog.ConfirmSelectSongDialog;
import com.zaltatro.ktv.android.live.dialog.GuestHadSelectedDialog;
import com.zaltatro.ktv.android.live.dialog.GuestSelectSongDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 嘉宾点歌类
 */

public class GuestSelectSongDelegate extends BaseLiveDelegate{

    /** 打开已选歌曲dialog */
    public static final int OPEN_SELECTED_SONG_DIALOG = 1;
    /** 打开确认选歌dialog */
    public static final int OPEN_CONFIRM_DIALOG = 2;
    /** 选歌 */
    public static final int SELECT_SONG = 3;
    /**
     * Handed to the song-list dialog on every show; setAdeptSongList replaces the reference rather
     * than changing its contents.
     */
    private List<AnchorAdeptSong> adeptSongList = new ArrayList<AnchorAdeptSong>();
    private SongInfo selectedSong;
    /**
     * Last total reported by MyPropertyRequest; it stays 0 until the first successful load and
     * keeps its old value when a later load fails.
     */
    private long balance = 0;
    private int roomId = 0;
    private int anchorId = 0;
    private DelegateHandler handler;

    /**
     * Receives the codes above from the song-list dialog, which is given this handler in its
     * constructor. Holding the delegate weakly lets it be collected while messages are still
     * queued; after that, messages are dropped.
     */
    private static class DelegateHandler extends Handler {
        private final WeakReference<GuestSelectSongDelegate> delegateRef;

        public DelegateHandler(GuestSelectSongDelegate delegate){
            this.delegateRef = new WeakReference<GuestSelectSongDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            GuestSelectSongDelegate delegate = delegateRef.get();
            if(delegate != null) {
                switch (msg.what) {
                    case OPEN_SELECTED_SONG_DIALOG:
                        delegate.showHaveSelectedDialog();
                        break;
                    case OPEN_CONFIRM_DIALOG:
                        delegate.showConfirmDialog();
                        break;
                    case SELECT_SONG:
                        // A SELECT_SONG message without a SongInfo payload is ignored instead of
                        // opening the confirm dialog with the previous or no song.
                        if(msg.obj instanceof SongInfo){
                            delegate.setSelectedSong((SongInfo) msg.obj);
                            delegate.showConfirmDialog();
                        }
                        break;
                    default:
                }
            }
        }
    }

    public GuestSelectSongDelegate(KtvBaseFragment fragment, int roomId, int anchorId) {
        super(fragment);
        this.roomId = roomId;
        this.anchorId = anchorId;
        // The handler must exist before showSelectSongDialog passes it to the dialog it creates.
        handler = new DelegateHandler(this);
        // The balance is requested up front so the first confirm dialog can show a loaded value.
        getMyProperty();

    }


    private GuestHadSelectedDialog hadSelectedDialog;

    private GuestSelectSongDialog selectSongDialog;

    private ConfirmSelectSongDialog confirmSelectSongDialog;




    /**
     * Dismisses only dialogs that were created and are showing. The confirm dialog's dismiss
     * listener is cleared first so that it does not reopen the select-song dialog.
     */
    public void dismissAll(){
        if(hadSelectedDialog != null && hadSelectedDialog.isShowing()) {
            hadSelectedDialog.dismiss();
        }
        if(selectSongDialog != null && selectSongDialog.isShowing()) {
            selectSongDialog.dismiss();
        }
        if(confirmSelectSongDialog != null && confirmSelectSongDialog.isShowing()) {
            confirmSelectSongDialog.setOnDismissListener(null);
            confirmSelectSongDialog.dismiss();
        }
    }
    /**
     * 显示歌曲选择dialog
     */
    public void showSelectSongDialog(){
        // Later calls skip construction and only refresh the data and show the dialog.
        if(selectSongDialog == null){
            selectSongDialog = new GuestSelectSongDialog(fragment, handler, roomId, anchorId);
        }
        // Reassigned every time so that a list set after the dialog was built still reaches it.
        selectSongDialog.adeptSongList = adeptSongList;
        if(!selectSongDialog.isShowing()){
            selectSongDialog.showFromBottom();
        }
    }

    /**
     * 显示已点歌曲dialog
     */
    public void showHaveSelectedDialog(){
        if(hadSelectedDialog == null){
            hadSelectedDialog = new GuestHadSelectedDialog(fragment, roomId, anchorId);
        }
        if(!hadSelectedDialog.isShowing()){
            hadSelectedDialog.showFromBottom();
        }
    }

    /**
     * 显示已点确认dialog
     */
    public void showConfirmDialog(){
        if(confirmSelectSongDialog == null){
            confirmSelectSongDialog = new ConfirmSelectSongDialog(fragment, roomId, anchorId);
        }
        // Starts a fresh balance query. The dialog opens now with the cached balance and is
        // updated through setBalance when the reply arrives.
        getMyProperty();
        // Installed on every call because dismissAll clears it; without it, closing the confirm
        // dialog would not return to the song list.
        confirmSelectSongDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSelectSongDialog();
            }
        });
        if(!confirmSelectSongDialog.isShowing()){
            confirmSelectSongDialog.showDialog(LiveRoomFragment.songPrice, balance, selectedSong);
        }
    }

    /**
     * Events for other rooms are ignored. Operate 3 opens the song list only when type is 2.
     * Operate 4 also needs a non-null songInfo, which becomes the song to confirm. Operate 5
     * reopens the confirmation with the song already selected.
     */
    public void onEventMainThread(LiveSelectSongEvent event){
        if(event.operate == 3) {
            if (event.type == 2) {
                if(event.roomId == roomId) {
                    showSelectSongDialog();
                }
            }
        }else if(event.operate == 4){
            if(event.songInfo!=null&&roomId == event.roomId){
                selectedSong = event.songInfo;
                showConfirmDialog();
            }
        }else if(event.operate == 5){
            if(event.roomId == roomId) {
                showConfirmDialog();
            }
        }
    }

    public void setAdeptSongList(List<AnchorAdeptSong> adeptSongList) {
        this.adeptSongList = adeptSongList;
    }

    /**
     * 获取用户的唱币数量
     */
    public void getMyProperty(){
       // A user id of 0 skips the request, leaving the balance unchanged.
       if(AccountManager.getUserId() != 0) {
           new MyPropertyRequest(fragment).requestMyProperty(AccountManager.getUserId(), new MyPropertyRequest.MyPropertyListener() {
               @Override
               public void onPropertyLoaded(MyProperty property) {
                   // A null property leaves the balance as it was. If the confirm dialog already
                   // exists, it is updated in place so an open dialog shows the new total.
                   if (property != null) {
                       balance = property.getTotalKb();
                       if (confirmSelectSongDialog != null) {
                           confirmSelectSongDialog.setBalance(balance);
                       }
                   }
               }

             @Override
             public void onPropertyFailed(int errorCode, String errorMsg, ProtocolError error) {
                        if(DebugLog.isDebug) {
                            DebugLog.log("FindPlayerMoneyProtocol fail");
                        }
                        // The failure is shown to the user, and the balance keeps its last value.
                        ToastUtils.showToast(fragment, "查询唱币数失败");
                    }
                });
       }

    }

    public void setSelectedSong(SongInfo selectedSong) {
        this.selectedSong = selectedSong;
    }
}
