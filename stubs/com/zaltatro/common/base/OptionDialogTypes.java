// Stand-in for the host app's OptionDialogTypes (the host app is not part of this project).
package com.zaltatro.common.base;

public class OptionDialogTypes {

	public static final int TYPE_LOGIN = 22672;
}
