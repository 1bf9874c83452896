/*
 * Read-only holder of one int success code, isSuccess.
 */
package com.zaltatro.dto.sing.match;

public class IsSuccessResponse {
	private int isSuccess;

	public int getIsSuccess() {
		return isSuccess;
	}
}
