// Stand-in for the host app's com.zaltatro.common.apm.ApmReporter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

/**
 * Each method, static or instance, passes "ApmReporter." plus its own name, the enum and its
 * remaining arguments unchanged to LocalStatRecorder.record, and returns nothing. The static
 * methods are called on the class. The instance methods, from startRate onward, go through
 * getInstance's single object. Several names are overloaded and share one tag, so a record is told
 * apart only by its argument types.
 */
public class ApmReporter {
	public ApmReporter() {
	}

	public static void reportFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportFail", apmDataEnum, text, value, flag);
	}

	public static void reportFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportFailure", apmDataEnum, text, value, flag);
	}

	public static com.zaltatro.common.apm.ApmReporter getInstance() {
		return INSTANCE;
	}

	/**
	 * Shares the "ApmReporter.reportError" tag with the overloads that take an Object or a second
	 * String as the third argument.
	 */
	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportError", apmDataEnum, text, value, flag);
	}

	public static void reportResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportResult", apmDataEnum, text, value, flag);
	}

	/**
	 * Three static report overloads and the instance report(enum, long) all record under the one
	 * "ApmReporter.report" tag.
	 */
	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.report", apmDataEnum, text, value, flag);
	}

	public static void reportServerCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportServerCode", apmDataEnum, text, value, flag);
	}

	public static void reportEmpty(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportEmpty", apmDataEnum, text, value, flag);
	}

	public static void reportOffsetCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportOffsetCode", apmDataEnum, text, value, flag);
	}

	/**
	 * Shares its tag with the overload that takes a second enum, whose record carries two enums,
	 * an int and an Object.
	 */
	public static void reportServerError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.Object obj, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportServerError", apmDataEnum, obj, value, flag);
	}

	public static void reportDataError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportDataError", apmDataEnum, text, value, flag);
	}

	/**
	 * Shares one tag with two other reportNetworkError overloads, which differ only in the types
	 * of their second and fourth arguments.
	 */
	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.Object obj, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetworkError", apmDataEnum, obj, value, flag);
	}

	/**
	 * Shares one tag with two other reportHttpError overloads, one taking a second enum and one
	 * taking a String plus an Object.
	 */
	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.Object obj, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportHttpError", apmDataEnum, obj, value, flag);
	}

	/**
	 * Both enums go into the record in the order given; reportServerFailure and reportNetFailure
	 * follow the same pattern under their own tags.
	 */
	public static void reportHttpFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportHttpFailure", apmDataEnum, apmDataEnum2, value, flag);
	}

	public static void reportServerFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportServerFailure", apmDataEnum, apmDataEnum2, value, flag);
	}

	public static void reportNetFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetFailure", apmDataEnum, apmDataEnum2, value, flag);
	}

	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportHttpError", apmDataEnum, apmDataEnum2, value, obj);
	}

	public static void reportServerError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportServerError", apmDataEnum, apmDataEnum2, value, obj);
	}

	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetworkError", apmDataEnum, apmDataEnum2, value, obj);
	}

	public static void reportOtherError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportOtherError", apmDataEnum, text, value, flag);
	}

	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetworkError", apmDataEnum, text, value, obj);
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportError", apmDataEnum, text, value, obj);
	}

	public static void reportFileError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportFileError", apmDataEnum, text, value, flag);
	}

	public static void reportRequestError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportRequestError", apmDataEnum, text, value, flag);
	}

	public static void reportResponseError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportResponseError", apmDataEnum, text, value, flag);
	}

	public static void reportParseError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportParseError", apmDataEnum, text, value, flag);
	}

	public static void reportLocalError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportLocalError", apmDataEnum, text, value, flag);
	}

	/**
	 * Shares the "ApmReporter.reportErrorCode" tag with the overload whose third argument is an
	 * int code rather than a String.
	 */
	public static void reportErrorCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportErrorCode", apmDataEnum, text, text2, flag);
	}

	public static void reportCheckError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportCheckError", apmDataEnum, text, value, flag);
	}

	public static void reportStep4Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportStep4Error", apmDataEnum, text, value, flag);
	}

	public static void reportCodeError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportCodeError", apmDataEnum, text, text2, flag);
	}

	public static void reportStep1Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportStep1Error", apmDataEnum, text, value, flag);
	}

	public static void reportStep2Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportStep2Error", apmDataEnum, text, value, flag);
	}

	public static void reportStep3Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportStep3Error", apmDataEnum, text, value, flag);
	}

	public static void reportInterrupt(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportInterrupt", apmDataEnum, text, value, flag);
	}

	public static void reportDataFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportDataFail", apmDataEnum, text, value, flag);
	}

	public static void reportNetFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetFail", apmDataEnum, text, value, flag);
	}

	public static void reportSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportSuccess", apmDataEnum, text, value, flag);
	}

	public static void reportNetworkFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetworkFail", apmDataEnum, text, value, flag);
	}

	public static void reportDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportDuration", apmDataEnum, text, value, flag);
	}

	public static void reportFallbackDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportFallbackDuration", apmDataEnum, text, value, flag);
	}

	/**
	 * Shares its tag with the overload taking an Object as the third argument.
	 */
	public static void reportResultCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportResultCode", apmDataEnum, text, value, flag);
	}

	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.report", apmDataEnum, flag);
	}

	public static void send(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.send", apmDataEnum, flag);
	}

	public static void submit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.submit", apmDataEnum, flag);
	}

	public static void reportNetError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportNetError", apmDataEnum, text, value, flag);
	}

	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportHttpError", apmDataEnum, text, obj, flag);
	}

	public static void reportResultError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportResultError", apmDataEnum, text, value, flag);
	}

	public static void reportErrorCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportErrorCode", apmDataEnum, text, value, flag);
	}

	public static void reportStatusCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportStatusCode", apmDataEnum, text, value, flag);
	}

	public static void reportResultCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportResultCode", apmDataEnum, text, obj, flag);
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportError", apmDataEnum, text, text2, flag);
	}

	/**
	 * Shares the "ApmReporter.reportFailure" tag with the int-code overload near the top of the
	 * class.
	 */
	public static void reportFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.reportFailure", apmDataEnum, text, text2, flag);
	}

	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.report", apmDataEnum, text, text2, flag);
	}

	/**
	 * This and every method after it are instance methods, so they need an object, usually
	 * getInstance(), rather than the class name.
	 */
	public void startRate(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.startRate", apmDataEnum, value);
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.addParam", apmDataEnum, text, text2);
	}

	public void markPrepareDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.markPrepareDone", apmDataEnum, value);
	}

	public void markUploadDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.markUploadDone", apmDataEnum, value);
	}

	public void markUploadSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.markUploadSuccess", apmDataEnum, value);
	}

	public void markSubmitStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.markSubmitStart", apmDataEnum, value);
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.setSuccess", apmDataEnum, flag);
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.end", apmDataEnum, value);
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.startRecord", apmDataEnum, value);
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.endRecord", apmDataEnum, value);
	}

	public void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.report", apmDataEnum, value);
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.start", apmDataEnum, flag);
	}

	public void setParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.setParam", apmDataEnum, value);
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.setFlag", apmDataEnum, flag);
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.setValue", apmDataEnum, value);
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.startTiming", apmDataEnum, value);
	}

	public void startStep(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.startStep", apmDataEnum, value);
	}

	public void endStep(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.endStep", apmDataEnum, value);
	}

	/**
	 * Created once when the class loads and returned by every getInstance call.
	 */
	private static final ApmReporter INSTANCE = new ApmReporter();
}
