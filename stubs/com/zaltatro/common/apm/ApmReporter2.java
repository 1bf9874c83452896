// Stand-in for the host app's com.zaltatro.common.apm.ApmReporter2: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmReporter2 {
	public ApmReporter2() {
	}

	public static com.zaltatro.common.apm.ApmReporter2 getInstance() {
		return INSTANCE;
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setState", apmDataEnum, flag);
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.end", apmDataEnum, value);
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.startRecord", apmDataEnum, value);
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.addParam", apmDataEnum, text, obj);
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setSuccess", apmDataEnum, flag);
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.endRecord", apmDataEnum, value);
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.startTiming", apmDataEnum, value);
	}

	public void endTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.endTiming", apmDataEnum, value);
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.record", apmDataEnum, value);
	}

	public void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.report", apmDataEnum, value);
	}

	public void recordResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.recordResult", apmDataEnum, flag);
	}

	public void recordValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.recordValue", apmDataEnum, value);
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setValue", apmDataEnum, value);
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setFlag", apmDataEnum, flag);
	}

	public void setCount(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setCount", apmDataEnum, value);
	}

	public void setDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setDuration", apmDataEnum, value);
	}

	public void setStatus(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setStatus", apmDataEnum, value);
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.record", apmDataEnum, flag);
	}

	public void reportState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.reportState", apmDataEnum, flag);
	}

	public void markFinished(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markFinished", apmDataEnum, flag);
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setStartTime", apmDataEnum, value);
	}

	public void setEndTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setEndTime", apmDataEnum, value);
	}

	public void setExtraTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setExtraTime", apmDataEnum, value);
	}

	public void mark(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.mark", apmDataEnum, value);
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.start", apmDataEnum, value);
	}

	public void finishRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.finishRecord", apmDataEnum, value);
	}

	public void endTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.endTrace", apmDataEnum, value);
	}

	public void reportResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.reportResult", apmDataEnum, flag);
	}

	public void reportCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.reportCode", apmDataEnum, value);
	}

	public void setEnabled(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setEnabled", apmDataEnum, flag);
	}

	public void setStatus(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setStatus", apmDataEnum, flag);
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.finish", apmDataEnum, value);
	}

	public void setCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setCode", apmDataEnum, value);
	}

	public void markResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markResult", apmDataEnum, flag);
	}

	public void setResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setResult", apmDataEnum, flag);
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setState", apmDataEnum, value);
	}

	public void restart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.restart", apmDataEnum, value);
	}

	public void startTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.startTrace", apmDataEnum, value);
	}

	public void continueTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.continueTrace", apmDataEnum, value);
	}

	public void begin(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.begin", apmDataEnum, value);
	}

	public void markUploaded(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markUploaded", apmDataEnum, value);
	}

	public void markShare(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markShare", apmDataEnum, value);
	}

	public void success(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.success", apmDataEnum, value);
	}

	public void stage(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.stage", apmDataEnum, value);
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.finish", apmDataEnum, flag);
	}

	public void cancel(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.cancel", apmDataEnum, value);
	}

	public void putParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.putParam", apmDataEnum, text, obj);
	}

	public void put(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.put", apmDataEnum, value);
	}

	public void stopTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.stopTiming", apmDataEnum, value);
	}

	public void complete(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.complete", apmDataEnum, flag);
	}

	public void discard(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.discard", apmDataEnum, value);
	}

	public void endAndSend(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.endAndSend", apmDataEnum, value);
	}

	public void commit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.commit", apmDataEnum, value);
	}

	public void markEnd(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markEnd", apmDataEnum, value);
	}

	public void markStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.markStartTime", apmDataEnum, value);
	}

	public void startTotalTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.startTotalTiming", apmDataEnum, value);
	}

	public void startTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.startTime", apmDataEnum, value);
	}

	public void endTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.endTime", apmDataEnum, value);
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setStartTime", apmDataEnum, obj);
	}

	public void reportStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.reportStart", apmDataEnum, value);
	}

	public void reportEnd(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.reportEnd", apmDataEnum, value);
	}

	public void setLongValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setLongValue", apmDataEnum, value);
	}

	public void setBoolValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setBoolValue", apmDataEnum, flag);
	}

	public void setTimeValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setTimeValue", apmDataEnum, value);
	}

	public void setStringValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setStringValue", apmDataEnum, text, text2);
	}

	public boolean hasValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum) {
		return false;
	}

	public void addTraceParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.addTraceParam", apmDataEnum, text, text2);
	}

	public void setTraceState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter2.setTraceState", apmDataEnum, flag);
	}

	private static final ApmReporter2 INSTANCE = new ApmReporter2();
}
