/*
 * Runs an organization search through OrgSearchListProtocol and reports the OrgSearchList through
 * the base loader. It has only a load path, so every success is tagged CommandEvent.LOAD, and
 * failures go to notifyFailure unchanged.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.OrgSearchList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.OrgSearchListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class OrgSearchLoader extends BaseDataLoader<OrgSearchList> {

    private OrgSearchListProtocol orgSearchApi;

    public OrgSearchLoader(KtvBaseFragment fragment) {
        super(fragment);
        orgSearchApi = new OrgSearchListProtocol(fragment.getActivity());
    }

    /**
     * The keyword is an int and is handed to the protocol as is; nothing here checks its value.
     */
    public void loadOrgSearch(int keyword) {
        OrgSearchListProtocol.OrgSearchListCallback callback = new OrgSearchListProtocol.OrgSearchListCallback() {
            @Override
            public void onSuccess(OrgSearchList orgSearchList) {
                notifySuccess(orgSearchList, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        orgSearchApi.getOrgSearchList(keyword, callback);
    }
}
