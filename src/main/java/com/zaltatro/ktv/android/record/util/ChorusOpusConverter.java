package com.zaltatro.ktv.android.record.util;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;

/**
 * A stored chorus opus as the pages pass it on: the chorus info the recording screen takes (see
 * {@link com.zaltatro.ktv.android.record.b.ChorusOpusConverter}).
 */
public class ChorusOpusConverter extends com.zaltatro.ktv.android.record.b.ChorusOpusConverter {

	public static ChorusOpusInfo toChorusOpusInfo(ChorusOpus chorusOpus) {
		return convertToOpusInfo(chorusOpus);
	}
}
