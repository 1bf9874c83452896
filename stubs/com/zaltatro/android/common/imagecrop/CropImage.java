// Stand-in for the host app's activity that crops a picked photo (the host app is not part of this project).
package com.zaltatro.android.common.imagecrop;

public class CropImage extends com.zaltatro.common.base.StandInPage.Activity {
}
