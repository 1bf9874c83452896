// Stand-in for the host app's com.zaltatro.common.apm.model.net.NetErrorInfo: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm.model.net;

public class NetErrorInfo {
}
