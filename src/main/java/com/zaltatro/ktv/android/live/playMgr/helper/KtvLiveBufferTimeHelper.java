/*
 * Adds up how often and how long live playback buffers and reports both totals. setBufferStartTime
 * marks the start of a stall, and calBufferDuration(int) closes it, adding the elapsed
 * milliseconds and counting one stall. sendKtvLiveBufferApm reports the count and total, then
 * resets them through release(false), which keeps the start mark of a stall still in progress.
 */
package com.zaltatro.ktv.android.live.playMgr.helper;

import android.os.SystemClock;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;

/**
 * 直播考虑到缓冲等待时长
 */
public class KtvLiveBufferTimeHelper {
	/** 缓存总时长 */
	private long bufferDuration = 0;
	/** 缓存开始标识位 */
	private long bufferStartTime = 0;
	/** 缓冲次数 */
	private int bufferCount = 0;
	/** 转换缓冲方式 */
	private int bufferPara;

	/**
	 * 设置缓冲开始标识
	 */
	public void setBufferStartTime() {
		// Repeated calls during one stall keep the first mark.
		if (bufferStartTime == 0) {
			bufferStartTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * 从bufferStartTime计算总缓冲时长(ms)
	 */
	public void calBufferDuration(int para) {
		if (bufferStartTime > 0) {// 开始为0，不在buffer状态
			// Example: marked at 10000 ms, closed at 10750 ms, so 750 ms is added and the mark is
			// cleared.
			bufferDuration += SystemClock.elapsedRealtime() - bufferStartTime;
			bufferStartTime = 0;
			increaseBufferCount();
			setBufferPara(para);
		}
	}

	public void calBufferDuration(long startTime, int para) {
		// Adds the given value straight to the total without checking or touching bufferStartTime.
		bufferDuration += startTime;
		increaseBufferCount();
		setBufferPara(para);
	}

	/**
	 * 递增缓冲次数
	 */
	public void increaseBufferCount() {
		bufferCount++;
	}

	/**
	 * 设置转换缓冲方式
	 */
	public void setBufferPara(int para) {
		bufferPara = para;
	}

	/**
	 * 重置buffer次数、时长；若强制重置，则置空缓冲标识
	 *
	 * @param resetStartTime 是否强制置空缓冲开始标识
	 */
	public void release(boolean resetStartTime) {
		if (resetStartTime) {
			bufferStartTime = 0;
		}
		//不在缓冲状态时，将转换缓冲方式置0
		if (bufferStartTime == 0) {
			bufferPara = 0;
		}
		bufferDuration = 0;
		bufferCount = 0;
	}

	/**
	 * 上报apm，包括累计缓存次数、时长
	 *
	 * @param dataEnum 上报修饰
	 */
	public void sendKtvLiveBufferApm(ApmDataEnum dataEnum) {
		ApmReporter2.getInstance().reportStart(dataEnum, -2);

		ApmReporter2.getInstance().addParam(dataEnum,
				"buf_cnt", String.valueOf(bufferCount));
		ApmReporter2.getInstance().addParam(dataEnum,
				"buf_time", String.valueOf(bufferDuration));

		ApmReporter2.getInstance().reportEnd(dataEnum, -2);
		// Passing false keeps an open stall's mark, so it is still counted when it ends.
		release(false);
	}


}
