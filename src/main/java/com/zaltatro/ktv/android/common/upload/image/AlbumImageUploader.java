/*
 * Compresses a bitmap to JPEG and uploads the bytes through a CloudUploader tagged "sing_album".
 * compressBitmap lowers JPEG quality in steps of 10 until the result is at most 512 KB or quality
 * reaches 0, then stores the bytes and their length. upload sends the stored range from
 * startOffset to the end, so compressBitmap must succeed first.
 */
package com.zaltatro.ktv.android.common.upload.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.ktv.android.common.log.CloudUploader;

import java.io.ByteArrayOutputStream;

public class AlbumImageUploader {
    private long startOffset = 0;
    private long totalSize = 0;
    private byte[] imageBytes;
    private Context context;

    public AlbumImageUploader(Context context) {
        this.context = context;
    }

    /**
     * 进行压缩
     */
    public boolean compressBitmap(Bitmap bitmap, int[] sizes) {
        // The bitmap's width and height are written into sizes before compression, so sizes needs
        // at least two slots.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            sizes[0] = bitmap.getWidth();
            sizes[1] = bitmap.getHeight();
            // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division rounds down, so a 524,800-byte result counts as 512 KB and stops
            // the loop.
            while (baos.toByteArray().length / 1024 > 512 && options > 0) {  //循环判断如果压缩后图片是否大于512kb,大于继续压缩
                baos.reset();  //重置baos即清空baos
                options -= 10;  //每次都减少10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  //这里压缩options%，把压缩后的数据存放到baos中
            }
            imageBytes = baos.toByteArray();
            totalSize = baos.size();
            return true;
        }
        return false;
    }

    public void upload(final CloudUploader.UploadCallback callback) {
        CloudUploader cloudUploader = new CloudUploader(context,"sing_album");
        // The end index is inclusive, so totalSize - 1 with offset 0 copies the whole array.
        cloudUploader.upload(sliceBytes(imageBytes, startOffset, totalSize - 1), callback);
    }

    private byte[] sliceBytes(byte[] source, long start, long end) {
        // Both ends are inclusive: start 0 and end 9 give a 10-byte array.
        byte[] dest = new byte[(int)(end - start + 1)];
        for (long i = start; i <= end; i++) {
            dest[(int)(i - start)] = source[(int)i];
        }
        return dest;
    }


}
