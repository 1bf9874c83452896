// Stand-in for the host app's statistics sender: records every event locally and sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Keeps the statistics, APM and crash events reported through the host stand-ins, in memory only. */
public final class LocalStatRecorder {
	/** One recorded call: who was called and with what. */
	public static final class Record {
		public final String name;
		public final List<Object> values;
		public final long time;

		Record(String name, Object[] values) {
			this.name = name;
			this.values = values != null ? Collections.unmodifiableList(new ArrayList<>(Arrays.asList(values))) : Collections.emptyList();
			this.time = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return name + values;
		}
	}

	private static final int MAX = 10000;
	private static final List<Record> RECORDS = new ArrayList<>();

	private LocalStatRecorder() {
	}

	public static void record(String name, Object... values) {
		synchronized (RECORDS) {
			if (RECORDS.size() >= MAX) {
				RECORDS.remove(0);
			}
			RECORDS.add(new Record(name, values));
		}
	}

	public static List<Record> getRecords() {
		synchronized (RECORDS) {
			return new ArrayList<>(RECORDS);
		}
	}

	public static void clear() {
		synchronized (RECORDS) {
			RECORDS.clear();
		}
	}
}
