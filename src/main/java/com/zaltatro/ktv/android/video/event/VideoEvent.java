package com.zaltatro.ktv.android.video.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 视频模块内部使用的event
 *
 */
public class VideoEvent extends BaseEvent2 {

    public VideoEvent(){
        super();
    }
    public VideoEvent(int action){
        super(action);
    }

    /**
     * Extra payload filled by the poster. Both constructors leave these at 0.
     */
    public int code;
    public long time;
    /** The video the event is about, and the container page it happened in. */
    public int videoId;
    public int containerId;
}
