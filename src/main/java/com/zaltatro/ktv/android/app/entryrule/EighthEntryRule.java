package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.RecordRoomLink;

/**
 * Rule 8 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2008 opens what {@link RecordRoomLink} opens.
 */
public class EighthEntryRule extends RecordRoomLink {
}
