package com.zaltatro.ktv.android.protocol.base;

/**
 * A protocol's result callback of the success/fail form.
 */
public interface ProtocolCallback2<T> extends ProtocolListener<T> {
}
