/*
 * Loads a page of comments on an opus from the opusCommentListV02Json key. request adds sourceType
 * and then runs loadOpusComments, which adds the opus, page size, last comment id, last time and
 * type; calling loadOpusComments directly sends no sourceType. A non-null success marks the
 * OPUS_COMMENT_LIST APM entry, the same entry getApmDataType returns.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusCommentListProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SGetOpusCommentList> {
	}

	public OpusCommentListProtocol(Context context) {
		super(context);
	}

	/** The comments of a work of the given source (sourceType 1: a short video). */
	public void request(long opusId, int pageSize, long lastCommentId, long lastTime, int type, int sourceType, Callback callback) {
		// Must be added before delegating, because loadOpusComments calls request as soon as it
		// has added its own parameters.
		addParam("sourceType", sourceType);
		loadOpusComments(opusId, pageSize, lastCommentId, lastTime, type, callback);
	}

	public void loadOpusComments(long opusId, int pageSize, long lastCommentId, long lastTime, int type, final Callback callback) {
		addParam("opusId", opusId);
		addParam("pageSize", pageSize);
		addParam("lastCommentId", lastCommentId);
		addParam("lastTime", lastTime);
		addParam("type", type);

		ConfigKey configKey = UrlConfigKeys.opusCommentListV02Json;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<SGetOpusCommentList>(SGetOpusCommentList.class) {
			@Override
			public void onSuccess(SGetOpusCommentList result, boolean changeState) {
				// A null result goes nowhere: neither the APM calls nor callback.onSuccess nor
				// onFail run, so a caller waiting for one of them gets no answer.
				if (result != null) {
					ApmReporter2.getInstance().markResult(ApmDataEnum.OPUS_COMMENT_LIST, true);
					ApmReporter2.getInstance().setValue(ApmDataEnum.OPUS_COMMENT_LIST, -2L);
					if (callback != null)
						callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}

	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.OPUS_COMMENT_LIST;
	}
}
