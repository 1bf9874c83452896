/*
 * Loads the finalist works of an organization within an activity, either over the network with
 * getOrganizationFinalistOpusList or from saved data with fetchOrganizationFinalistOpusList. Both
 * put organizationId and activityId, use the ORGANIZATION_FINALIST_OPUS_LIST key and deliver the
 * parsed list or the error to an optional callback. isCacheable is true for every call, and unlike
 * the paged lists this class keeps no state between calls.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.OrganizationFinalistOpusList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 赛区入围作品列表
 */
public class OrganizationFinalistOpusListProtocol extends BaseProtocol {

    public OrganizationFinalistOpusListProtocol(Context context) {
        super(context);
    }

    public void getOrganizationFinalistOpusList(int organizationId, int activityId, final OrganizationFinalistOpusListCallback callback) {
        // No paging parameters are put; each request is identified by the organization and
        // activity IDs alone.
        putParam("organizationId", organizationId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ORGANIZATION_FINALIST_OPUS_LIST;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<OrganizationFinalistOpusList>(OrganizationFinalistOpusList.class) {
            @Override
            public void onSuccess(OrganizationFinalistOpusList object, boolean fromSaveData) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
    }

    /**
     * Makes no network request. setCallback is called before loadSavedData so the loaded data
     * reaches this wrapper, which forwards it to callback.
     */
    public void fetchOrganizationFinalistOpusList(int organizationId, int activityId, final OrganizationFinalistOpusListCallback callback) {
        putParam("organizationId", organizationId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ORGANIZATION_FINALIST_OPUS_LIST;
        setCallback(new JsonEntityCallback<OrganizationFinalistOpusList>(OrganizationFinalistOpusList.class) {
            @Override
            public void onSuccess(OrganizationFinalistOpusList object, boolean fromSaveData) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
        loadSavedData(configKey);
    }

    /**
     * Constant true, since nothing in this class varies between calls.
     */
    protected boolean isCacheable() {
        return true;
    }

    public interface OrganizationFinalistOpusListCallback extends ProtocolCallback<OrganizationFinalistOpusList> {
    }

}
