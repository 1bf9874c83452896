// Stand-in for the host app's com.zaltatro.common.apm.ApmReporter2 (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmReporter2 {
	public ApmReporter2() {
	}

	public static com.zaltatro.common.apm.ApmReporter2 getInstance() {
		return INSTANCE;
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void recordResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void recordValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setCount(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setStatus(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void reportState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void markFinished(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setEndTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setExtraTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void mark(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void finishRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void reportResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void reportCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setEnabled(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setStatus(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void restart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void continueTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void begin(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markUploaded(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void markShare(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void success(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void stage(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void cancel(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void putParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
	}

	public void put(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void stopTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void complete(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void discard(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endAndSend(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void commit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markEnd(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTotalTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.Object obj) {
	}

	public void reportStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void reportEnd(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setLongValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setBoolValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setTimeValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setStringValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public boolean hasValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum) {
		return false;
	}

	public void addTraceParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void setTraceState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	private static final ApmReporter2 INSTANCE = new ApmReporter2();
}
