package com.zaltatro.ktv.framework.service;

/**
 * Chorus settings handed to the engine with {@link KtvServiceFacade#startRecordWithParams}.
 */
public class ChorusRecordParam {
}
