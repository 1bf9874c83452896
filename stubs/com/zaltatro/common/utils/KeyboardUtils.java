// Stand-in for the host app's KeyboardUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class KeyboardUtils {
}
