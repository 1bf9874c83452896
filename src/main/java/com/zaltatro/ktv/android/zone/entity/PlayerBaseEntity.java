package com.zaltatro.ktv.android.zone.entity;

/**
 * A singer as the fans and follow lists show it.
 */
public class PlayerBaseEntity {
	public int playerId;
	public String headImg;
	public String nickname;
	public int sex;
	public int isFx;
	public int isStar;
	public int showFxIcon;
}
