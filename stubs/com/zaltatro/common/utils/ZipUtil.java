// Stand-in for the host app's ZipUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * Unpacks the zip file into the folder; entries that would land outside it are skipped. With
	 * overwrite false, files already there are kept. filter is not used. True when all went well.
	 */
	public boolean unzip(String zipPath, String destDir, Object filter, boolean overwrite) {
		if (zipPath == null || destDir == null) {
			return false;
		}
		try {
			File dest = new File(destDir).getCanonicalFile();
			dest.mkdirs();
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
				ZipEntry entry;
				byte[] buffer = new byte[16 * 1024];
				while ((entry = in.getNextEntry()) != null) {
					File out = new File(dest, entry.getName()).getCanonicalFile();
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					if (out.exists() && !overwrite) {
						continue;
					}
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						int n;
						while ((n = in.read(buffer)) != -1) {
							os.write(buffer, 0, n);
						}
					}
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
