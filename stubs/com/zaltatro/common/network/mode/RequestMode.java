package com.zaltatro.common.network.mode;

// Stand-in for the host app's request modes (the host app is not part of this project).

public enum RequestMode {
	GET,
	POST,
	POST_JSON
}
