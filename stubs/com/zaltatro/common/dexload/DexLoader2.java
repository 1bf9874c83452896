// Stand-in for the host app's com.zaltatro.common.dexload.DexLoader2 (the host app is not part of this project).
package com.zaltatro.common.dexload;

public class DexLoader2 {
	public DexLoader2() {
	}

	public static com.zaltatro.common.dexload.DexLoader2 getInstance(java.lang.Object obj) {
		return INSTANCE;
	}

	public void showLoadError() {
	}

	private static final DexLoader2 INSTANCE = new DexLoader2();
}
