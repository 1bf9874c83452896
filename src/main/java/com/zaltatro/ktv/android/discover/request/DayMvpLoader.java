/*
 * Requests one page of the daily MVP list through a lazily created protocol helper and reports the
 * outcome through the base loader. Each call builds a new callback: a success result is cast and
 * passed on as network-sourced data, and a failure forwards its code, message and error unchanged.
 */
package com.zaltatro.ktv.android.discover.request;

import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.mvp.DayMvpListProtocol;

/**
 * 每日mvp
 *
 */
public class DayMvpLoader extends BaseDataLoader<RespDayMvpList> {

    /**
     * Created on the first request from the fragment's context and reused by every later one.
     */
    private DayMvpListProtocol requestHelper;

    public DayMvpLoader(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * 请求数据
     */
    public void requestDayMvpList(int loadType, int page) {
        if (requestHelper == null) {
            requestHelper = new DayMvpListProtocol(fragment.getContext());
        }
        DayMvpListProtocol.Callback listener = new DayMvpListProtocol.Callback() {
            @Override
            public void success(Object result) {
                // The result must be a RespDayMvpList; any other type throws ClassCastException
                // here.
                handleList((RespDayMvpList) result);
            }

            public void handleList(final RespDayMvpList listData) {
                notifySuccess(listData, ProtocolDataResult.FROM_NETWORK);
            }

            @Override
            public void fail(int code, String msg, ProtocolError error) {
                notifyFailure(code, msg, error);
            }
        };
        requestHelper.request(1, page, loadType, listener);
    }


}
