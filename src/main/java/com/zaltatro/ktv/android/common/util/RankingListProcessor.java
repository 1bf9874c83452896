package com.zaltatro.ktv.android.common.util;

import com.zaltatro.ktv.android.common.helper.ContactNameFiller;

import java.util.List;

/**
 * Gets a ranking list ready to show: the rows that ask for it get the name the user gave their
 * player in the phone contacts.
 */
public class RankingListProcessor {

	private final ContactNameFiller contactNameFiller = new ContactNameFiller();

	public void process(List<? extends ContactNameFiller.ContactNameHolder> items) {
		if (items == null) {
			return;
		}
		for (ContactNameFiller.ContactNameHolder item : items) {
			if (item != null && item.isFillContactName()) {
				contactNameFiller.fill(item);
			}
		}
	}
}
