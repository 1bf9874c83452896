package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.MatchAuditionMainLink;

/**
 * Rule 22 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2025 opens what {@link MatchAuditionMainLink} opens.
 */
public class TwentySecondEntryRule extends MatchAuditionMainLink {
}
