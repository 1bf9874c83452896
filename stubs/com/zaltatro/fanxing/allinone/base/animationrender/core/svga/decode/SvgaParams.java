// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode;

/** How a gift package's movie is decoded. */
public class SvgaParams {
	public int decodeMode;
}
