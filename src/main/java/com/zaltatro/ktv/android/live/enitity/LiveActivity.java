package com.zaltatro.ktv.android.live.enitity;

/**
 * The activity banner of the live room: its image and the page it opens.
 */
public class LiveActivity {
	private String activityImg;
	private String activityUrl;

	public String getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
}
