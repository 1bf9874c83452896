/*
 * Loads one page of an activity's newest works through OrganizationNewestOpusListProtocol and
 * reports it through the base loader. Callers choose the sort and page number; the page size is
 * fixed inside this class. The load path uses the protocol's get call and tags success LOAD. The
 * refresh path uses the fetch call and tags it REFRESH. Failures on both paths go to notifyFailure
 * unchanged.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.OrganizationNewestOpusList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.OrganizationNewestOpusListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class NewestOpusLoader extends BaseDataLoader<OrganizationNewestOpusList> {

    private OrganizationNewestOpusListProtocol newestOpusApi;

    public NewestOpusLoader(KtvBaseFragment fragment) {
        super(fragment);
        newestOpusApi = new OrganizationNewestOpusListProtocol(fragment.getActivity());
    }

    public void loadNewestOpus(int activityId, int sort, int pageNum) {
        OrganizationNewestOpusListProtocol.OrganizationNewestOpusListCallback callback = new OrganizationNewestOpusListProtocol.OrganizationNewestOpusListCallback() {
            @Override
            public void onSuccess(OrganizationNewestOpusList organizationNewestOpusList) {
                notifySuccess(organizationNewestOpusList, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Page size is fixed at 18 items per request; sort and pageNum are passed through as
        // given.
        newestOpusApi.getOrganizationNewestOpusList(activityId, sort, 18, pageNum, callback);
    }

    public void refreshNewestOpus(int activityId, int sort, int pageNum) {
        OrganizationNewestOpusListProtocol.OrganizationNewestOpusListCallback callback = new OrganizationNewestOpusListProtocol.OrganizationNewestOpusListCallback() {
            @Override
            public void onSuccess(OrganizationNewestOpusList organizationNewestOpusList) {
                notifySuccess(organizationNewestOpusList, CommandEvent.REFRESH);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Same fixed page size of 18 as the load path, so a refreshed page lines up with loaded
        // pages.
        newestOpusApi.fetchOrganizationNewestOpusList(activityId, sort, 18, pageNum, callback);
    }
}
