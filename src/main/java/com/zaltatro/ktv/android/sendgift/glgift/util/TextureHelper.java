/*
 * Turns a bitmap, or a drawable resource decoded to one, into an OpenGL ES 2.0 texture and returns
 * its id. It returns 0 when there is nothing to upload or no texture name could be made. Callers
 * such as TextureCache treat 0 as failure. Both methods issue GL calls, so they need a current GL
 * context.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 用于将内部纹理 bitmap 转成 OpenGL 引用
 */

public class TextureHelper {

    /**
     * inScaled false keeps the bitmap at its file's pixel size instead of scaling it to the screen
     * density.
     */
    public static int loadTexture(Context context, int resourceId) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 不按屏幕密度缩放
        options.inScaled = false;

        // 解码资源为bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        if (bitmap == null) return 0;

        return TextureHelper.loadTexture(bitmap);
    }

    /**
     * Returns 0 for a null or recycled bitmap before any GL call. The bitmap is not recycled here,
     * so its owner still manages it.
     */
    public static int loadTexture(final Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) return 0;

        final int[] textureHandle = new int[1];
        // 将纹理图片加载成opengl纹理格式
        GLES20.glGenTextures(1, textureHandle, 0); // 生成一个纹理对象，存放到textureHandle中
        if (textureHandle[0] == 0) return 0;

        // 绑定，加载，同时OpenGL会记录着绑定的纹理，可以操作它的纹理过滤
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]); // 当前opengl的纹理，坐标应该指向这个纹理，映射到纹理坐标为（0，0）和(1,1)时，分别绑定纹理bitmap的左上角和右下角
        // The trilinear min filter samples mipmap levels, so the texture is only complete once
        // glGenerateMipmap below has built them.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR); // 纹理缩小时的过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); // 纹理放大时的过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // 超出边界时取边缘
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // 超出边界时取边缘

        // Uploads the bitmap as level 0, with the format and type taken from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        if (textureHandle[0] == 0) {
            return 0;
        }
        // 生成多级渐变纹理
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

        // Unbinding leaves texture unit state clean; GiftRect.bindData rebinds the id when it
        // draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); // 关闭绑定状态，重新将默认的纹理指向0

        return textureHandle[0]; // 通过不同的textureHandle定位不同的纹理
    }
}
