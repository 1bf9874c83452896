package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.OpusLink;

/**
 * Rule 2 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2002 opens what {@link OpusLink} opens.
 */
public class SecondEntryRule extends OpusLink {
}
