package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.MatchMainLink;

/**
 * Rule 14 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2016 opens what {@link MatchMainLink} opens.
 */
public class FourteenthEntryRule extends MatchMainLink {
}
