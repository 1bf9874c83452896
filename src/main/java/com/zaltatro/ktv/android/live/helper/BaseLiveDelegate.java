/*
 * Holds state shared by the live-room delegates: the room id (0 until set), whether the current
 * user is the room's anchor, and the anchor's id. Its postEvent helpers post a KtvLiveRoomEvent
 * stamped with the current room id on the default EventBus, and subclasses read isAnchor() when
 * choosing their layout.
 */
package com.zaltatro.ktv.android.live.helper;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * 直播相关几个Delegate的基类
 */
public class BaseLiveDelegate extends BaseDelegate {

    private boolean mIsAnchor = false;

    private int mAnchorId;
    public BaseLiveDelegate(KtvBaseFragment context) {
        super(context);
    }


    private int roomid = 0;
    public boolean isAnchor(){
        return mIsAnchor;
    }


    public int  getRoomid(){
        return roomid;
    }

    public int getAnchorId(){
        return mAnchorId;
    }


    public void setRoomid(int room_id,boolean isAnchor){
        roomid = room_id;
        mIsAnchor = isAnchor;
    }

    /** A new room; whether the user is its anchor stays as it was. */
    public void setRoomid(int room_id) {
        roomid = room_id;
    }

    public void setAnchorId(int anchorId){
        mAnchorId = anchorId;
    }

    /** Finds the delegate's views in the room's view. */
    public void bindViews(android.view.View view) {
        onViewCreated(view);
    }

    public void postEvent(int type) {
        KtvLiveRoomEvent event = new KtvLiveRoomEvent(type);
        event.setRoomId(roomid);
        EventBus.getDefault().post(event);
    }

    /**
     * With one extra argument it becomes the event's obj, with two or more the whole array goes to
     * objs, and an empty or null array sets neither; for example postEvent(297, true) sends a
     * boxed true as obj.
     */
    public void postEvent(int type, Object... obj) {
        KtvLiveRoomEvent event = new KtvLiveRoomEvent(type);
        if (obj != null) {
            if (obj.length == 1) {
                event.setObj(obj[0]);
            } else if (obj.length > 1) {
                event.setObjs(obj);
            }
        }
        event.setRoomId(roomid);
        EventBus.getDefault().post(event);
    }

}
