/*
 * Mutable holder for one int count, which stays 0 until setImportNumber is called.
 */
package com.zaltatro.dto.sing.friend;

public class ContactsImportResult{

	private int importNumber;

	public int getImportNumber() {
		return importNumber;
	}

	public void setImportNumber(int importNumber) {
		this.importNumber = importNumber;
	}

	
}
