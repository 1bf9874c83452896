package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.SingerSongListLink;

/**
 * Rule 7 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2007 opens what {@link SingerSongListLink} opens.
 */
public class SeventhEntryRule extends SingerSongListLink {
}
