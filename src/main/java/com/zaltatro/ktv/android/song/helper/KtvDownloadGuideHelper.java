/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zaltatro.ktv.android.song.helper;

public class KtvDownloadGuideHelper {
}
