/*
 * Serializable value holding an id, a type code, display text, a protocol error and a count, all
 * set once in the constructor.
 */
package com.zaltatro.ktv.android.zone.entity;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.io.Serializable;

public class ZoneItem implements Serializable {
    private int type;
    private String text;
    /**
     * A non-null error must itself be Serializable, or serializing the item throws
     * NotSerializableException.
     */
    private ProtocolError error;
    private long id;
    private int count;

    public ZoneItem(long id, int type, String text, ProtocolError error, int count) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.error = error;
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public ProtocolError getError() {
        return error;
    }

    public long getId() {
        return id;
    }
}
