// Stand-in for the host app's BitmapBlurUtils (the host app is not part of this project).
package com.zaltatro.common.base;

public class BitmapBlurUtils {
}
