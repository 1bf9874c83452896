/*
 * Runnable that posts a send-gift dialog room event, tagged with the dialog's room id, to the
 * default EventBus.
 */
package com.zaltatro.ktv.android.live.dialog;

import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;

import de.greenrobot.event.EventBus;

class RoomEventTask implements Runnable {

    final LiveRankDialog dialog;

    RoomEventTask(LiveRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        KtvLiveRoomEvent event = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DIALOG_SEND_GIFT);
        // The room id is read when the task runs, not when it is constructed.
        event.setRoomId(dialog.roomId);
        EventBus.getDefault().post(event);
    }
}
