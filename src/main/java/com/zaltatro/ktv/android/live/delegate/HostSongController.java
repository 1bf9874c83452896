/*
 * Manages the host's song dialogs in a live room: a choose dialog, a song list, and a dialog that
 * shows queued guest requests from chooseSongs. The dialogs report back through a WeakHandler
 * whose messages open the song list, answer a guest request or replace the adept songs. Answering
 * sends a SongResponseRequest, and the requesting flag allows only one in flight. On success the
 * request leaves the queue, open dialogs are refreshed or dismissed, and an event is posted on the
 * EventBus.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.dialog.GuestSongActionDialog;
import com.zaltatro.ktv.android.live.dialog.HostSongDialog;
import com.zaltatro.ktv.android.live.dialog.SongListDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.event.LiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.LiveProtocol;
import com.zaltatro.ktv.android.live.protocol.SongResponseRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;

import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HostSongController extends LiveBaseDelegate {

    /**
     * Each dialog is built lazily on first use and then reused for the controller's lifetime.
     */
    private HostSongDialog chooseDialog;
    private SongListDialog songListDialog;
    private GuestSongActionDialog guestDialog;

    /**
     * Handed to the choose dialog only when it is first constructed; a later setAdeptSongs
     * reassigns this field but not the reference the dialog already received.
     */
    private List<AnchorAdeptSong> adeptSongs;
    /**
     * Queue of guest requests not yet displayed, head at index 0; entries leave it when shown or
     * when a response for their demandId succeeds.
     */
    private List<GuestChooseSong> chooseSongs = new ArrayList<>();

    /**
     * Passed into the dialogs so their messages reach handleMessage below; the no-argument Handler
     * runs on the looper of the thread that constructs the controller.
     */
    private WeakHandler handler;
    /**
     * True from sending a response until its success or fail callback; calls to respondToRequest
     * in between are dropped, not queued.
     */
    private boolean requesting = false;

    /**
     * Built once together with guestDialog and re-attached before each show, because an accepted
     * request and dismissAllDialogs detach it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Reaches the choose dialog only at construction, so setExtras after the first
     * showChooseDialog has no effect on it.
     */
    private Bundle extras;

    public HostSongController(KtvBaseFragment fragment) {
        super(fragment);
        handler = new WeakHandler(this);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Both showChooseDialog overloads do nothing while the dialog is already showing; this one
     * opens it on the given tab.
     */
    public void showChooseDialog(int tabPosition) {
        if (chooseDialog == null) {
            chooseDialog = new HostSongDialog(context,
                    adeptSongs, getRoomId(), getAnchorId(), handler);
            chooseDialog.setArguments(extras);
        }
        if (!chooseDialog.isShowing()) {
            chooseDialog.selectTabAndShow(tabPosition);
        }
    }

    public void showChooseDialog(boolean refresh) {
        if (chooseDialog == null) {
            chooseDialog = new HostSongDialog(context,
                    adeptSongs, getRoomId(), getAnchorId(), handler);
            chooseDialog.setArguments(extras);
        }
        if (!chooseDialog.isShowing()) {
            chooseDialog.showAndRefresh(refresh);
        }
    }

    public void showSongList() {
        if (songListDialog == null) {
            songListDialog = new SongListDialog(context, getAnchorId());
        }
        if (!songListDialog.isShowing()) {
            songListDialog.showFromBottom();
        }
    }

    // Shows queued guest requests one at a time; the next one follows shortly after a dismissal.
    public void showNextGuestSong() {
        if (guestDialog == null) {
            guestDialog = new GuestSongActionDialog(context, getRoomId(), handler);
            dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Every dismissal with this listener attached re-enters showNextGuestSong
                    // after 500 ms, so the queue drains one request per dismissal until it is
                    // empty.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KtvStatistics.onEvent(context, "ktv_live_host_chooselay");
                            showNextGuestSong();
                        }
                    }, 500L);
                }
            };
        }

        // While any of the three dialogs is open nothing is shown and the head stays queued for a
        // later call.
        if (!guestDialog.isShowing() && (songListDialog == null || !songListDialog.isShowing())
                && (chooseDialog == null || !chooseDialog.isShowing())) {
            if (CollectionUtils.isNotEmpty(chooseSongs)) {
                guestDialog.setOnDismissListener(dismissListener);
                guestDialog.bindSong(chooseSongs.get(0));
                // The head is removed as soon as it is bound; e.g. queue [A, B] shows A and leaves
                // [B], and dismissing A shows B 500 ms later.
                chooseSongs.remove(0);
                guestDialog.showFromBottom();
            }
        }
    }

    // action 1 accepts the guest's song request, anything else refuses it.
    public void respondToRequest(final int demandId, final int action, final Object obj) {
        // A call made while a response is pending is ignored entirely, statistics included.
        if (!requesting) {
            if (action == 1) {
                KtvStatistics.onEvent(context, "ktv_live_host_acceptsong");
            } else {
                KtvStatistics.onEvent(context, "ktv_live_host_refusesong");
            }
            requesting = true;
            SongResponseRequest request = new SongResponseRequest(context);
            request.request(demandId, action, getAnchorId(), new LiveProtocol.RequestCallback() {
                @Override
                public void success(Object result) {
                    handleResult((ResultEntity) result);
                }

                public void handleResult(ResultEntity result) {
                    requesting = false;
                    // Only succ == 0 counts as success; a null result, another code or a null obj
                    // just clears the flag and changes nothing else.
                    if (obj == null || result == null || result.getSucc() != 0) {
                        return;
                    }
                    // Removes the first queued entry with this demandId, if it is still queued, so
                    // it will not be shown again.
                    if (CollectionUtils.isNotEmpty(chooseSongs)) {
                        for (int i = 0; i < chooseSongs.size(); i++) {
                            if (chooseSongs.get(i).getDemandId() == demandId) {
                                chooseSongs.remove(i);
                                break;
                            }
                        }
                    }
                    GuestChooseSong song = (GuestChooseSong) obj;
                    // On accept the listener is detached before the dismissal below, so no next
                    // request is auto-shown; on refuse it stays attached and the dismissal brings
                    // up the next request after 500 ms.
                    if (action == 1) {
                        if (guestDialog != null && guestDialog.isShowing()) {
                            guestDialog.setOnDismissListener(null);
                        }
                        sendEvent(310, new Object[]{song});
                    }
                    if (guestDialog != null && guestDialog.isShowing()) {
                        guestDialog.dismiss();
                    }
                    // The choose dialog is refreshed even when hidden; only a visible one gets the
                    // per-request status update.
                    if (chooseDialog != null) {
                        chooseDialog.refreshData();
                        if (chooseDialog.isShowing()) {
                            chooseDialog.updateGuestSongStatus(demandId, action, song);
                        }
                    }

                    LiveEventMessage event = new LiveEventMessage(329);
                    event.setRoomId(getRoomId());
                    event.setType(-1);
                    event.setObj(-1);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void fail(int code, String message, ProtocolError error) {
                    // A failure only clears the flag and shows the server message; the queue and
                    // dialogs are left as they are.
                    requesting = false;
                    ToastUtils.show(context, message);
                }
            });
        }
    }

    public void dismissAllDialogs() {
        // The listener is detached first so this dismissal does not schedule the next guest
        // request.
        if (guestDialog != null && guestDialog.isShowing()) {
            guestDialog.setOnDismissListener(null);
            guestDialog.dismiss();
        }
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.dismiss();
        }
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
    }

    public void onEventMainThread(LiveRoomEvent event) {
        // The method name follows the greenrobot EventBus main-thread convention; only type 3 with
        // status 1 for this room opens the choose dialog on tab 0.
        if (event.type == 3 && event.status == 1 && event.roomId == getRoomId()) {
            showChooseDialog(0);
        }
    }

    /**
     * Returns the live queue itself, so callers' changes alter what showNextGuestSong displays.
     */
    public List<GuestChooseSong> getChooseSongs() {
        return chooseSongs;
    }

    /**
     * Appends without displaying; showNextGuestSong has to be called to show it. A built choose
     * dialog is notified even when hidden.
     */
    public void addChooseSong(GuestChooseSong song) {
        if (chooseSongs != null) {
            chooseSongs.add(song);
        }
        if (chooseDialog != null) {
            chooseDialog.onGuestSongAdded();
        }
    }

    public void setAdeptSongs(List<AnchorAdeptSong> songs) {
        adeptSongs = songs;
    }

    public List<AnchorAdeptSong> getAdeptSongs() {
        return adeptSongs;
    }

    private static class WeakHandler extends Handler {

        /**
         * The weak reference keeps pending messages from holding the controller; once it is
         * collected, the null check below drops every message.
         */
        private final WeakReference<HostSongController> controller;

        public WeakHandler(HostSongController controller) {
            this.controller = new WeakReference<>(controller);
        }

        // 1: show song list, 2: answer a guest request, 3: update the anchor's adept songs
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HostSongController controller = this.controller.get();
            if (controller != null) {
                switch (msg.what) {
                    case 1:
                        controller.showSongList();
                        break;
                    case 2:
                        // arg1 carries the demandId, arg2 the action and obj the GuestChooseSong
                        // that handleResult casts.
                        controller.respondToRequest(msg.arg1, msg.arg2, msg.obj);
                        break;
                    case 3:
                        Bundle data = msg.getData();
                        if (data != null) {
                            // Expects an ArrayList under "adeptSong"; a missing bundle or list
                            // leaves the current adept songs unchanged.
                            ArrayList<AnchorAdeptSong> songs = data.getParcelableArrayList("adeptSong");
                            if (songs != null) {
                                controller.setAdeptSongs(songs);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
