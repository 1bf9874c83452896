// Stand-in for the host app's ScreenShotUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ScreenShotUtils {
}
