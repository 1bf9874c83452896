package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.LiveRoomLink;

/**
 * Rule 17 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2020 opens what {@link LiveRoomLink} opens.
 */
public class SeventeenthEntryRule extends LiveRoomLink {
}
