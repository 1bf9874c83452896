package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;

/**
 * A downloaded chorus opus (the local record) as the opus info the record pages use; the reverse of
 * what the chorus download stores.
 */
public class ChorusInfoConverter {

	/** Null for a null record. */
	public static ChorusOpusInfo convert(ChorusOpus opus) {
		if (opus == null) {
			return null;
		}
		ChorusOpusInfo info = new ChorusOpusInfo();
		info.setOpusId(opus.getOpusId());
		info.setSongHash(opus.getSongHash());
		info.setOpusName(opus.getOpusName());
		info.setOpusHash(opus.getOpusHash());
		info.setSongId(opus.getSongId());
		info.setVocalOpusHash(opus.getVocalOpusHash());
		info.setVocalOpusSize(opus.getVoiceFileSize());
		info.setOpusParentId(opus.getOpusParentId());
		info.setCreateTime(opus.getCreateTime());
		info.setPitch(opus.getPitch());
		info.setSentenceScore(opus.getSentenceScore());
		info.setSoundEffects(opus.getSoundEffects());
		info.setBitRate(opus.getBitRate());
		PlayerBase player = new PlayerBase();
		player.setPlayerId(opus.getPlayerId());
		player.setNickname(opus.getNickname());
		player.setSex(opus.getSex());
		player.setHeadImg(opus.getHeadImg());
		info.setChorusPlayer(player);
		return info;
	}
}
