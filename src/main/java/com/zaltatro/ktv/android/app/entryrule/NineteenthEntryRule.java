package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.AuditionRadioLink;

/**
 * Rule 19 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2022 opens what {@link AuditionRadioLink} opens.
 */
public class NineteenthEntryRule extends AuditionRadioLink {
}
