// Stand-in for the host app's ImageBlurUtil (the host app is not part of this project).
package com.zaltatro.common.base;

public class ImageBlurUtil {
}
