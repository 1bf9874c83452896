// Stand-in for the host app's SkinResource (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public class SkinResource {

	public static final int ACCOMPANY_BACKGROUND = 53429;

	public static final int BACKGROUND = 7169;
}
