/*
 * Loads one page of organizations for a group within an activity. loadOrganizationList records the
 * page number in a field and adds the group, activity, page size and page as parameters. It then
 * executes the request at the organization-list URL, and the reply is parsed into an
 * OrganizationList and passed to the callback. isCacheable reads the recorded page, so whether
 * caching applies depends on which page was last requested.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.OrganizationList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OrganizationListProtocol extends BaseProtocol {
	/**
	 * Page of the most recent loadOrganizationList call; it is zero until the first call.
	 */
	private int page;
	
	public OrganizationListProtocol(Context context) {
		super(context);
	}

	public interface OrganizationListCallback extends ProtocolListener<OrganizationList> {
	}
	
	/**
	 * 注释：组织活动机构
	 * @param groupId
	 * @param activityId
	 * @param pagesize
	 * @param page
	 * @param callback
	 */
	public void loadOrganizationList (int groupId,
										int activityId,
										int pagesize,
										int page,
										final OrganizationListCallback callback) {
		// The page is stored before execute runs, so isCacheable sees the page of this request.
		this.page = page;
		addParam("groupId", groupId);
		addParam("activityId", activityId);
		addParam("pagesize", pagesize);
		addParam("page", page);
		ConfigKey key_url = AuditionConfigKeys.ORGANIZATION_LIST;
		super.execute(
				key_url,
				ConfigKeyHelper.getUrl(key_url),
				new JsonEntityCallback<OrganizationList>(OrganizationList.class) {
					@Override
					public void onParsed(OrganizationList result, boolean isTransmit) {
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
	
	@Override
	protected boolean isCacheable() {
		// Only the first page is cacheable: page 1 gives true, while page 2 or page 0 gives false.
		return page == 1;
	}
	
	protected boolean isNetworkAllowed() {
		return true;
	}
}
