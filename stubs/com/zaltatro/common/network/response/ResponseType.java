// Stand-in for the host app's com.zaltatro.common.network.response.ResponseType (the host app is not part of this project).
package com.zaltatro.common.network.response;

public enum ResponseType {
	BYTES;

	ResponseType() {
	}
}
