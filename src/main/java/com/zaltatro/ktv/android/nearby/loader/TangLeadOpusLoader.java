/*
 * Fetches pages of a group's lead opus info through TangLeadOpusProtocol and reports them to
 * BaseLoader. Each result is tagged LOAD, and the loader overrides the success type so that
 * BaseLoader sees these results as lead-opus info. Failures pass their code, message and error
 * through unchanged.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangLeadOpusProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangLeadOpusProtocol.TangLeadOpusCallback;

public class TangLeadOpusLoader extends BaseLoader<GetTangLeadOpusInfo> {

    private TangLeadOpusProtocol request;

    public TangLeadOpusLoader(KtvBaseFragment fragment) {
        super(fragment);
        request = new TangLeadOpusProtocol(fragment.getActivity());
    }

    /** Its answers are read as lead-opus info events. */
    @Override
    protected int getSuccessType() {
        return CommandEvent.TYPE_GET_TANG_LEAD_OPUS_INFO;
    }

    public void loadTangLeadOpus(int page, long tangId) {
        TangLeadOpusCallback callback = new TangLeadOpusCallback() {
            @Override
            public void onSuccess(GetTangLeadOpusInfo reuslt) {
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // Sends a fixed count of 20 with the page number and group id. The argument order here is
        // page, 20, tangId.
        request.loadTangLeadOpus(page, 20, tangId, callback);
    }

}
