package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

/**
 * The row data of a loaded lyric, as the record pages draw it.
 */
public class LyricDataConverter {

	/** The lyric data the loader gave, or null when it gave something else. */
	public static LyricData convert(Object lyric) {
		return RowIndexCalculator.parse(lyric);
	}
}
