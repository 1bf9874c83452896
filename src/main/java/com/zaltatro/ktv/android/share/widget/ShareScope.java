/*
 * Declares four share scope constants: all, withKg, withCopy and onlyKg.
 */
package com.zaltatro.ktv.android.share.widget;

public enum ShareScope {
  all,
  withKg,
  withCopy,
  onlyKg
}
