// Stand-in for the host app's com.zaltatro.common.filemanager.FilePlayHelper (the host app is not part of this project).
package com.zaltatro.common.filemanager;

import com.zaltatro.common.filemanager.service.cache.CacheFileIndex;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's file cache for playback: a file not yet in the cache folder is fetched whole from its
 * address (an http source as given, an opus hash under the opus tracker's address, both answered by
 * the backend stand-in), and the cached file is handed over as a local file. It streams nothing.
 */
public class FilePlayHelper {

	public static com.zaltatro.common.filemanager.entity.PlayFileResult requestFile(com.zaltatro.common.filemanager.entity.KGFile kGFile, com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
		return new com.zaltatro.common.filemanager.entity.PlayFileResult(kGFile == null ? null : fetch(kGFile));
	}

	/** The file in the cache folder, fetched from its address when not there yet; null when it can't be had. */
	private static synchronized String fetch(com.zaltatro.common.filemanager.entity.KGFile kGFile) {
		String url = kGFile.getUrl().contains("://") ? kGFile.getUrl()
				: ConfigKeyHelper.getUrl(UrlConfigKeys.opusTrackerKtv) + kGFile.getHash();
		File file = new File(CacheFileIndex.getCachePath("play-" + Integer.toHexString(kGFile.getHash().hashCode()), null));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		HttpRequester.Response response = HttpRequester.execute(HttpRequester.GET, url, null, null, null, null);
		if (!response.isSuccessful() || response.body == null) {
			return null;
		}
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), response.body);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
