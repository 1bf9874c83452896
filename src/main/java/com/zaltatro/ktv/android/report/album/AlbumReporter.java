/*
 * Keeps static counters behind the class lock: load successes, load failures, albums added and
 * removed, plus a capped list of failure lines. The onX methods forward to the reportX ones, and
 * the getters return the counts or a copy of the list.
 */
package com.zaltatro.ktv.android.report.album;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts album loads and edits. The records stay on the device; nothing is sent.
 */
public class AlbumReporter {
	private static final int MAX_RECORDS = 50;

	private static int successCount;
	private static int failureCount;
	private static int addedCount;
	private static int removedCount;
	private static final List<String> records = new ArrayList<String>();

	public static synchronized void reportLoadSuccess() {
		successCount++;
	}

	public static void onLoadSuccess() {
		reportLoadSuccess();
	}

	public static synchronized void reportLoadFailure(long id, int code, String message, ProtocolError error, int page) {
		failureCount++;
		// A line reads load_fail#id#code#message#page, e.g. load_fail#7#404#null#2 for a null
		// message.
		record("load_fail#" + id + "#" + code + "#" + message + "#" + page);
	}

	public static void onLoadFail(long playerId, int code, String message, ProtocolError error, int page) {
		reportLoadFailure(playerId, code, message, error, page);
	}

	public static synchronized void onAlbumAdded(AlbumInfo album) {
		addedCount++;
	}

	public static synchronized void onAlbumRemoved(AlbumInfo album) {
		removedCount++;
	}

	public static synchronized int getSuccessCount() {
		return successCount;
	}

	public static synchronized int getFailureCount() {
		return failureCount;
	}

	public static synchronized int getAddedCount() {
		return addedCount;
	}

	public static synchronized int getRemovedCount() {
		return removedCount;
	}

	public static synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}

	/**
	 * Called only under the class lock; at 50 entries the oldest is dropped first, so the list
	 * keeps the newest 50.
	 */
	private static void record(String line) {
		if (records.size() >= MAX_RECORDS) {
			records.remove(0);
		}
		records.add(line);
	}
}
