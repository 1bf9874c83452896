package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.SongDetailLink;

/**
 * Rule 11 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2012 opens what {@link SongDetailLink} opens.
 */
public class EleventhEntryRule extends SongDetailLink {
}
