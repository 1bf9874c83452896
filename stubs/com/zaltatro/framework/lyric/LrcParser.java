// Stand-in for the host app's lyric parser (the host app is not part of this project).
package com.zaltatro.framework.lyric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC-like lyric text: lines "[mm:ss.xx]text" (several time tags may lead one line) and an
 * optional "[offset:ms]" tag. Each row's duration runs to the next row's start (the last row gets
 * {@link #LAST_ROW_MS}); the row's words are its characters, each given an equal share of the row.
 */
public final class LrcParser {
	public static final long LAST_ROW_MS = 5000L;

	private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

	private LrcParser() {
	}

	/** Parses lyric text; null when it holds no timed line. */
	public static LyricData parse(String text) {
		if (text == null) {
			return null;
		}
		long offset = 0;
		List<long[]> order = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		for (String raw : text.split("\\r?\\n")) {
			String line = raw.trim();
			Matcher om = OFFSET.matcher(line);
			if (om.matches()) {
				offset = Long.parseLong(om.group(1));
				continue;
			}
			Matcher m = TIME.matcher(line);
			List<Long> times = new ArrayList<>();
			int end = 0;
			while (m.find() && m.start() == end) {
				long min = Long.parseLong(m.group(1));
				long sec = Long.parseLong(m.group(2));
				long frac = 0;
				if (m.group(3) != null) {
					String f = m.group(3);
					frac = f.length() == 1 ? Long.parseLong(f) * 100 : f.length() == 2 ? Long.parseLong(f) * 10 : Long.parseLong(f);
				}
				times.add(min * 60000L + sec * 1000L + frac);
				end = m.end();
			}
			if (times.isEmpty()) {
				continue;
			}
			String words = line.substring(end).trim();
			for (long t : times) {
				order.add(new long[] { t, texts.size() });
				texts.add(words);
			}
		}
		if (order.isEmpty()) {
			return null;
		}
		Collections.sort(order, (a, b) -> Long.compare(a[0], b[0]));
		int n = order.size();
		long[] begins = new long[n];
		long[] durations = new long[n];
		String[][] rows = new String[n][];
		long[][] wordBegins = new long[n][];
		long[][] wordDurations = new long[n][];
		for (int i = 0; i < n; i++) {
			begins[i] = Math.max(0, order.get(i)[0] - offset);
		}
		for (int i = 0; i < n; i++) {
			durations[i] = i + 1 < n ? Math.max(0, begins[i + 1] - begins[i]) : LAST_ROW_MS;
			String row = texts.get((int) order.get(i)[1]);
			int len = row.codePointCount(0, row.length());
			rows[i] = new String[len];
			wordBegins[i] = new long[len];
			wordDurations[i] = new long[len];
			int k = 0;
			for (int p = 0; p < row.length(); k++) {
				int cp = row.codePointAt(p);
				rows[i][k] = new String(Character.toChars(cp));
				p += Character.charCount(cp);
			}
			for (int w = 0; w < len; w++) {
				wordBegins[i][w] = durations[i] * w / len;
				wordDurations[i][w] = durations[i] * (w + 1) / len - wordBegins[i][w];
			}
		}
		LyricData data = new LyricData();
		data.setRowBeginTimes(begins);
		data.setRowDurations(durations);
		data.setWords(rows);
		data.setWordBeginTimes(wordBegins);
		data.setWordDurations(wordDurations);
		return data;
	}

	/** Reads and parses a lyric file; null when it can't be read or holds no timed line. */
	public static LyricData parseFile(String path) {
		if (path == null) {
			return null;
		}
		try {
			return parse(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
