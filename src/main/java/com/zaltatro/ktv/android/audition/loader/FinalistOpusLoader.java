/*
 * Loads an organization's finalist list with their works for an activity and panel, prunes
 * unusable entries, then reports the result through the base loader. The load and refresh paths
 * both run filterFinalist on the response before notifySuccess, differing only in the protocol
 * call, get or fetch, and the event tag, LOAD or REFRESH. Failures are passed straight to
 * notifyFailure without filtering.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.OrganizationFinalistItem;
import com.zaltatro.dto.sing.audition.OrganizationFinalistOpusList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.OrganizationFinalistOpusListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

public class FinalistOpusLoader extends BaseDataLoader<OrganizationFinalistOpusList> {

    private OrganizationFinalistOpusListProtocol finalistApi;

    public FinalistOpusLoader(KtvBaseFragment fragment) {
        super(fragment);
        finalistApi = new OrganizationFinalistOpusListProtocol(fragment.getActivity());
    }

    public void loadFinalistOpus(int activityId, final int panelId) {
        OrganizationFinalistOpusListProtocol.OrganizationFinalistOpusListCallback callback = new OrganizationFinalistOpusListProtocol.OrganizationFinalistOpusListCallback() {
            @Override
            public void onSuccess(OrganizationFinalistOpusList organizationFinalistOpusList) {
                // Filtering runs before notifying, so listeners only ever see the pruned list; the
                // response object itself is changed.
                filterFinalist(organizationFinalistOpusList);
                notifySuccess(organizationFinalistOpusList, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        finalistApi.getOrganizationFinalistOpusList(activityId, panelId, callback);
    }

    public void refreshFinalistOpus(int activityId, final int panelId) {
        OrganizationFinalistOpusListProtocol.OrganizationFinalistOpusListCallback callback = new OrganizationFinalistOpusListProtocol.OrganizationFinalistOpusListCallback() {
            @Override
            public void onSuccess(OrganizationFinalistOpusList organizationFinalistOpusList) {
                // Same pruning as the load path, so a refresh never delivers entries a load would
                // have dropped.
                filterFinalist(organizationFinalistOpusList);
                notifySuccess(organizationFinalistOpusList, CommandEvent.REFRESH);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        finalistApi.fetchOrganizationFinalistOpusList(activityId, panelId, callback);
    }

    // 只保留有作品且有选手信息的入围项
    private void filterFinalist(OrganizationFinalistOpusList organizationFinalistOpusList) {
        // A null response, or one whose finalist list CollectionUtils reports empty, is passed on
        // unchanged.
        if (organizationFinalistOpusList != null && !CollectionUtils.isEmpty(organizationFinalistOpusList.getFinalist()  )) {
            ArrayList<OrganizationFinalistItem> finalist = organizationFinalistOpusList.getFinalist();
            ArrayList<OrganizationFinalistItem> needList = new ArrayList<OrganizationFinalistItem>();
            for (OrganizationFinalistItem organizationFinalistItem:finalist) {
                // Null entries are skipped and never reach the kept list.
                if (organizationFinalistItem == null ) {
                    continue;
                }
                // Example: entries A with two works and a player, B with no works, and C with
                // works but a null player leave only A.
                if (!CollectionUtils.isEmpty(organizationFinalistItem.getOpusList()) && organizationFinalistItem.getPlayer() != null) {
                    needList.add(organizationFinalistItem);
                }
            }
            // The list is replaced by a new one; if no entry qualifies, the finalist becomes an
            // empty list, not null.
            organizationFinalistOpusList.setFinalist(needList);
        }
    }
}
