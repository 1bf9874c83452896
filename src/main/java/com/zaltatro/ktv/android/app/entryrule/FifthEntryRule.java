package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.ThemeSongLink;

/**
 * Rule 5 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2005 opens what {@link ThemeSongLink} opens.
 */
public class FifthEntryRule extends ThemeSongLink {
}
