// Stand-in for the host app's com.zaltatro.common.apm.ApmManager: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

/**
 * Each method hands a tag, the enum and its other arguments unchanged to LocalStatRecorder.record.
 * The tag is "ApmManager." followed by the method's name. Callers reach the methods through the
 * single instance that getInstance returns, and no method returns a value or keeps state of its
 * own.
 */
public class ApmManager {
	public ApmManager() {
	}

	public static com.zaltatro.common.apm.ApmManager getInstance() {
		return INSTANCE;
	}

	public void recordState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.recordState", apmDataEnum, flag);
	}

	public void recordValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.recordValue", apmDataEnum, value);
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setFlag", apmDataEnum, flag);
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setValue", apmDataEnum, value);
	}

	public void setErrorValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setErrorValue", apmDataEnum, value);
	}

	public void setTimeValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setTimeValue", apmDataEnum, value);
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.record", apmDataEnum, value);
	}

	public void recordParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.recordParam", apmDataEnum, text, text2);
	}

	public void setState(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setState", apmDataEnum, flag);
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.end", apmDataEnum, value);
	}

	/**
	 * This overload and the long-valued start below are recorded under the same "ApmManager.start"
	 * tag, so only the type of the last argument tells their records apart.
	 */
	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.start", apmDataEnum, flag);
	}

	public void finish(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.finish", apmDataEnum, value);
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setSuccess", apmDataEnum, flag);
	}

	public void setEndTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setEndTime", apmDataEnum, value);
	}

	public void endTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.endTrace", apmDataEnum, value);
	}

	public void addExtra(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.addExtra", apmDataEnum, text, text2);
	}

	public void markResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.markResult", apmDataEnum, flag);
	}

	public void setTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setTime", apmDataEnum, value);
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.addParam", apmDataEnum, text, obj);
	}

	public void setStartTime(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setStartTime", apmDataEnum, value);
	}

	public void startTrace(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.startTrace", apmDataEnum, value);
	}

	public void markShareStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.markShareStart", apmDataEnum, value);
	}

	public void markUploadDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.markUploadDone", apmDataEnum, value);
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.startRecord", apmDataEnum, value);
	}

	public void markRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.markRecord", apmDataEnum, value);
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.endRecord", apmDataEnum, value);
	}

	public void putParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.putParam", apmDataEnum, text, text2);
	}

	public void setResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setResult", apmDataEnum, flag);
	}

	/**
	 * The tag is shared with the boolean start above; here the recorded value is a long.
	 */
	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.start", apmDataEnum, value);
	}

	public void setOptFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setOptFlag", apmDataEnum, flag);
	}

	public void setDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setDuration", apmDataEnum, value);
	}

	public void begin(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.begin", apmDataEnum, value);
	}

	public void submit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.submit", apmDataEnum, value);
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.startTiming", apmDataEnum, value);
	}

	public void markStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.markStart", apmDataEnum, value);
	}

	public void setLongValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setLongValue", apmDataEnum, value);
	}

	public void setParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setParam", apmDataEnum, text, text2);
	}

	public void setDefaultValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmManager.setDefaultValue", apmDataEnum, value);
	}

	/**
	 * Built once when the class loads. getInstance hands out this object, though the public
	 * constructor still lets callers make others that record the same way.
	 */
	private static final ApmManager INSTANCE = new ApmManager();
}
