package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.JudgesMainLink;

/**
 * Rule 15 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2017 opens what {@link JudgesMainLink} opens.
 */
public class FifteenthEntryRule extends JudgesMainLink {
}
