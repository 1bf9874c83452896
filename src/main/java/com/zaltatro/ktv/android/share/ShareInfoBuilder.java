package com.zaltatro.ktv.android.share;

import android.content.Context;

import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.android.share.entry.ShareEntryInfo;

/**
 * Builds what the share dialog shares for a page.
 */
public class ShareInfoBuilder {

	/**
	 * A video topic: its title, introduction and picture. The topic has no web page of its own,
	 * so the web url stays empty and the dialog shares the picture and text.
	 */
	public static ShareEntryInfo buildTopicShare(Context context, VideoTopicInfo topicInfo) {
		ShareEntryInfo info = new ShareEntryInfo();
		if (topicInfo == null) {
			return info;
		}
		info.setTitle("#" + topicInfo.getTalkTitle() + "#");
		info.setDescription(topicInfo.getTalkIntroduction());
		info.setImageUrl(topicInfo.getTalkImg());
		info.setThumbUrl(topicInfo.getTalkImg());
		info.setWebUrl("");
		info.setExtraInfo(String.valueOf(topicInfo.getTalkId()));
		return info;
	}
}
