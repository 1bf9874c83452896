package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.WholeInviteSongLink;

/**
 * Rule 10 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2011 opens what {@link WholeInviteSongLink} opens.
 */
public class TenthEntryRule extends WholeInviteSongLink {
}
