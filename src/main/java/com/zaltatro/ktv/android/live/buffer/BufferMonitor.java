/*
 * Adds up total buffering time and the number of buffering episodes, timed either by the
 * startBuffer and stopBuffer pair or passed in through addBufferTime. report sends both to
 * ApmReporter and then clears them.
 */
package com.zaltatro.ktv.android.live.buffer;

import android.os.SystemClock;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;

public class BufferMonitor {

	private long bufferTime = 0;
	/**
	 * Zero means no timed buffering is running, so a second startBuffer keeps the first start
	 * time.
	 */
	private long startTime = 0;
	private int bufferCount = 0;
	
	private int state;
	
	public void startBuffer() {
		if (startTime == 0) {
			startTime = SystemClock.elapsedRealtime();
		}
	}
	
	public void addBufferTime(long time,int errorType){
		bufferTime += time;
		incrementBufferCount();
		setState(errorType);
	}
	
	public void stopBuffer(int errorType) {
		if (startTime > 0) {
			bufferTime += SystemClock.elapsedRealtime() - startTime;
			startTime = 0;
			incrementBufferCount();
			setState(errorType);
		}
	}
	
	
	public void incrementBufferCount(){
		bufferCount++;
	}
	
	public void setState(int errorType){
		state = errorType;
	}
	
	
	/**
	 * With endBuffer false, a buffer still running keeps its start time and state, so its time
	 * falls into the next report.
	 */
	public void reset(boolean endBuffer){
		if (endBuffer){
			startTime = 0;
		}
		if (startTime == 0) {
			state = 0;
		}
		bufferTime = 0;
		bufferCount = 0;
	}
	
	
	public void report(ApmDataEnum mApmTask) {
		ApmReporter.getInstance().startRecord(mApmTask,-2L);
		ApmReporter.getInstance().addParam(mApmTask,"buf_cnt",String.valueOf(bufferCount));
		ApmReporter.getInstance().addParam(mApmTask,"buf_time",String.valueOf(bufferTime));
		ApmReporter.getInstance().endRecord(mApmTask,-2L);
		reset(false);
	}
}
