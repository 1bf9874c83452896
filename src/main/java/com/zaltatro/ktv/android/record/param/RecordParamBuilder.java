package com.zaltatro.ktv.android.record.param;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.record.chorus.ChorusLyricHelper;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The player parameters of a chorus take (see {@link ChorusLyricHelper#buildRecordParam}).
 */
public class RecordParamBuilder {

	/** Null when the chorus lyric or the opus is missing. */
	public static RecordParam build(ChorusLyricEntity lyricEntity, long offset, ChorusOpusInfo opus, String destPath) {
		return ChorusLyricHelper.buildRecordParam(lyricEntity, offset, opus, destPath);
	}
}
