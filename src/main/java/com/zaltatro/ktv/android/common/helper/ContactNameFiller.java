package com.zaltatro.ktv.android.common.helper;

import android.text.TextUtils;

import com.zaltatro.framework.database.contacts.ContactEntity;
import com.zaltatro.framework.database.contacts.ContactsDao;
import com.zaltatro.ktv.android.common.user.KtvUserState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills list items with the name the signed-in user gave the player in the phone contacts. The
 * contacts are read once, on the first fill.
 */
public class ContactNameFiller extends com.zaltatro.ktv.android.common.contact.ContactNameFiller {

	private Map<Integer, String> names;

	public void fill(ContactNameHolder holder) {
		if (holder == null) {
			return;
		}
		String name = nameOf(holder.getKugouId());
		if (!TextUtils.isEmpty(name)) {
			holder.setContactName(name);
		}
	}

	private String nameOf(int playerId) {
		if (names == null) {
			names = new HashMap<Integer, String>();
			List<ContactEntity> contacts = ContactsDao.getContacts(KtvUserState.getUserId());
			if (contacts != null) {
				for (ContactEntity contact : contacts) {
					if (contact != null && contact.getPlayerId() > 0) {
						names.put(contact.getPlayerId(), contact.getName());
					}
				}
			}
		}
		return playerId > 0 ? names.get(playerId) : null;
	}
}
