// Stand-in for the host app's SkinDrawable (the host app is not part of this project).
package com.zaltatro.common.skinpro.drawable;

public class SkinDrawable extends android.graphics.drawable.GradientDrawable {
}
