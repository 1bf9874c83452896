// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Reads a movie: the completion hears onComplete (on the main thread) when the movie file exists,
 * onError otherwise. No frames are decoded.
 */
public class SVGAParser {

	public interface ParseCompletion {
		void onComplete(SVGAVideoEntity videoItem);

		default void onError(Throwable error) {
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public SVGAParser(Context context) {
	}

	public void parse(final String movieFilePath, final String extraDataFilePath, SVGAParseOptions options,
			final ParseCompletion completion) {
		if (completion == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (movieFilePath != null && new File(movieFilePath).exists()) {
					completion.onComplete(new SVGAVideoEntity(movieFilePath, extraDataFilePath));
				} else {
					completion.onError(new FileNotFoundException(String.valueOf(movieFilePath)));
				}
			}
		});
	}
}
