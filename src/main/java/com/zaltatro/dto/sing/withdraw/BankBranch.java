package com.zaltatro.dto.sing.withdraw;

import java.util.List;

/**
 * The bank branches found in one city for a bank.
 */
public class BankBranch {
	private List<BankBranchInfo> data;

	public List<BankBranchInfo> getData() {
		return data;
	}

	public void setData(List<BankBranchInfo> data) {
		this.data = data;
	}

	/**
	 * One branch; bankNameSpanny is the name with the search keyword highlighted, set on the client.
	 */
	public static class BankBranchInfo {
		private String address;
		private transient CharSequence bankNameSpanny;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public CharSequence getBankNameSpanny() {
			return bankNameSpanny;
		}

		public void setBankNameSpanny(CharSequence bankNameSpanny) {
			this.bankNameSpanny = bankNameSpanny;
		}
	}
}
