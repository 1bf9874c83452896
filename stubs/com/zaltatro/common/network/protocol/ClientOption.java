// Stand-in for the host app's com.zaltatro.common.network.protocol.ClientOption (the host app is not part of this project).
package com.zaltatro.common.network.protocol;

public class ClientOption {
	public static final int UPLOAD = 1;
}
