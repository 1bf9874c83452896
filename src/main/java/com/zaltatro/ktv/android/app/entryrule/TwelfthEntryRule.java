package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.InviteSongRoomLink;

/**
 * Rule 12 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2013 opens what {@link InviteSongRoomLink} opens.
 */
public class TwelfthEntryRule extends InviteSongRoomLink {
}
