package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.JudgeKCardCenterLink;

/**
 * Rule 18 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2021 opens what {@link JudgeKCardCenterLink} opens.
 */
public class EighteenthEntryRule extends JudgeKCardCenterLink {
}
