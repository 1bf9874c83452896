package com.zaltatro.common.network.request;

// Stand-in for the host app's HTTP methods (the host app is not part of this project).

public enum RequestMethod {
	GET,
	POST
}
