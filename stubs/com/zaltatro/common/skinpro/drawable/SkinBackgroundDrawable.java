// Stand-in for the host app's SkinBackgroundDrawable (the host app is not part of this project).
package com.zaltatro.common.skinpro.drawable;

public class SkinBackgroundDrawable extends android.graphics.drawable.GradientDrawable {
}
