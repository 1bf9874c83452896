/*
 * Queries one page of the daily MVP list, optionally filtered by an enter value, and relays the
 * RespDayMvpList or failure to a DayMvpCallback. queryDayMvp records the requested page, which
 * isFirstPage and isCacheEnabled read afterwards. As a result, caching is on only while the last
 * requested page is 1.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class DayMvpProtocol extends BaseProtocol {

    public DayMvpProtocol(Context context) {
        super(context);
    }

    /**
     * Page number of the latest queryDayMvp call; it stays 0 until the first call, so both page
     * checks report false before then.
     */
    private int currentPage;

    /**
     * 查询每日Mvp的列表
     */
    public void queryDayMvpByEnter(int enter, int pageSize, final int page, final DayMvpCallback callback) {
        // Adds the enter parameter and then delegates, so the page bookkeeping in queryDayMvp
        // still runs for this path.
        addParam("enter", enter);
        queryDayMvp(pageSize, page, callback);
    }

    /**
     * 查询每日Mvp的列表
     */
    public void queryDayMvp(int pageSize, final int page, final DayMvpCallback callback) {
        addParam("pageSize", pageSize);
        addParam("page", page);
        // Stored so the page checks follow this request: page 1 makes isCacheEnabled true, while
        // page 2 makes it false.
        currentPage = page;

        ConfigKey keys = KtvConfigKeys.competitionUrlGetDayMvpListV2;
        // The callback is passed to request as its last argument as well as being called from the
        // handler.
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<RespDayMvpList>(RespDayMvpList.class) {
            @Override
            public void onSuccess(RespDayMvpList result, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        }, callback);
    }

    /**
     * True only for page 1; any other value, including the initial 0, gives false.
     */
    protected boolean isFirstPage() {
        return currentPage == 1;
    }

    @Override
    protected boolean isCacheEnabled() {
        return currentPage == 1;
    }

    public interface DayMvpCallback extends ProtocolCallback<RespDayMvpList> {
    }
}
