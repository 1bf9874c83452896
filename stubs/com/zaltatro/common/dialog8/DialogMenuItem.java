// Stand-in for the host app's DialogMenuItem (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class DialogMenuItem {
}
