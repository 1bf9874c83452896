// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse;

/** The outcome of parsing a movie file: the files the player reads, or the failure. */
public class SvgaParseResult {
	public boolean success;
	public String movieEntityFilePath;
	public String extraDatasFilePath;
	public Throwable error;
}
