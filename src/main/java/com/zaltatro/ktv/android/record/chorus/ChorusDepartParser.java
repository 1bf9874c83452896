package com.zaltatro.ktv.android.record.chorus;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.b.ChorusRecordDepartHelper;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * Works out the parts of a chorus take from the opus' part tags: the lines tagged for the user's
 * sex (or number) are the user's, the partner's are the other's.
 */
public class ChorusDepartParser {

    private static final ChorusDepartParser INSTANCE = new ChorusDepartParser();

    public static ChorusDepartParser getInstance() {
        return INSTANCE;
    }

    private ChorusDepartParser() {
    }

    /**
     * @return the parts, or null without lyric or tags
     */
    public ArrayList<ChorusRecordDepartEntity> parse(LyricData lyricData, ChorusLyricEntity tags, int userSex, int partnerSex) {
        KtvPlayerInfoEntity partner = new KtvPlayerInfoEntity();
        partner.sex = partnerSex;
        return ChorusRecordDepartHelper.getInstance().buildDepartsFromTags(lyricData, tags, partner, userSex);
    }
}
