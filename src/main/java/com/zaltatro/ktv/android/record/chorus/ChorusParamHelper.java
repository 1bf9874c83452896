package com.zaltatro.ktv.android.record.chorus;

import com.google.gson.Gson;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The player parameters of a chorus take as the text an upload task carries.
 */
public class ChorusParamHelper {

	/** The parameters of {@link ChorusLyricHelper#buildRecordParam} as JSON; "" when none can be built. */
	public static String buildRecordParam(ChorusLyricEntity lyricEntity, long adjust, ChorusOpusInfo opus,
			String recordFile) {
		RecordParam param = ChorusLyricHelper.buildRecordParam(lyricEntity, adjust, opus, recordFile);
		return param == null ? "" : new Gson().toJson(param);
	}
}
