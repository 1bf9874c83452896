/*
 * Compresses strings and byte arrays to gzip, optionally wrapped in Base64 text, and expands them
 * back. gzipBase64 runs a string's bytes through gzip and then Base64Util.encode. gunzipBase64 and
 * gunzipBase64ToString go the other way, calling Base64Util.decode before inflating. The methods
 * share no state: each builds its own in-memory streams and closes them in a finally block. gzip
 * and gunzipBase64 return null on an IOException, gunzip returns null on any exception, and
 * gunzipToString prints an IOException and rethrows it.
 */
package com.zaltatro.ktv.android.protocol.compression;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.useraccount.utils.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩和解压工具
 *
 */

public class GzipUtils {

    /**
     * Null or empty input returns null without calling gzip. String.getBytes() uses the platform
     * default charset, and the gunzip methods here also build their String with the default
     * charset, so both sides match on the same device.
     */
    public static String gzipBase64(String input) {
        return TextUtils.isEmpty(input) ? null : Base64Util.encode(gzip(input.getBytes()));
    }

    /**
     * Returns the complete gzip stream (header, deflated data and trailer) for input, or null if
     * writing throws IOException. A null array throws NullPointerException at write, and that
     * exception is not caught here.
     */
    public static byte[] gzip(byte[] input) {
        byte[] b = null;
        GZIPOutputStream zip = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // The three-argument constructor (512-byte buffer, syncFlush false) is only used from
            // API 19 (KitKat) on. Earlier releases fall back to the default constructor and its
            // default buffer size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                zip = new GZIPOutputStream(out, 0x200, false);
            } else {
                zip = new GZIPOutputStream(out);
            }
            zip.write(input);
            // finish() writes the last deflated block and the CRC and length trailer. toByteArray
            // must come after it, or the bytes would lack the trailer and fail to inflate.
            zip.finish();
            zip.flush();
            b = out.toByteArray();
        } catch (IOException e) {
        } finally {
            // Closing is best effort: an IOException here is dropped, and b keeps whatever it
            // already held.
            try {
                if (zip != null)
                    zip.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        return b;
    }

    /**
     * Base64-decodes input, inflates it in 1 KB chunks into out, and turns the bytes into a String
     * with the platform default charset. Null input gives null. An IOException, such as from data
     * that is not gzip, is printed and null is returned. Unlike gunzipBase64ToString, an empty
     * string is not short-circuited and goes to Base64Util.decode.
     */
    public static String gunzipBase64(String input) {
        if (input == null) {
            return null;
        }
        byte[] b;
        String str = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        try {
            b = Base64Util.decode(input);
            in = new ByteArrayInputStream(b);
            gzipInputStream = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 only at the end of the gzip stream. Here offset holds the count of
            // bytes just read, not a position.
            while ((offset = gzipInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            str = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            try {
                out.close();
            } catch (IOException e) {
            }
        }

        return str;
    }

    /**
     * Inflates gzip bytes into a buffer that starts at 1 MB and doubles whenever fewer than 1024
     * free bytes remain, then copies out exactly the bytes read. Returns null for empty output and
     * for any exception, including a null input (the ByteArrayInputStream constructor throws) or
     * data that is not gzip.
     */
    public static byte[] gunzip(byte[] input) {

        byte[] out = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gzipInputStream = null;
        DataInputStream dataInputStream = null;
        int capacity = 1024 * 1024;

        byte[] result = new byte[capacity];
        int offset = 0;

        int bufferUnitLength = 1024;

        try {

            bais = new ByteArrayInputStream(input);
            gzipInputStream = new GZIPInputStream(bais);
            dataInputStream = new DataInputStream(gzipInputStream);

            int length = 0;

            // Each read asks for at most bufferUnitLength bytes at the current offset, so the
            // free-space check below guarantees room for the next read.
            while ((length = dataInputStream.read(result, offset,
                    bufferUnitLength)) != -1) {
                offset += length;
                // Example with full 1024-byte reads: after 1,047,552 bytes the free space is
                // 1,048,576 − 1,047,552 = 1024, which is not below 1024, so the buffer is kept.
                // After the next read offset is 1,048,576 and free space is 0, so the buffer
                // doubles to 2,097,152.
                if (result.length - offset < bufferUnitLength) {
                    result = Arrays.copyOf(result, result.length * 2);
                }
            }

            out = new byte[offset];
            System.arraycopy(result, 0, out, 0, offset);

            // An empty inflated result comes back as null, the same value a failure yields.
            if (out.length > 0) {
                return out;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
                if (bais != null) {
                    bais.close();
                }

            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Inflates data in 256-byte chunks and returns a String in the platform default charset. An
     * IOException from the GZIPInputStream constructor, such as a bad header, is thrown before the
     * try. One raised while reading is printed, then rethrown after the streams are closed.
     */
    public static String gunzipToString(byte[] data) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        GZIPInputStream unGzip = new GZIPInputStream(inStream);
        byte[] buffer = new byte[1<<8];
        try {
            while (true) {
                int len = unGzip.read(buffer);
                if (len < 0) {
                    break;
                }
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                unGzip.close();
                inStream.close();
                outStream.close();
            } catch (IOException e1) {
            }
        }
        // This works after close because ByteArrayOutputStream keeps its bytes once closed.
        return outStream.toString();
    }

    /**
     * Returns null for null or empty input, and also when gunzipToString throws. In that case the
     * IOException is printed here rather than passed on.
     */
    public static String gunzipBase64ToString(String input) {
        String out = null;
        if (!TextUtils.isEmpty(input)) {
            try {
                out = gunzipToString(Base64Util.decode(input));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }
}
