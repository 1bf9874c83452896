package com.zaltatro.ktv.android.song.helper;

import android.content.Context;
import android.widget.Toast;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * The to-sing helper of the chorus pages: while a chorus start is being processed (type 1, for
 * example its files download) a new tap only says so; a start that waited is handled on the next
 * tap.
 */
public class ChorusPlayHelper extends ToSingHelper {
	private boolean processing;
	private int processType;

	public ChorusPlayHelper(Context context) {
		super(context);
	}

	public void setOpusInfo(ChorusOpusInfo info) {
		setChorusInfo(info);
	}

	public void setFrom(String from) {
		setEntrance(from);
	}

	public void setRecordHelper(Object recordHelper) {
		setRecordInfo(recordHelper);
	}

	public void setProcessing(boolean processing, int processType) {
		this.processing = processing;
		this.processType = processType;
	}

	public boolean isProcessing() {
		return processing;
	}

	public int getProcessType() {
		return processType;
	}

	public void showProcessing() {
		if (context != null) {
			Toast.makeText(context, "正在准备合唱，请稍候", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isWaiting() {
		return isPaused();
	}

	public void handleWaiting() {
		resumeSing();
	}
}
