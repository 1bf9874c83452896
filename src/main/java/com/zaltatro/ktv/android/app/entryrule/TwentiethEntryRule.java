package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.AuditionMainLink;

/**
 * Rule 20 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2023 opens what {@link AuditionMainLink} opens.
 */
public class TwentiethEntryRule extends AuditionMainLink {
}
