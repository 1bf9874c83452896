/*
 * Reads a raw resource as text, line by line, and ends each line with a newline. A null context
 * gives an empty string. On any read error the stack trace is printed, and the text read so far,
 * possibly empty, is returned.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {

    public static String readRawResource(Context context, int resourceId) {

        if (context == null) {
            return "";
        }

        StringBuilder body = new StringBuilder();

        // The streams are closed when the try block exits.
        try (InputStream inputStream = context.getResources().openRawResource(resourceId);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so '\n' is added back, and a file with CRLF
                // endings comes back with LF only.
                body.append(nextLine).append('\n');
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return body.toString();
    }


}
