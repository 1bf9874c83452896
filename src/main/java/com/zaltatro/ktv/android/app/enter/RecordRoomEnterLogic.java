/*
 * Enters the record room for a song. apply parses song id and chorus flag from the map, and
 * onMatched calls enterRecordRoom on a new RecordRoomFilter built from the application context
 * when the song id is non-zero.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

public class RecordRoomEnterLogic extends TypeRule {

    public RecordRoomEnterLogic() {
        super("1");
    }


    @Override
    protected void apply(Map<String, String> map) {
        songId = StringUtils.parseInt(map.get("songid"), 0);
        isChorus = StringUtils.parseInt(map.get("isChorus"), 0);
        // opusId is read only when isChorus is 1; otherwise it keeps its earlier value, which is 0
        // unless a previous chorus route set it.
        if (isChorus == 1){
            opusId = StringUtils.parseInt(map.get("opusId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        if (songId != 0) {
            new RecordRoomFilter(KGCommonApplication.getContext()).enterRecordRoom(songId,opusId, isChorus, 0, null, null);
        }
    }

    private int songId = 0,isChorus = 0,opusId = 0;
}
