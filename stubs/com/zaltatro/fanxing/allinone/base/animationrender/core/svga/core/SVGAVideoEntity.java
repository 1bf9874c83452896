// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

/** A parsed SVGA movie: here only the files it was read from (nothing is decoded). */
public class SVGAVideoEntity {
	public final String movieFilePath;
	public final String extraDataFilePath;

	public SVGAVideoEntity(String movieFilePath, String extraDataFilePath) {
		this.movieFilePath = movieFilePath;
		this.extraDataFilePath = extraDataFilePath;
	}

	/** Frees the movie's frames (none are held here). */
	public void clear() {
	}
}
