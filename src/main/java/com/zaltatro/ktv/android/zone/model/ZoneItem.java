/*
 * Serializable value object carrying a type, an order, a cn string, a ProtocolError and a current
 * number, all fixed at construction. Only cn, error and type have getters; order and curNum are
 * stored without accessors in this class.
 */
package com.zaltatro.ktv.android.zone.model;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.io.Serializable;

public class ZoneItem  implements Serializable {
	private int type;
	private int order;
	private String cn;
	private ProtocolError error;
	private int curNum;

	public ZoneItem(int type, int order, String cn, ProtocolError error, int curNum) {
		this.type = type;
		this.order = order;
		this.cn = cn;
		this.error = error;
		this.curNum = curNum;
	}

	public String getCn() {
		return cn;
	}

	public ProtocolError getError() {
		return error;
	}

	public int getType() {
		return type;
	}
}
