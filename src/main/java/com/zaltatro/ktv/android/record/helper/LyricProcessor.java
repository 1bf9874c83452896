package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.b.ChorusRecordDepartHelper;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * Splits a song's lyric into the parts of a chorus the user starts: by the song's part tags when
 * it has them, else into parts of a number of sentences each.
 */
public class LyricProcessor {

    private static final LyricProcessor INSTANCE = new LyricProcessor();

    public static LyricProcessor getInstance() {
        return INSTANCE;
    }

    private LyricProcessor() {
    }

    private KtvPlayerInfoEntity player(int userId, int sex) {
        KtvPlayerInfoEntity player = new KtvPlayerInfoEntity();
        player.setPlayerId(userId);
        player.sex = sex;
        return player;
    }

    /** Parts by the tags; null without lyric or tags. */
    public ArrayList<ChorusRecordDepartEntity> buildDepartList(LyricData lyricData, ChorusLyricEntity tags, int userId, int sex) {
        return ChorusRecordDepartHelper.getInstance().buildDepartsFromTags(lyricData, tags, player(userId, sex), sex);
    }

    /** Parts of the given number of sentences each, sung in turns. */
    public ArrayList<ChorusRecordDepartEntity> buildDepartList(LyricData lyricData, int userId, int sex, int sentenceCount) {
        return ChorusRecordDepartHelper.getInstance().buildDepartsByCount(lyricData, player(userId, sex), sex, sentenceCount);
    }
}
