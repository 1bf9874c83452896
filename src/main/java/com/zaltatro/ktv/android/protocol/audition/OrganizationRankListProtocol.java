/*
 * Loads one page of an organization ranking for a group within an activity.
 * loadOrganizationRankList adds the group, activity, page size and page as parameters and executes
 * the request at the organization-rank-list URL. The parsed OrganizationRankList, or the failure
 * details, goes to the callback. Unlike the organization list, this class overrides neither the
 * caching flag nor the network flag.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.OrganizationRankList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OrganizationRankListProtocol extends BaseProtocol {
	
	public OrganizationRankListProtocol(Context context) {
		super(context);
	}

	public interface OrganizationRankListCallback extends ProtocolListener<OrganizationRankList> {
	}
	
	public void loadOrganizationRankList (int groupId,
			int activityId,
			int pagesize,
			int page,
			final OrganizationRankListCallback callback) {
		// All four values are sent as given, with no check on the page or page size.
		addParam("groupId", groupId);
		addParam("activityId", activityId);
		addParam("pagesize", pagesize);
		addParam("page", page);
		ConfigKey key_url = AuditionConfigKeys.ORGANIZATION_RANK_LIST;
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),
				new JsonEntityCallback<OrganizationRankList>(OrganizationRankList.class) {
					@Override
					public void onParsed(OrganizationRankList result, boolean isTransmit) {
						// A null callback is tolerated; the outcome is then discarded.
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
