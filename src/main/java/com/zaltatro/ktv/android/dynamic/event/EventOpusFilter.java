/*
 * Returns a new list holding, in order, the entries whose isNeedHide() is false; an input that
 * CollectionUtils.isEmpty reports as empty gives an empty list, and the result is never null.
 */
package com.zaltatro.ktv.android.dynamic.event;

import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤被屏蔽的歌曲
 */
public class EventOpusFilter {
    public static List<EventOpusInfo> filter(List<EventOpusInfo> list) {
        List<EventOpusInfo> opusInfos = new ArrayList<EventOpusInfo>();
        if (!CollectionUtils.isEmpty(list)) {
            for (EventOpusInfo info : list) {
                if(!info.isNeedHide()){
                    opusInfos.add(info);
                }
            }
        }
        return opusInfos;
    }

}
