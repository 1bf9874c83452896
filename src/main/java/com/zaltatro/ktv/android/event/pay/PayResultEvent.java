/*
 * Carries a result string, null unless passed to the constructor or set directly.
 */
package com.zaltatro.ktv.android.event.pay;

public class PayResultEvent {
	public String result;

	public PayResultEvent() {
	}

	public PayResultEvent(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
