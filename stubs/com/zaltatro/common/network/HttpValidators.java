// Stand-in for the host app's com.zaltatro.common.network.HttpValidators (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpValidators {
	/** A response handler that checks the HTTP status it is given. */
	public interface StatusValidator {
	}
}
