package com.zaltatro.ktv.android.app.entryrule;

import com.zaltatro.ktv.android.app.link.InviteSongLink;

/**
 * Rule 9 of the JSON entrance ({@link com.zaltatro.ktv.android.app.rule.AppRuleDispatcher}): a
 * "kanchangid" of 2010 opens what {@link InviteSongLink} opens.
 */
public class NinthEntryRule extends InviteSongLink {
}
