/*
 * Persists sets of strings in a file-backed cache under the app's files directory, one entry per
 * key, with a separator after each member. One shared instance is built on the first getInstance
 * call through the holder class. addToSet reads an entry, adds an id and rewrites the whole entry,
 * while loadSet splits it back into a set.
 */
package com.zaltatro.ktv.android.common.cache;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileCache;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ReplyCache {

	private static class Holder
	{
		private static final ReplyCache INSTANCE = new ReplyCache();
	}

	public static ReplyCache getInstance()
	{
		return Holder.INSTANCE;
	}

	public static String separator = "#";
	private FileCache cache;

	private ReplyCache() {
		cache =FileCache.create(new File(KGCommonApplication.getContext().getFilesDir(), "ktvReplyCache"));
	}

	public Set<String> loadSet(String key){
		Set<String> set = null;
        String value = cache.get(key);
        if (!TextUtils.isEmpty(value)){
			// split drops trailing empty strings, so "a#b#" gives [a, b]; a value made only of
			// separators gives an empty array and the method returns null.
			String[] values = value.split(separator);
				if (values!=null&&values.length!=0){
					set = new HashSet<String>();
					for (int i=0;i<values.length;i++){
						set.add(values[i]);
					}
			}
		}
		return set;
	}

	private void storeSet(String key,Set<String> set){
		StringBuffer buffer = new StringBuffer();
		// A null or empty set writes nothing, so the earlier entry stays in the cache.
		if(!CollectionUtils.isEmpty(set)){
			try {
				for(String string:set){
					buffer.append(string);
					buffer.append(separator);
				}
			} catch (Exception e) {

			} catch (OutOfMemoryError e){

			}
			cache.put(key, buffer.toString());
		}
	}

	public Set<String> addToSet(String key,String tid){
		Set<String> set = loadSet(key);
		// A missing entry starts a fresh set, so the result is never null.
		if (CollectionUtils.isEmpty(set)) {
			set = new HashSet<String>();
		}
		// An empty tid skips the write and returns the loaded set as is.
		if (!TextUtils.isEmpty(tid)){
			if (set.contains(tid)){
				set.remove(tid);
			}
			set.add(tid);
			storeSet(key, set);
		}
		return set;
	}

}
