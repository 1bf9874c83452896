package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.ChorusMainLink;

/**
 * Rule 13 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2015 opens what {@link ChorusMainLink} opens.
 */
public class ThirteenthEntryRule extends ChorusMainLink {
}
