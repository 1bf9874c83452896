// Stand-in for the host app's com.zaltatro.android.child.pk.bean.UserSingInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

import com.google.gson.annotations.SerializedName;

/** One recorded PK performance: its id, the sung segment (ms), the audio file and its score. */
public class UserSingInfoBean {
	@SerializedName("id")
	private int id;
	@SerializedName("segment_start")
	private int segmentStart;
	@SerializedName("segment_end")
	private int segmentEnd;
	@SerializedName("audio_file")
	private String audioFile;
	@SerializedName("score")
	private int score;

	public int getId() {
		return id;
	}

	public int getSegmentStart() {
		return segmentStart;
	}

	public int getSegmentEnd() {
		return segmentEnd;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public int getScore() {
		return score;
	}
}
