/*
 * Pages through the newest works of an organization within an activity, using page numbers and a
 * page size. getOrganizationNewestOpusList sends a network request and records the page in a
 * field. fetchOrganizationNewestOpusList loads saved data for the same key without updating that
 * field. isCacheable compares the recorded page with 1, so its answer follows the most recent
 * network call on this instance.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取赛区最新表演
 */
public class OrganizationNewestOpusListProtocol extends BaseProtocol {

    public OrganizationNewestOpusListProtocol(Context context) {
        super(context);
    }

    /**
     * Page of the last network request; an int field starts at 0, so isCacheable is false before
     * the first getOrganizationNewestOpusList call.
     */
    private int page;

    public void getOrganizationNewestOpusList(int organizationId, int activityId, int pageSize, int page, final OrganizationNewestOpusListCallback callback) {
        // Recorded first, before any parameter is put or the request is sent, so isCacheable
        // matches this request.
        this.page = page;
        putParam("organizationId", organizationId);
        putParam("activityId", activityId);
        // The key is spelled pagesize here, unlike the pageSize key used by
        // MyCompetitionOpusListProtocol; the fetch method below uses the same spelling.
        putParam("pagesize", pageSize);
        putParam("page", page);
        ConfigKey configKey = AuditionConfigKeys.ORGANIZATION_NEWEST_OPUS_LIST;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<OrganizationNewestOpusList>(OrganizationNewestOpusList.class) {
            @Override
            public void onSuccess(OrganizationNewestOpusList object, boolean fromSaveData) {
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
     * Puts the same parameters but never assigns the page field, so calling it with page 1 does
     * not make isCacheable true.
     */
    public void fetchOrganizationNewestOpusList(int organizationId, int activityId, int pageSize, int page, final OrganizationNewestOpusListCallback callback) {
        putParam("organizationId", organizationId);
        putParam("activityId", activityId);
        putParam("pagesize", pageSize);
        putParam("page", page);
        ConfigKey configKey = AuditionConfigKeys.ORGANIZATION_NEWEST_OPUS_LIST;
        setCallback(new JsonEntityCallback<OrganizationNewestOpusList>(OrganizationNewestOpusList.class) {
            @Override
            public void onSuccess(OrganizationNewestOpusList object, boolean fromSaveData) {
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

    // only the first page is cached
    @Override
    protected boolean isCacheable() {
        // For example, a get with page 1 gives true and a later get with page 2 gives false; here
        // the first page is 1, whereas MyCompetitionOpusListProtocol marks its first page with
        // cursor 0.
        return page == 1;
    }

    public interface OrganizationNewestOpusListCallback extends ProtocolCallback<OrganizationNewestOpusList> {
    }

}
