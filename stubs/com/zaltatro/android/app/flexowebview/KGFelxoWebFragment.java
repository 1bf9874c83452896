// Stand-in for the host app's web page (the host app is not part of this project).
package com.zaltatro.android.app.flexowebview;

public class KGFelxoWebFragment extends com.zaltatro.common.base.StandInPage {
}
