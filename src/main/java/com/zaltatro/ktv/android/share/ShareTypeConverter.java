/*
 * Maps a record type code to a share type number by comparing it with each RecordType code in turn
 * and returning the first match. A code of -1 maps to 7 and any other unmatched code maps to 0, so
 * CHORUS gives 3 and an unknown code gives 0.
 */
package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.record.entity.RecordType;

/**
 * 属性值转换工具类
 */
public class ShareTypeConverter {

	/**
	 * RecordType转shareType
	 */
	public static int toShareType(int recordType) {
		if (recordType == RecordType.CHORUS.getCode())
			return 3;
		if (recordType == RecordType.QINGCHANG.getCode())
			return 4;
		if (recordType == RecordType.MATCH.getCode())
			return 10;
		if (recordType == RecordType.AUDITIONS.getCode())
			return 11;
		if (recordType == RecordType.INVITE_SONG.getCode())
			return 5;
		if (recordType == RecordType.PART_RECORD.getCode())
			return 6;
		if (recordType == RecordType.GAME.getCode())
			return 8;
		if (recordType == RecordType.STARCHORUS.getCode()) {
			return 9;
		}
		if (recordType == -1) {
			return 7;
		}

		return 0;
	}

}
