package com.zaltatro.ktv.android.protocol.base;

/**
 * A protocol's result callback: the same outcome forms as ProtocolListener, which it is.
 */
public interface ProtocolCallback<T> extends ProtocolListener<T> {
}
