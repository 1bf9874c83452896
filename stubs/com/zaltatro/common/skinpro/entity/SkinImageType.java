// Stand-in for the host app's SkinImageType (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinImageType {
	BACKGROUND,
	RECORD_COVER;
}
