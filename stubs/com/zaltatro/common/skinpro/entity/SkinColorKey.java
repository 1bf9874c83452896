// Stand-in for the host app's SkinColorKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinColorKey {
	PRIMARY_TEXT, SECONDARY_TEXT;
}
