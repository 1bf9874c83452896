package com.zaltatro.ktv.android.sendgift.help;

import com.zaltatro.dto.sing.gift.BigGift;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads big gifts (their animation packs) from JSON arrays: the server's list and the list kept
 * locally. Entries that are not objects are skipped; a null array adds nothing.
 */
public class BigGiftParser {

	/** The big gift list as the server answers it. */
	public static void parseBigGiftList(List<BigGift> out, JSONArray array) {
		parseGiftList(out, array);
	}

	/** Adds the gifts of the array to the list. */
	public static void parseGiftList(List<BigGift> out, JSONArray array) {
		if (out == null || array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			BigGift gift = new BigGift();
			gift.bigGiftId = obj.optInt("bigGiftId");
			gift.bigGiftUrl = obj.optString("bigGiftUrl", null);
			gift.bigGiftVersion = obj.optInt("bigGiftVersion");
			gift.bigGiftLowPack = obj.optString("bigGiftLowPack", null);
			gift.bigGiftMiddlePack = obj.optString("bigGiftMiddlePack", null);
			gift.bigGiftHighPack = obj.optString("bigGiftHighPack", null);
			gift.canPlay = obj.optBoolean("canPlay", false);
			gift.svgaMovieEntityFilePath = obj.optString("svgaMovieEntityFilePath", null);
			gift.svgaExtraDatasFilePath = obj.optString("svgaExtraDatasFilePath", null);
			gift.dropFrameInterval = obj.optInt("dropFrameInterval");
			gift.type = obj.optInt("type");
			out.add(gift);
		}
	}
}
