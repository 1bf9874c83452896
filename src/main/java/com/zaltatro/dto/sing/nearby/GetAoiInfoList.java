/*
 * Holds one list of TangAoiinfo entries, stored and returned by reference through a plain getter
 * and setter.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.ArrayList;

public class GetAoiInfoList {

	private ArrayList<TangAoiinfo> aoiInfoList;

	public ArrayList<TangAoiinfo> getAoiInfoList() {
		return aoiInfoList;
	}

	public void setAoiInfoList(ArrayList<TangAoiinfo> aoiInfoList) {
		this.aoiInfoList = aoiInfoList;
	}

}
