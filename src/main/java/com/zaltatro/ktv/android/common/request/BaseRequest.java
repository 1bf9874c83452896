package com.zaltatro.ktv.android.common.request;

/**
 * A request posted on the EventBus from one part of a screen to another; subclasses carry what
 * is asked.
 */
public class BaseRequest {
}
