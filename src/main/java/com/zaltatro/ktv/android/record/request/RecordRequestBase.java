/*
 * Subclass of BaseRequest that adds no fields or methods.
 */
package com.zaltatro.ktv.android.record.request;

import com.zaltatro.ktv.android.common.request.BaseRequest;

public class RecordRequestBase extends BaseRequest {

}
