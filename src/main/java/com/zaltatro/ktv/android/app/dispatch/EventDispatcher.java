/*
 * Holds an ordered list of report handlers and offers each non-empty query to them in registration
 * order, stopping at the first whose handle returns true.
 */
package com.zaltatro.ktv.android.app.dispatch;

import java.util.ArrayList;
import java.util.Map;

/**
 * 依次交给已注册的处理器，直到有一个处理成功
 *
 */
public class EventDispatcher{
	
	static EventDispatcher instance;	
	private ArrayList<ReportHandler> handlers = new ArrayList<ReportHandler>();
	
	@SuppressWarnings("unchecked")
	public void dispatch(Map query) {
		if ((query == null) || (query.size() == 0)){
			return;
		}
		for (ReportHandler handler : handlers){
			if (handler.handle(query)){
				break;
			}
		}
	}
	
	public void register(ReportHandler handler) {
		handlers.add(handler);
	}

}
