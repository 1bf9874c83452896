package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * Turns the module's {@link RecordParam} into the engine's RecordController.RecordParam.
 */
public class RecordParamConverter {
	private RecordParamConverter() {
	}

	/**
	 * A null param gives null; otherwise see {@link KtvServiceFacade#toRecordControllerParam}.
	 */
	public static RecordController.RecordParam convertToRecordParam(RecordParam param) {
		return KtvServiceFacade.toRecordControllerParam(param);
	}

	public static RecordController.RecordParam convertParams(RecordParam param) {
		return convertToRecordParam(param);
	}
}
