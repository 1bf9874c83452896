// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse;

/** How a gift package's movie is parsed. */
public class SvgaParseOptions {
	public int mode;
}
