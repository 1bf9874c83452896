/*
 * Carries a code, a county name and a province name as strings, each with only a getter.
 */
package com.zaltatro.dto.sing.withdraw;

public class BankCityInfo {
	private String code;
	private String countyName;
	private String provinceName;

	public String getCode() {
		return code;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
