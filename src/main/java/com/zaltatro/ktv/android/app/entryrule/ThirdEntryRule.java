package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.SongMainLink;

/**
 * Rule 3 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2003 opens what {@link SongMainLink} opens.
 */
public class ThirdEntryRule extends SongMainLink {
}
