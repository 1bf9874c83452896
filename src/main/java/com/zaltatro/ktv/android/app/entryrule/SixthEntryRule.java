package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.ParamIdLink;

/**
 * Rule 6 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2006 opens what {@link ParamIdLink} opens.
 */
public class SixthEntryRule extends ParamIdLink {
}
