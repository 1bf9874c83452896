package com.zaltatro.dto.sing.news;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A message of the message center; message holds the JSON body, read through getMessage.
 */
public class MessageBase {
	public String message;
	public long addtime;
	public long msgid;
	public long myuid;
	public String tag;
	public int isDelete;
	public int isLast;
	public int sendState;
	public int type;

	/**
	 * Parses the JSON body into the given class; a missing or malformed body gives null.
	 */
	public <T> T getMessage(Class<T> cls) {
		if (message == null || cls == null) {
			return null;
		}
		try {
			return new Gson().fromJson(message, cls);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
