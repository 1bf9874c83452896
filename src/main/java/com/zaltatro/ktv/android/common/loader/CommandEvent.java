package com.zaltatro.ktv.android.common.loader;

/**
 * The screen event of {@link BaseDataLoader}, with the request kinds a loader tags its results
 * with: {@link #LOAD} for a first load, {@link #REFRESH} for a refresh.
 */
public class CommandEvent extends com.zaltatro.ktv.android.common.event.CommandEvent {

	public static final int REFRESH = COMMAND_REFRESH;

	public CommandEvent(int type, int code, Object data) {
		super(type, code, data);
	}

	public CommandEvent(int type, int code, String message, Object data) {
		super(type, code, message, data);
	}

	/** The request this result answers ({@link #LOAD} or {@link #REFRESH}). */
	@Override
	public int getCommand() {
		return getRequestType();
	}
}
