// Stand-in for the host app's com.zaltatro.common.transfer.data.callback.ResultCallback (the host app is not part of this project).
package com.zaltatro.common.transfer.data.callback;

public interface ResultCallback {
}
