/*
 * Searches chorus opuses one page at a time. execute adds the keyword, page, page size, sort type
 * and search type as parameters, then requests the address under the chorus-search key and parses
 * the answer as a SearchOpusResultList. The result goes to the caller's Callback through onSuccess
 * and a failure through onFail. A null callback is allowed: the request still runs and its outcome
 * is discarded.
 */
package com.zaltatro.ktv.android.protocol.search;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 合唱搜索
 */
public class ChorusSearchRequest extends BaseProtocol {

    public ChorusSearchRequest(Context context) {
        super(context);
    }

    /**
     * Adds nothing to ProtocolListener; it only fixes the result type to SearchOpusResultList.
     */
    public interface Callback extends ProtocolListener<SearchOpusResultList> {
    }

    /**
     * One page of the chorus opuses matching the keyword.
     */
    public void execute(String keyword, int page, int pageSize, int sortType, int searchType, final Callback callback) {
        addParam("keyword", keyword);
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("sortType", sortType);
        addParam("searchType", searchType);
        ConfigKey configKey = KtvConfigKeys.opusUrlSearchChorusOpus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SearchOpusResultList>(SearchOpusResultList.class) {

                    @Override
                    public void onSuccess(SearchOpusResultList result, boolean fromCache) {
                        // fromCache is not forwarded, so the caller cannot tell a cached result
                        // from a fresh one.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
