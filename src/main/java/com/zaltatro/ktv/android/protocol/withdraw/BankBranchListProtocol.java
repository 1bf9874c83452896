package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.BankBranch;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * The branch page's form of the bank branch lookup: the branches of a city and area, through
 * {@link BankBranchProtocol} (which answers from its cache first).
 */
public class BankBranchListProtocol {

	public interface Callback {
		void onSuccess(List<BankBranch.BankBranchInfo> list);

		void onFail(String error, ProtocolError type);
	}

	private final Context context;

	public BankBranchListProtocol(Context context) {
		this.context = context;
	}

	public void request(String cityCode, String areaCode, final Callback callback) {
		new BankBranchProtocol(context).queryBankBranch(areaCode, cityCode, new BankBranchProtocol.BankBranchCallback() {
			@Override
			public void onSuccess(List<BankBranch.BankBranchInfo> bankBranchList) {
				if (callback != null) {
					callback.onSuccess(bankBranchList);
				}
			}

			@Override
			public void onFailure(String errorMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorMsg, error);
				}
			}
		});
	}
}
