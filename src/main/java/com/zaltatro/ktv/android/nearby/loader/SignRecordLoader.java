/*
 * Fetches one group's sign-in record through OpusSignRecordProtocol. It reports the result to
 * BaseLoader tagged LOAD, or passes the failure code, message and error through unchanged. The
 * protocol instance is built once per loader.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.GetOpusSignRecord;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.OpusSignRecordProtocol;
import com.zaltatro.ktv.android.protocol.nearby.OpusSignRecordProtocol.OpusSignRecordCallback;

public class SignRecordLoader extends BaseLoader<GetOpusSignRecord> {

    private OpusSignRecordProtocol request;

    public SignRecordLoader(KtvBaseFragment fragment) {
        super(fragment);
        request = new OpusSignRecordProtocol(fragment.getActivity());
    }

    public void loadSignRecord(long tangId) {
        OpusSignRecordCallback callback = new OpusSignRecordCallback() {
            @Override
            public void onSuccess(GetOpusSignRecord reuslt) {
                // This loader only ever uses the LOAD tag, even though its request sends no
                // location.
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        request.loadOpusSignRecord(tangId, callback);
    }

}
