// Stand-in for the host app's com.zaltatro.common.apm.ApmReporter (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmReporter {
	public ApmReporter() {
	}

	public static void reportFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static com.zaltatro.common.apm.ApmReporter getInstance() {
		return INSTANCE;
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportResult(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportServerCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportEmpty(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportOffsetCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportServerError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportDataError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportHttpFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
	}

	public static void reportServerFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
	}

	public static void reportNetFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, boolean flag) {
	}

	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
	}

	public static void reportServerError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
	}

	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, com.zaltatro.common.apm.ApmDataEnum apmDataEnum2, int value, java.lang.Object obj) {
	}

	public static void reportOtherError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportNetworkError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, java.lang.Object obj) {
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, java.lang.Object obj) {
	}

	public static void reportFileError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportRequestError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportResponseError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportParseError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportLocalError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportErrorCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
	}

	public static void reportCheckError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportStep4Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportCodeError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
	}

	public static void reportStep1Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportStep2Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportStep3Error(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportInterrupt(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportDataFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportNetFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportNetworkFail(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportFallbackDuration(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportResultCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public static void send(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public static void submit(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public static void reportNetError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportHttpError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj, boolean flag) {
	}

	public static void reportResultError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportErrorCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportStatusCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
	}

	public static void reportResultCode(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj, boolean flag) {
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
	}

	public static void reportFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
	}

	public static void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
	}

	public void startRate(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
	}

	public void markPrepareDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void markUploadDone(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void markUploadSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void markSubmitStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void report(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void setValue(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void startStep(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void endStep(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	private static final ApmReporter INSTANCE = new ApmReporter();
}
