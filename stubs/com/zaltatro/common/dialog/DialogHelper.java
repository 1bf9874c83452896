// Stand-in for the host app's DialogHelper (the host app is not part of this project).
package com.zaltatro.common.dialog;

public class DialogHelper {
}
