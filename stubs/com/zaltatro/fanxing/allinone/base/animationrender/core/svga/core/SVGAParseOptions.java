// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

/** How a movie is decoded: decode mode, down-sampling ratio and full quality. */
public class SVGAParseOptions {
	public int decodeMode;
	public int sampleRatio;
	public boolean fullQuality = true;
	public int decodeLevel;
	public int renderLevel;
	public boolean lowQuality;
}
