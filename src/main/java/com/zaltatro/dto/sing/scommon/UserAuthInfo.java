package com.zaltatro.dto.sing.scommon;

public class UserAuthInfo {
	private FamilyAuthInfo familyAuthInfo;
	private boolean forbidden;
	private int honorAuthInfolist;

	public FamilyAuthInfo getFamilyAuthInfo() {
		return familyAuthInfo;
	}

	public boolean isForbidden() {
		return forbidden;
	}

	public int getHonorAuthInfolist() {
		return honorAuthInfolist;
	}
}
