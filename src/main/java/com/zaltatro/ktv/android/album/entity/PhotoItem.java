/*
 * Event type that adds no members to BaseEvent.
 */
package com.zaltatro.ktv.android.album.entity;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PhotoItem extends BaseEvent {
}
