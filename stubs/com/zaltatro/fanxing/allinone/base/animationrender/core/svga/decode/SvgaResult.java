// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode;

/** The outcome of decoding a movie file: the files the player reads, or the failure. */
public class SvgaResult {
	public boolean success;
	public Object movieItem;
	public String movieEntityPath;
	public String extraDatasPath;
	public Throwable error;
}
