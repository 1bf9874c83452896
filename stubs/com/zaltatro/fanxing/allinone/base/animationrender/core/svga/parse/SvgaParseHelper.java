// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Checks a gift package's movie file: success when it exists, with the movie and its extra data
 * (the same file here, as nothing is parsed).
 */
public class SvgaParseHelper {

	private static final SvgaParseHelper INSTANCE = new SvgaParseHelper();

	public static SvgaParseHelper getInstance() {
		return INSTANCE;
	}

	public SvgaParseResult parse(String movieFilePath, SvgaParseOptions options) {
		SvgaParseResult result = new SvgaParseResult();
		if (movieFilePath != null && new File(movieFilePath).isFile()) {
			result.success = true;
			result.movieEntityFilePath = movieFilePath;
			result.extraDatasFilePath = movieFilePath;
		} else {
			result.error = new FileNotFoundException(String.valueOf(movieFilePath));
		}
		return result;
	}
}
