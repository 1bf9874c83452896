/*
 * Wraps a list of LBSProvince entries, read through its getter only.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SLBSProvince {
	private List<LBSProvince> provinceList;

	public List<LBSProvince> getProvinceList() {
		return provinceList;
	}
}
