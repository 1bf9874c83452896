/*
 * Read-only pair of int codes, eff and status.
 */
package com.zaltatro.dto.sing.nearby;

public class TangOpusTopStatusResponse {
	private int eff;
	private int status;

	public int getEff() {
		return eff;
	}

	public int getStatus() {
		return status;
	}
}
