package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.AuditionRankLink;

/**
 * Rule 21 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2024 opens what {@link AuditionRankLink} opens.
 */
public class TwentyFirstEntryRule extends AuditionRankLink {
}
