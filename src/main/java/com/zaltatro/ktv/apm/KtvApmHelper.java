/*
 * Holds at most one Record per ApmDataEnum kind in a single static map. startRecord replaces a
 * kind's record with a fresh one stamped with elapsedRealtime and a key; later calls fill that
 * same record, and endRecord stamps the end time only when its key matches. Calls on a kind that
 * was never started create an empty record lazily. Map access goes through synchronized static
 * methods, and the shorter reportFail delegates to one of them.
 */
package com.zaltatro.ktv.apm;

import android.os.SystemClock;

import com.zaltatro.common.apm.ApmDataEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Performance records of the module (timings, parameters, results, failures), kept locally per
 * record kind; nothing is sent.
 */
public class KtvApmHelper {
	/**
	 * A HashMap is not thread-safe, so it is touched only from synchronized methods.
	 */
	private static final Map<ApmDataEnum, Record> records = new HashMap<ApmDataEnum, Record>();

	/**
	 * One record: start and end time, its parameters and its outcome.
	 */
	public static class Record {
		public long startTime;
		public long endTime;
		/**
		 * Pairs endRecord with the startRecord that made this record.
		 */
		public long key;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/**
		 * Null until a result or failure is reported.
		 */
		public Boolean success;
		public String errorType;
		public int errorCode;
		public String page;
	}

	protected KtvApmHelper() {
	}

	/**
	 * Only called with the class lock held; it creates the record when a kind has none yet.
	 */
	private static Record record(ApmDataEnum type) {
		Record record = records.get(type);
		if (record == null) {
			record = new Record();
			records.put(type, record);
		}
		return record;
	}

	public static synchronized void startRecord(ApmDataEnum type, long key) {
		// Replaces any earlier record of this kind, dropping its params and outcome.
		Record record = new Record();
		record.key = key;
		record.startTime = SystemClock.elapsedRealtime();
		records.put(type, record);
	}

	public static synchronized void putParam(ApmDataEnum type, String name, String value) {
		record(type).params.put(name, value);
	}

	public static synchronized void reportResult(ApmDataEnum type, boolean success) {
		record(type).success = success;
	}

	/**
	 * A one-shot record: its outcome and its value (as parameter "para").
	 */
	public static synchronized void report(ApmDataEnum type, boolean success, String value) {
		Record record = record(type);
		record.params.put("para", value);
		record.success = success;
	}

	public static void reportFail(ApmDataEnum type, String errorType, int errorCode, boolean withPage) {
		reportFail(type, errorType, errorCode, withPage, null);
	}

	public static synchronized void reportFail(ApmDataEnum type, String errorType, int errorCode, boolean withPage,
			String page) {
		Record record = record(type);
		record.success = false;
		record.errorType = errorType;
		record.errorCode = errorCode;
		record.page = withPage ? page : null;
	}

	public static synchronized void endRecord(ApmDataEnum type, long key) {
		Record record = record(type);
		// If startRecord(type, 7) is followed by startRecord(type, 8), then endRecord(type, 7)
		// leaves the newer record's endTime at 0.
		if (record.key == key) {
			record.endTime = SystemClock.elapsedRealtime();
		}
	}

	public static synchronized Record getRecord(ApmDataEnum type) {
		// Returns the stored record itself, or null for a kind never touched.
		return records.get(type);
	}

	/**
	 * Memory state of the process, added to class-loading failure reports.
	 */
	public static String collectDebugInfo() {
		Runtime runtime = Runtime.getRuntime();
		// Runtime reports these values in bytes.
		return "max:" + runtime.maxMemory() + ",total:" + runtime.totalMemory() + ",free:" + runtime.freeMemory();
	}
}
