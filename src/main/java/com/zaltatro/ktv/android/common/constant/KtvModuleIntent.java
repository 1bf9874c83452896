/*
 * An Intent subclass that adds no members and behaves exactly like Intent.
 */
package com.zaltatro.ktv.android.common.constant;

import android.content.Intent;

public class KtvModuleIntent extends Intent {
}
