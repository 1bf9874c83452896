/*
 * Carries birthday, constellation and descr values that callers can only set, and showDist and who
 * values they can only read; no field has both a getter and a setter.
 */
package com.zaltatro.dto.sing.player;

public class SPlayerInfoDetail {
	private String birthday;
	private int constellation;
	private String descr;
	private int showDist;
	private int who;

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public int getShowDist() {
		return showDist;
	}

	public int getWho() {
		return who;
	}
}
