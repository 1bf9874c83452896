/*
 * Fills the keyboard's twelve keys with the digits 0 to 9 in random order, keeping the parent's
 * layout of nine digits, a blank, one digit and a trailing blank.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RandomVirtualKeyboardView extends VirtualKeyboardView {

	public RandomVirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void populateKeys() {
		List<Integer> resultList = new ArrayList<Integer>();

		for (int i = 0; i < 10; i++) {
			resultList.add(new Integer(i));
		}

		Collections.shuffle(resultList);

		for (int i = 0; i < 12; i++) {
			Map<String, String> map;
			map = new HashMap<String, String>();
			if (i < 9) {
				map.put("name", String.valueOf(resultList.get(i)));
			} else if (i == 9) {
				map.put("name", "");
			} else if(i == 10) {
				// The tenth shuffled digit takes the slot where the parent keyboard puts 0, so
				// every digit appears exactly once.
				map.put("name", String.valueOf(resultList.get(resultList.size()-1)));
			} else if (i == 11) {
				map.put("name", "");
			}
			valueList.add(map);
		}
	}
}
