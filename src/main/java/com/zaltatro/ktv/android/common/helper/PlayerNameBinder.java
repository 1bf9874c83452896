package com.zaltatro.ktv.android.common.helper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.log.UserInfoBinder;

/**
 * Shows a player's nickname in a list row, with the VIP mark beside it (see {@link UserInfoBinder}).
 */
public class PlayerNameBinder extends UserInfoBinder {

	public PlayerNameBinder(Fragment fragment, TextView nameView, View markView) {
		super(fragment, nameView, markView);
	}
}
