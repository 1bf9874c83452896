// Stand-in for the host player library's native file converter, the device-level part of the audio
// engine that mixes a recording with its effects into a file (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileConverter {
	public static final int ERROR_SOURCE = 1;
	public static final int ERROR_WRITE = 2;

	public interface Callback {
		void onCompletion();

		void onError(int what, int extra);
	}

	private volatile boolean stopped;

	/**
	 * Writes the source to the output (and to the voice file when one is named) on a worker
	 * thread; effects are not rendered by this stand-in.
	 */
	public void convert(final String source, final String output, final String voice, final Callback callback) {
		stopped = false;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				File src = source == null ? null : new File(source);
				if (src == null || !src.isFile()) {
					if (callback != null && !stopped) {
						callback.onError(ERROR_SOURCE, 0);
					}
					return;
				}
				try {
					copy(src, new File(output));
					if (voice != null && voice.length() > 0) {
						copy(src, new File(voice));
					}
				} catch (IOException e) {
					if (callback != null && !stopped) {
						callback.onError(ERROR_WRITE, 0);
					}
					return;
				}
				if (callback != null && !stopped) {
					callback.onCompletion();
				}
			}
		});
		t.setName("FileConverter");
		t.start();
	}

	public void stop() {
		stopped = true;
	}

	private static void copy(File from, File to) throws IOException {
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
