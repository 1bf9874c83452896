/*
 * Holds a FamilyAuthInfo, an int forbidden value and an int honorAuthInfolist, each read through a
 * getter; isForbidden returns the int as stored.
 */
package com.zaltatro.dto.sing.scommon;

public class UserAuthInfo {
	private FamilyAuthInfo familyAuthInfo;
	private int forbidden;
	private int honorAuthInfolist;

	public FamilyAuthInfo getFamilyAuthInfo() {
		return familyAuthInfo;
	}

	public int isForbidden() {
		return forbidden;
	}

	public int getHonorAuthInfolist() {
		return honorAuthInfolist;
	}
}
