// Stand-in for the host app's CommonConstants (the host app is not part of this project).
package com.zaltatro.common.base;

public class CommonConstants {

	public static final int DOWNLOAD_DIALOG_TYPE = 55530;
}
