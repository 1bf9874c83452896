/*
 * Request carrying one recording type code in a public field.
 */
package com.zaltatro.ktv.android.record.request;

import com.zaltatro.ktv.android.common.request.BaseRequest;

public class RecordIdRequest extends BaseRequest {
	public int recordType;
	public RecordIdRequest(int recordType){
		this.recordType=recordType;
	}
}
