/*
 * Empty class with no fields or methods.
 */
package com.zaltatro.ktv.android.record.request;

public class RecordEmptyHolder {
}
