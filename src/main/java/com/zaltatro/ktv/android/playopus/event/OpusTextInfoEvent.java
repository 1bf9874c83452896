/*
 * Event carrying three strings, a title, a url and an image path, all set by the constructor in
 * that order.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 作品文案信息设置事件
 * 
 */
public class OpusTextInfoEvent extends BaseEvent {
	public String title;
	public String url;
	public String imagePath;

	public OpusTextInfoEvent(String title, String url, String imagePath) {
		this.title = title;
		this.url = url;
		this.imagePath = imagePath;
	}
}
