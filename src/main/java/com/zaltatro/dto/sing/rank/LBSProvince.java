/*
 * Groups a province's name and letter with the LBSCity entries under it, all read through getters
 * only.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class LBSProvince {
	private List<LBSCity> cityinfo;
	private String provinceLetter;
	private String provinceName;

	public List<LBSCity> getCityinfo() {
		return cityinfo;
	}

	public String getProvinceLetter() {
		return provinceLetter;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
