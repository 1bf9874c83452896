package com.zaltatro.ktv.android.common.loader;

/**
 * A loader's result as a data model hands it on: the event's type, code, status and state, the
 * data and where it came from, with the two outcomes a list screen tells apart: a page that was
 * empty and the last page.
 */
public class ProtocolDataResult extends com.zaltatro.ktv.android.common.event.CommandEvent {

	/** The state of a successful load that found nothing. */
	public static final int STATE_EMPTY = 2;
	/** The type of a successful load after which there is no more to load. */
	public static final int TYPE_NO_MORE = 7;

	private int state;
	private com.zaltatro.ktv.android.protocol.base.ProtocolError error = com.zaltatro.ktv.android.protocol.base.ProtocolError.UNREPORTED_ERROR;

	/** The state of a load (e.g. {@link #STATE_EMPTY}); 0 when nothing special. */
	@Override
	public int getState() {
		return state != 0 ? state : super.getState();
	}

	public ProtocolDataResult setState(int state) {
		this.state = state;
		return this;
	}

	/** Why a load failed; {@link com.zaltatro.ktv.android.protocol.base.ProtocolError#UNREPORTED_ERROR} when not told. */
	public com.zaltatro.ktv.android.protocol.base.ProtocolError getError() {
		return error;
	}

	public ProtocolDataResult setError(com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
		this.error = error != null ? error : com.zaltatro.ktv.android.protocol.base.ProtocolError.UNREPORTED_ERROR;
		return this;
	}

	public ProtocolDataResult(int type, int code, Object data) {
		super(type, code, data);
	}

	public ProtocolDataResult(int type, int code, String message, Object data) {
		super(type, code, message, data);
	}
}
