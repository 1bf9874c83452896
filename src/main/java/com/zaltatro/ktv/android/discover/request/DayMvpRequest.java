/*
 * Loads the day MVP list for one year and day through a protocol object and reports the outcome
 * through the loader base: a parsed RespDayMvpList goes to onDataLoaded with the default loader
 * type, while a failure passes its code, message and error on to onLoadFailed.
 */
package com.zaltatro.ktv.android.discover.request;

import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.LoaderConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.mvp.DayMvpListProtocol;

public class DayMvpRequest extends BaseDataLoader<RespDayMvpList> {
    private DayMvpListProtocol requester;

    public DayMvpRequest(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void loadDayMvp(int year, int day) {
        // The protocol is built once, from the fragment's context at the first call, and is reused
        // by every later load.
        if (requester == null) {
            requester = new DayMvpListProtocol(fragment.getContext());
        }
        DayMvpListProtocol.Callback callback = new DayMvpListProtocol.Callback() {
            @Override
            public void success(Object protocol) {
                onResult((RespDayMvpList) protocol);
            }

            public void onResult(RespDayMvpList data) {
                DayMvpRequest.this.onDataLoaded(data, LoaderConstants.TYPE_DEFAULT);
            }

            @Override
            public void fail(int errCode, String statusMsg, ProtocolError error) {
                DayMvpRequest.this.onLoadFailed(errCode, statusMsg, error);
            }
        };
        requester.requestDayMvpList(1, day, year, callback);
    }
}
