/*
 * Reads a raw resource into one string line by line and adds a newline after every line, including
 * the last. It returns an empty string for a null context, and if a read error occurs it returns
 * the text read up to that point.
 */
package com.zaltatro.ktv.android.sendgift.glgift.gl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {

    public static String readRawResource(Context context, int resourceId) {
        if (context == null) {
            return "";
        }
	    final StringBuilder body = new StringBuilder();
	    InputStream inputStream = null;
	    try {
			inputStream = context.getResources().openRawResource(
					resourceId);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String nextLine;
			// readLine strips line terminators, so each '\n' is added back here, which also turns
			// CRLF endings into plain LF.
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	    return body.toString();
	}

}
