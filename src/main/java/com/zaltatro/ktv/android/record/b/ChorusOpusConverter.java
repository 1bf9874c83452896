/*
 * Maps a ChorusOpus into a new ChorusOpusInfo for the recording flow. convert, toRecordParam and
 * convertToOpusInfo give the same result, and a null input yields null.
 */
package com.zaltatro.ktv.android.record.b;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;

public class ChorusOpusConverter {

    public static ChorusOpusInfo convert(ChorusOpus chorusOpus) {
        return convertToOpusInfo(chorusOpus);
    }

    /** The chorus to sing over, as the recording screen's record parameter. */
    public static ChorusOpusInfo toRecordParam(ChorusOpus chorusOpus) {
        return convertToOpusInfo(chorusOpus);
    }

    public static ChorusOpusInfo convertToOpusInfo(ChorusOpus chorusOpus) {
        if (chorusOpus == null) {
            return null;
        }
        ChorusOpusInfo chorusOpusInfo = new ChorusOpusInfo();
        // The chorus partner's id, avatar, nickname and sex are wrapped in a new PlayerBase, which
        // becomes the info's chorus player.
        PlayerBase playerBase = new PlayerBase();
        playerBase.setPlayerId(chorusOpus.getPlayerId());
        playerBase.setHeadImg(chorusOpus.getHeadImg());
        playerBase.setNickname(chorusOpus.getNickname());
        playerBase.setSex(chorusOpus.getSex());
        chorusOpusInfo.setChorusPlayer(playerBase);
        chorusOpusInfo.setOpusId(chorusOpus.getOpusId());
        chorusOpusInfo.setSongHash(chorusOpus.getSongHash());
        chorusOpusInfo.setOpusName(chorusOpus.getOpusName());
        chorusOpusInfo.setOpusHash(chorusOpus.getOpusHash());
        chorusOpusInfo.setSongId(chorusOpus.getSongId());
        chorusOpusInfo.setVocalOpusHash(chorusOpus.getVocalOpusHash());
        // The source's voice file size is stored as the vocal opus size; the other fields carry
        // over under matching names.
        chorusOpusInfo.setVocalOpusSize(chorusOpus.getVoiceFileSize());
        chorusOpusInfo.setOpusParentId(chorusOpus.getOpusParentId());
        chorusOpusInfo.setPitch(chorusOpus.getPitch());
        chorusOpusInfo.setSentenceScore(chorusOpus.getSentenceScore());
        chorusOpusInfo.setSoundEffects(chorusOpus.getSoundEffects());
        return  chorusOpusInfo;
    }
}
