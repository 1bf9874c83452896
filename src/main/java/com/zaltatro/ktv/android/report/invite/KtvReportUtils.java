package com.zaltatro.ktv.android.report.invite;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the answers given to song invites. The records stay on the device; nothing is sent.
 */
public class KtvReportUtils {
	private static final int MAX_RECORDS = 50;
	private static KtvReportUtils instance;

	private final List<String> records = new ArrayList<String>();

	public static synchronized KtvReportUtils getInstance() {
		if (instance == null) {
			instance = new KtvReportUtils();
		}
		return instance;
	}

	public synchronized void reportInvite(int type, long inviteId, long opusId, int extra, String reason) {
		if (records.size() >= MAX_RECORDS) {
			records.remove(0);
		}
		records.add(type + "#" + inviteId + "#" + opusId + "#" + extra + "#" + reason);
	}

	public synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}
}
