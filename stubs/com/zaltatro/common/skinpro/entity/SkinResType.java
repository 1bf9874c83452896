// Stand-in for the host app's SkinResType (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinResType {
	DEFAULT_COVER;
}
