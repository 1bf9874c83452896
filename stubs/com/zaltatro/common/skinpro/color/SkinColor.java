// Stand-in for the host app's SkinColor (the host app is not part of this project).
package com.zaltatro.common.skinpro.color;

public class SkinColor {

	public static final int SECONDARY = 13318;
}
