// Stand-in for the host app's com.zaltatro.common.player.hardware.cpu.CpuInfo (the host app is not part of this project).
package com.zaltatro.common.player.hardware.cpu;

public class CpuInfo {
	public static int getCpuType() {
		return 0;
	}
}
