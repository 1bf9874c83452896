/*
 * Shows the judge card center for a link carrying a sender id, a clue card id and a clue card
 * warehouse id. onParams stores present keys in fields. onMatched copies them into a Bundle,
 * clears the fields and then shows the fragment.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;

import java.util.Map;

public class JudgeCardRoute extends KanchangRuleHandler {
	private int sendPlayerId;
	private int clueCardId;
	private int clueCardWarehouseId;

	public JudgeCardRoute() {
		super(2021);
	}

	@Override
	protected void onParams(Map<String, String> map) {
		if (map != null && map.containsKey("sendPlayerId")) {
			sendPlayerId = StringUtils.toInt(map.get("sendPlayerId"), 0);
		}
		if (map != null && map.containsKey("clueCardId")) {
			clueCardId = StringUtils.toInt(map.get("clueCardId"), 0);
		}
		if (map != null && map.containsKey("clueCardWarehouseId")) {
			clueCardWarehouseId = StringUtils.toInt(map.get("clueCardWarehouseId"), 0);
		}
	}

	@Override
	protected void onMatched() {
		Bundle bundle = new Bundle();
		// Non-positive values are written as 0, so a parsed -5 reaches the fragment as 0. Every
		// key is always present in the Bundle.
		if (sendPlayerId > 0)
			bundle.putInt("sendPlayerId", sendPlayerId);
		else
			bundle.putInt("sendPlayerId", 0);

		if (clueCardId > 0)
			bundle.putInt("clueCardId", clueCardId);
		else
			bundle.putInt("clueCardId", 0);

		if (clueCardWarehouseId > 0)
			bundle.putInt("clueCardWarehouseId", clueCardWarehouseId);
		else
			bundle.putInt("clueCardWarehouseId", 0);

		// Clearing after the Bundle is built keeps this link's ids for the fragment. It also stops
		// them from carrying over into a later link that omits a key, since onParams leaves absent
		// keys untouched.
		resetDataRoute();

		FragmentLauncher.showFragment(JudgeKCardCenterFragment.class, bundle);
	}

	private void resetDataRoute() {
		sendPlayerId = 0;
		clueCardId = 0;
		clueCardWarehouseId = 0;
	}
}
