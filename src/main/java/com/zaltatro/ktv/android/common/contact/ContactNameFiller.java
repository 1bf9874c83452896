package com.zaltatro.ktv.android.common.contact;

/**
 * Fills the phone-contact name of players into list items that ask for it.
 */
public class ContactNameFiller {

	/**
	 * An item that carries a player id and can take the contact name found for it.
	 */
	public interface ContactNameHolder {

		int getKugouId();

		void setContactName(String name);

		boolean isFillContactName();
	}

	/**
	 * A server item that offers itself for contact-name filling.
	 */
	public interface Fillable extends ContactNameHolder {
	}
}
