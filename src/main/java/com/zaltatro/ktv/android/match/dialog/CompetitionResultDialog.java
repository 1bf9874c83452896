package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;

/**
 * The result of one competition (win, loss or draw with the star change), shown on the match
 * detail page; it stays until the user closes it, so it is shown again on resume.
 */
public class CompetitionResultDialog extends MatchResultDialog {

    public CompetitionResultDialog(Context context) {
        super(context);
    }
}
