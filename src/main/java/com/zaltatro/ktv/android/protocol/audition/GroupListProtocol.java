/*
 * Loads the groups of an activity. loadGroupList adds the activity id as a parameter and executes
 * the request at the URL configured for the group-list key. JsonEntityCallback parses the reply
 * into a GroupList, which is handed to the caller's GroupListCallback. The class also turns on
 * caching and network access through two overrides.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.GroupList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GroupListProtocol extends BaseProtocol {
	
	public GroupListProtocol(Context context) {
		super(context);
	}

	public interface GroupListCallback extends ProtocolListener<GroupList> {
	}
	
	/**
	 * 注释：根据活动Id加变唱区数据
	 * @param activityId
	 * @param callback
	 */
	public void loadGroupList (int activityId,
			final GroupListCallback callback) {
		addParam("activityId", activityId);
		ConfigKey key_url = AuditionConfigKeys.GROUP_LIST;
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),
				new JsonEntityCallback<GroupList>(GroupList.class) {
					@Override
					public void onParsed(GroupList result, boolean isTransmit) {
						// A null callback is allowed; the parsed result and any failure details
						// are then dropped.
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

	/**
	 * Both overrides return a constant true, whatever activity id was requested.
	 */
	@Override
	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected boolean isNetworkAllowed() {
		return true;
	}

}
