// Stand-in for the host app's DialogOption (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class DialogOption {

	public int getIndex() {
		return 0;
	}
}
