/*
 * Read-only competition settings: four int switches, a volume number for original opus and a
 * mystery Gift. No setter exists, so each switch reads 0 and the gift reads null unless the fields
 * are filled from outside the class.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.gift.Gift;

public class CompetitionConfig {
	private int judgeCanvassSwitch;
	private int judgeLevelSwitch;
	private int maskedSingerSwitch;
	private Gift mysteryGift;
	private int originalOpusSwitch;
	private int originalOpusvolumeNum;

	public int getJudgeCanvassSwitch() {
		return judgeCanvassSwitch;
	}

	public int getJudgeLevelSwitch() {
		return judgeLevelSwitch;
	}

	public int getMaskedSingerSwitch() {
		return maskedSingerSwitch;
	}

	public Gift getMysteryGift() {
		return mysteryGift;
	}

	public int getOriginalOpusSwitch() {
		return originalOpusSwitch;
	}

	public int getOriginalOpusvolumeNum() {
		return originalOpusvolumeNum;
	}
}
