package com.zaltatro.ktv.android.common.helper;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A player's name with the membership badge; see {@link NicknameHelper}.
 */
public class PlayerNameHelper extends NicknameHelper {

	public PlayerNameHelper(Fragment fragment, TextView nameView, ImageView badgeView) {
		super(fragment, nameView, badgeView);
	}

	public void setPlayer(PlayerBase player) {
		bind(player);
	}
}
