/*
 * Owns the song dialogs of one live room: the anchor's adept-song list, the guest song-order list
 * and the song confirm dialog, which shows price and balance. The constructor binds the
 * song-selection service if it is not bound yet and starts a balance fetch. Each dialog is created
 * on first use and reused afterwards. They are opened by LiveRoomEvent handlers and by WeakHandler
 * messages posted from the adept-song dialog. Events for another room id are ignored, and the
 * confirm dialog reads the cached balance and currentSong.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.module.ModuleTags;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.KtvServiceCallbacks;
import com.zaltatro.ktv.android.common.helper.KtvServiceHelper;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.dialog.GuestSongListDialog;
import com.zaltatro.ktv.android.live.dialog.LiveSongListDialog;
import com.zaltatro.ktv.android.live.dialog.SongConfirmDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveRoomEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.FindPlayerMoneyProtocol;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomDialogController extends LiveBaseDelegate {
    private int roomId;
    private int anchorId;

    /**
     * Replaced by setAnchorSongs and copied into the adept dialog on every showAdeptSongDialog
     * call, so a new list takes effect the next time that dialog is opened.
     */
    private List<AnchorAdeptSong> anchorSongs = new ArrayList<>();
    /**
     * Stays 0 until the first successful fetch, and keeps its last value when a fetch fails.
     */
    private long playerMoney = 0;

    /**
     * Given to the adept-song dialog so that it can post messages back here; the weak reference
     * inside keeps the handler from holding this controller alive.
     */
    private WeakHandler weakHandler;
    private LiveSongListDialog adeptSongDialog;
    private SongConfirmDialog moneyDialog;
    private GuestSongListDialog songOrderDialog;
    /**
     * Set by event type 4, by handler message 3 or by setCurrentSong, and read when the confirm
     * dialog is shown.
     */
    private SongInfo currentSong;

    public LiveRoomDialogController(final KtvBaseFragment fragment, int roomId, int anchorId) {
        super(fragment);
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.weakHandler = new WeakHandler(this);

        initSongSelectService(fragment.getActivity());
        refreshPlayerMoney();
    }

    private void initSongSelectService(final Context context) {
        // Binding happens only when the bind state is 0. The listener installed here ignores all
        // callbacks and is cleared in onDestroy.
        if (KtvServiceHelper.getInstance(context).getBindState() == 0) {
            KtvServiceHelper.getInstance(context).setAutoBind(true);
            KtvServiceHelper.getInstance(context).setServiceListener(new KtvServiceCallbacks.OnServiceListener() {
                @Override
                public void onEvent(KtvServiceCallbacks.ServiceEvent event, int value) {
                }

                @Override
                public void onStateChanged(int state) {
                }
            });
            KtvServiceHelper.getInstance(context).bindService(ModuleTags.of("KtvGuestSelectSong"));
        }
    }

    public void dismissDialogs() {
        if (songOrderDialog != null && songOrderDialog.isShowing()) {
            this.songOrderDialog.dismiss();
        }
        if (adeptSongDialog != null && adeptSongDialog.isShowing()) {
            this.adeptSongDialog.dismiss();
        }
        if (moneyDialog != null && moneyDialog.isShowing()) {
            // showMoneyDialog installs a new listener on every call, so clearing it here does not
            // affect later opens.
            this.moneyDialog.setOnDismissListener(null);
            this.moneyDialog.dismiss();
        }
    }

    /**
     * Calling this again while the dialog is showing only replaces its song list and does not show
     * it a second time.
     */
    public void showAdeptSongDialog() {
        if (adeptSongDialog == null) {
            this.adeptSongDialog = new LiveSongListDialog(activity, weakHandler, roomId, anchorId);
        }
        adeptSongDialog.anchorSongs = anchorSongs;
        if (!adeptSongDialog.isShowing()) {
            this.adeptSongDialog.showFromBottom();
        }
    }

    public void showSongOrderDialog() {
        if (songOrderDialog == null) {
            this.songOrderDialog = new GuestSongListDialog(activity, roomId, anchorId);
        }
        if (!songOrderDialog.isShowing()) {
            this.songOrderDialog.showFromBottom();
        }
    }

    public void showMoneyDialog() {
        if (moneyDialog == null) {
            this.moneyDialog = new SongConfirmDialog(activity, roomId, anchorId);
        }
        // The fetch is async, so showSong below uses the cached balance at once and setCoins
        // updates the dialog when the response comes in.
        refreshPlayerMoney();
        // Closing the money dialog reopens the adept-song list, unless it is closed through
        // dismissDialogs.
        moneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showAdeptSongDialog();
            }
        });
        if (!moneyDialog.isShowing()) {
            // If the dialog is already showing, a newly set currentSong is not pushed into it.
            moneyDialog.showSong(LiveRoomFragment.songPrice, this.playerMoney, currentSong);
        }
    }

    public void onEventMainThread(LiveRoomEvent event) {
        switch (event.type) {
            case 3:
                // Type 3 with subType 2 opens the adept list, type 4 with a song stores it and
                // opens the confirm dialog, and type 5 opens the confirm dialog. Each case
                // requires the event's room id to match.
                if (event.subType == 2 && event.roomId == roomId) {
                    showAdeptSongDialog();
                }
                break;
            case 4:
                 if (event.song != null && roomId == event.roomId) {
                     currentSong = event.song;
                     showMoneyDialog();
                 } break;
            case 5:
                if(event.roomId == roomId) showMoneyDialog();
                break;
            default:
                break;

        }
    }

    public void setAnchorSongs(List<AnchorAdeptSong> anchorSongs) {
        this.anchorSongs = anchorSongs;
    }

    public void refreshPlayerMoney() {
        int playerId = UserInfoHelper.getUserId();
        // A user id of 0 sends no request and leaves playerMoney as it is.
        if(playerId == 0) return;
        FindPlayerMoneyProtocol protocol = new FindPlayerMoneyProtocol(activity);
        protocol.request(playerId,new FindPlayerMoneyProtocol.Callback() {
            @Override
            public void success(MyProperty prop) {
                if (prop != null) {
                    playerMoney = prop.getTotalKb();
                    if(moneyDialog != null) {
                        // Updates the dialog even when it is not showing, so its next display has
                        // the new balance.
                        moneyDialog.setCoins(playerMoney);
                    }
                }
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                if(DebugLog.DEBUG){
                    DebugLog.print("FindPlayerMoneyProtocol fail");
                }
                // Failure shows a toast and keeps the previous balance.
                ToastUtils.showToast(activity, "查询唱币数失败");
            }
        });
    }

    public void setCurrentSong(SongInfo currentSong) {
        this.currentSong = currentSong;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener that initSongSelectService set on the shared KtvServiceHelper
        // instance.
        KtvServiceHelper.getInstance(activity).setServiceListener((KtvServiceCallbacks.OnServiceListener) null);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the controller, only the weak
     * one.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<LiveRoomDialogController> ref;

        public WeakHandler(LiveRoomDialogController delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the controller has been collected, incoming messages are dropped.
            LiveRoomDialogController delegate = ref.get();
            if (delegate != null) {
                switch (msg.what) {
                    case 1:
                        delegate.showSongOrderDialog();
                        break;
                    case 2:
                        delegate.showMoneyDialog();
                        break;
                    case 3:
                        // Message 3 acts only when obj is a SongInfo; it sets the song before
                        // showing the confirm dialog, and any other obj is ignored.
                        if(msg.obj instanceof SongInfo) {
                            delegate.setCurrentSong((SongInfo) msg.obj);
                            delegate.showMoneyDialog();
                        }
                        break;
                }
            }
        }
    }
}
