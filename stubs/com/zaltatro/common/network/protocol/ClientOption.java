// Stand-in for the host app's network client options (the host app is not part of this project).
package com.zaltatro.common.network.protocol;

public enum ClientOption {
	UPLOAD
}
