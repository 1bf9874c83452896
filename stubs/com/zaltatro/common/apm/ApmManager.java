// Stand-in for the host app's com.zaltatro.common.apm.ApmManager (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmManager {
	public ApmManager() {
	}

	public static com.zaltatro.common.apm.ApmManager getInstance() {
		return INSTANCE;
	}

	public void recordState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void recordValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setErrorValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setTimeValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void recordParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setEndTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void addExtra(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void markResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markShareStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markUploadDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void putParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void setResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setOptFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void begin(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void submit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public boolean isStarted(com.zaltatro.common.apm.ApmDataEnum apmDataEnum) {
		return false;
	}

	public void setLongValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void setDefaultValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	private static final ApmManager INSTANCE = new ApmManager();
}
