package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;

import com.zaltatro.dto.sing.match.UserMatchInfo;

/**
 * The monthly "my PK record" popup: star level, PK count, win rate and rank of the user.
 */
public class PkRecordDialog extends MatchResultDialog2 {

	public PkRecordDialog(Context context, UserMatchInfo matchInfo) {
		super(context, matchInfo);
	}
}
