package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.ThemeListLink;

/**
 * Rule 4 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2004 opens what {@link ThemeListLink} opens.
 */
public class FourthEntryRule extends ThemeListLink {
}
