/*
 * Loads a user's opus list through OpusListProtocol and feeds the outcome into the
 * ProtocolDataLoader base. Success goes to deliverResult with ProtocolDataResult.SUCCESS, and
 * failure goes to deliverError with the code, message and error, so subscribers of the base loader
 * receive either one.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.ktv.android.common.loader.ProtocolDataLoader;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;

public class OpusListPresenter extends ProtocolDataLoader<SGetOpusList_V2> {
    public OpusListPresenter(AbsFrameworkFragment fragment) {
        super(fragment);
    }

    /**
     * Uses the fragment's activity to build the protocol and narrows the user id to int. It passes
     * the page number and a fixed 30. onPageChanged does nothing, so each page must be fetched by
     * calling this method directly.
     */
    public void requestOpus(long userId, int pageNum) {
        new OpusListProtocol(fragment.getActivity()).requestOpusList(
                (int) userId,
                pageNum,
                30,
                new OpusListProtocol.OpusListCallback() {
                    @Override
                    public void success(SGetOpusList_V2 data) {
                        OpusListPresenter.this.deliverResult(data, ProtocolDataResult.SUCCESS);
                    }

                    @Override
                    public void fail(int code, String msg, ProtocolError error) {
                        OpusListPresenter.this.deliverError(code, msg, error);
                    }
                });
    }

    public void onPageChanged(int pageIndex) {
        // no-op
    }
}
