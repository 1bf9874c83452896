package com.zaltatro.ktv.android.common.loader;

/** Request kinds of the loaders. */
public class LoaderConstants {
	/** A plain load, as {@link CommandEvent#LOAD}. */
	public static final int TYPE_DEFAULT = CommandEvent.LOAD;
}
