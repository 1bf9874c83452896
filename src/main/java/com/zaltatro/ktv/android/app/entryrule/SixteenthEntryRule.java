package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.ZoneAchievementLink;

/**
 * Rule 16 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2018 opens what {@link ZoneAchievementLink} opens.
 */
public class SixteenthEntryRule extends ZoneAchievementLink {
}
