package com.zaltatro.ktv.android.common.icon;

/**
 * The module's icons under the name these pages use; see {@link KtvIconLoader}.
 */
public class IconProvider extends KtvIconLoader {
}
