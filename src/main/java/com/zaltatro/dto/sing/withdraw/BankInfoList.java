/*
 * Holds an ArrayList of BankInfo entries, returned by its getter as it is.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.ArrayList;

public class BankInfoList {
	private ArrayList<BankInfo> bankList;

	public ArrayList<BankInfo> getBankList() {
		return bankList;
	}
}
