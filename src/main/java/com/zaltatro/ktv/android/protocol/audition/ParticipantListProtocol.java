/*
 * Loads one page of participants for an organization within an activity. loadParticipantList adds
 * the organization id, activity id, page size and page as parameters and executes the request at
 * the participant-list URL. On success it forwards the parsed ParticipantList to the caller's
 * callback; on failure it forwards the error code, message and ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.ParticipantList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ParticipantListProtocol extends BaseProtocol {
	
	public ParticipantListProtocol(Context context) {
		super(context);
	}

	public interface ParticipantListCallback extends ProtocolListener<ParticipantList> {
	}
	
	/**
	 * 注释：根据机构加载参选歌手
	 * @param organizationId
	 * @param activityId
	 * @param pagesize
	 * @param page
	 * @param callback
	 */
	public void loadParticipantList (int organizationId,
			int activityId,
			int pagesize,
			int page,
			final ParticipantListCallback callback) {
		// Every value is sent unchanged, so paging is left entirely to the caller, for example
		// page 2 with a pagesize of 20.
		addParam("organizationId", organizationId);
		addParam("activityId", activityId);
		addParam("pagesize", pagesize);
		addParam("page", page);
		ConfigKey key_url = AuditionConfigKeys.PARTICIPANT_LIST;
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),
				new JsonEntityCallback<ParticipantList>(ParticipantList.class) {
					@Override
					public void onParsed(ParticipantList result, boolean isTransmit) {
						// Both result paths check the callback for null, so passing null makes
						// this a fire-and-forget load.
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage,
							ProtocolError error) {
						if (callback != null) {
							callback.onFail(errorCode, errorMessage, error);
						}
					}
				});
	}
}
