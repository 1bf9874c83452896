package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.PlayOpusLink;

/**
 * Rule 1 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2001 opens what {@link PlayOpusLink} opens.
 */
public class FirstEntryRule extends PlayOpusLink {
}
