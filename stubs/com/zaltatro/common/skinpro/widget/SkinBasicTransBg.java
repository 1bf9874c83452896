// Stand-in for the host app's SkinBasicTransBg (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicTransBg extends android.graphics.drawable.GradientDrawable {
}
