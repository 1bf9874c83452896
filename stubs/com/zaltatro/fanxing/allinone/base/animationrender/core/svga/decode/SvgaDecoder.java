// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Checks a gift package's movie file: success when it exists, with the movie and its extra data
 * (the same file here, as nothing is decoded).
 */
public class SvgaDecoder {

	private static final SvgaDecoder INSTANCE = new SvgaDecoder();

	public static SvgaDecoder getInstance() {
		return INSTANCE;
	}

	public SvgaResult decode(String movieFilePath, SvgaParams params) {
		SvgaResult result = new SvgaResult();
		if (movieFilePath != null && new File(movieFilePath).isFile()) {
			result.success = true;
			result.movieEntityPath = movieFilePath;
			result.extraDatasPath = movieFilePath;
		} else {
			result.error = new FileNotFoundException(String.valueOf(movieFilePath));
		}
		return result;
	}
}
