/*
 * Static helpers that post upload-related objects on the default EventBus. Three of them forward
 * the object they are given unchanged, and two build a new event first.
 */
package com.zaltatro.ktv.android.events.upload;

import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.event.UploadEvent;
import com.zaltatro.ktv.android.common.upload.event.UploadResultEvent;
import com.zaltatro.ktv.android.upload.ClueEvent;

import de.greenrobot.event.EventBus;

public class EventPoster {
    public static void postUploadUpdate(KtvUploadUpdateInfo updateInfo) {
        EventBus.getDefault().post(updateInfo);
    }

    public static void postUploadEvent(UploadEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void postUploadResult(UploadResultEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void postDefault() {
        EventBus.getDefault().post(new DefaultEvent());
    }

    /**
     * The arguments go to the ClueEvent constructor in the order type, index, clue.
     */
    public static void postClue(String type, int index, ClueKcard clue) {
        EventBus.getDefault().post(new ClueEvent(type, index, clue));
    }
}
