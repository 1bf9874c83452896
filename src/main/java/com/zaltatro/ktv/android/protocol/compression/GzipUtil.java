/*
 * Converts between raw bytes, gzip data and Base64 text, with every member static and no shared
 * state. compress(String) and compressToBase64 turn text into bytes in the platform default
 * charset, gzip them through compress(byte[]) and Base64-encode the result. decodeAndDecompress
 * reverses that path through Base64Utils.decode and decompressToString. decompress and
 * decompressString report failures by returning null after logging, while decompressToString
 * throws its IOException to the caller.
 */
package com.zaltatro.ktv.android.protocol.compression;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.useraccount.utils.Base64Utils;
import com.zaltatro.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Inflates gzip bytes into a 1 MB buffer that doubles when it fills. Returns null for empty
     * output, and null when any exception is thrown, after logging it.
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = null;

        ByteArrayInputStream in = null;
        GZIPInputStream gzipin = null;
        DataInputStream datain = null;

        try {
            in = new ByteArrayInputStream(data);
            gzipin = new GZIPInputStream(in);
            datain = new DataInputStream(gzipin);
            // The buffer starts at 1 MB and is grown by the check after each read, so at the top
            // of the loop at least 1024 bytes are always free and the Math.max(1, ...) floor is
            // never the deciding term.
            byte[] buf = new byte[1024 * 1024];
            int uncompress_len = 0;
            while (true) {
                // 读取长度最多1024，不超过缓冲区剩余空间
                int len = Math.max(1, Math.min(1024, buf.length - uncompress_len));
                int count = datain.read(buf, uncompress_len, len);
                if (count == -1) {
                    break;
                }

                uncompress_len += count;
                // Growth happens once free space drops below one read: for example, at 1,047,552
                // bytes, 1024 bytes remain, so there is no growth; a full read then leaves 0 free
                // and the buffer doubles to 2 MB.
                if (buf.length - uncompress_len < 1024) {
                    buf = Arrays.copyOf(buf, buf.length * 2);
                }
            }

            // Copying only uncompress_len bytes trims the unused tail of the oversized buffer.
            output = new byte[uncompress_len];
            System.arraycopy(buf, 0, output, 0, uncompress_len);
            if (output.length <= 0) {
                return null;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // Closing datain already closes the streams it wraps, and further closes of a closed
            // stream have no effect under the Closeable contract; failures while closing are
            // ignored.
            try {
                if (datain != null) {
                    datain.close();
                }
                if (gzipin != null) {
                    gzipin.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }

        return output;
    }

    /**
     * Null input gives null. Only IOException is caught, so a gzip or read error is logged and
     * leaves the result null.
     */
    public static String decompressString(String zipString) {
        String strResult = null;
        if (zipString == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream gzip = null;
        try {
            byte[] zipByte = Base64Utils.decode(zipString);
            in = new ByteArrayInputStream(zipByte);
            gzip = new GZIPInputStream(in);
            byte[] bytes = new byte[1024];
            int m = 0;
            while ((m = gzip.read(bytes)) != -1) {
                out.write(bytes, 0, m);
            }
            // The decoded bytes become text in the platform default charset.
            strResult = out.toString();
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        return strResult;
    }

    /**
     * An IOException is swallowed without logging and gives null, but a null source is not caught,
     * because write throws NullPointerException.
     */
    public static byte[] compress(byte[] source) {
        byte[] output = null;
        ByteArrayOutputStream output_stream = null;
        GZIPOutputStream gzip_output_stream = null;
        try {
            output_stream = new ByteArrayOutputStream();
            // The three-argument GZIPOutputStream constructor, with buffer size and syncFlush,
            // exists only from API 19, so older devices use the default constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 缓冲区大小为512
                gzip_output_stream = new GZIPOutputStream(output_stream, 512, false);
            } else {
                gzip_output_stream = new GZIPOutputStream(output_stream);
            }

            gzip_output_stream.write(source);
            // finish writes the gzip trailer (CRC and length); without it the bytes read by
            // toByteArray would be a truncated gzip stream.
            gzip_output_stream.finish();
            gzip_output_stream.flush();
            output = output_stream.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                if (gzip_output_stream != null) {
                    gzip_output_stream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (output_stream != null) {
                    output_stream.close();
                }
            } catch (IOException e) {
            }
        }
        return output;
    }

    /**
     * A bad header or a read error, such as truncated data, reaches the caller; a read error is
     * logged first. No partial text is returned.
     */
    public static String decompressToString(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The header is read here, outside the try, so a bad header is thrown without being logged
        // and without closing in.
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        try {
            // The loop reads 256 bytes at a time until read returns -1 at end of stream.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // toString()使用平台默认编码，也可以显式的指定如toString("GBK")
        } catch (IOException e) {
            LogUtils.e(e);
            throw e;
        } finally {
            try {
                ungzip.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        // Reading out after close is fine, because closing a ByteArrayOutputStream has no effect
        // on its contents.
        return out.toString();
    }

    /**
     * The text gzip-compressed and Base64-encoded, as compressToBase64.
     */
    public static String compress(String data) {
        return compressToBase64(data);
    }

    public static String compressToBase64(String data) {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // getBytes uses the platform default charset, which matches the default charset that
        // decompressToString uses to decode.
        byte[] mus = compress(data.getBytes());
        return Base64Utils.encode(mus);
    }

    /**
     * Null or empty input gives null; an IOException from a bad header or a read error is caught
     * here and also gives null.
     */
    public static String decodeAndDecompress(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String strResult = null;
        try {
            // The Base64 text is decoded to gzip bytes first, then inflated to text.
            strResult = decompressToString(Base64Utils.decode(data));
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return strResult;
    }

}
