package com.zaltatro.ktv.android.sendgift.ui;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.dto.sing.gift.BigGift;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the saved big-gift list (as {@link com.zaltatro.ktv.android.common.helper.JsonHelper}
 * wrote it) back into gifts; entries that do not parse are skipped.
 */
public class BigGiftJsonParser {

	private static final Gson GSON = new Gson();

	private BigGiftJsonParser() {
	}

	public static void parse(List<BigGift> into, JSONArray array) {
		if (into == null || array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			try {
				BigGift gift = GSON.fromJson(item.toString(), BigGift.class);
				if (gift != null) {
					into.add(gift);
				}
			} catch (JsonSyntaxException e) {
				// a damaged entry is left out
			}
		}
	}
}
