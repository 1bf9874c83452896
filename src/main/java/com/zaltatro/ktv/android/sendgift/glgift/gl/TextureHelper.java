/*
 * Creates GL 2D textures from bitmaps on the current GL context. A raw resource is first decoded
 * at its stored pixel size. It is then uploaded with trilinear mipmap minification, linear
 * magnification and edge clamping, and unbound afterwards. Both loaders return the texture id, or
 * 0 when decoding fails, the bitmap is null or recycled, or no texture name is generated.
 */
package com.zaltatro.ktv.android.sendgift.glgift.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureHelper {

	/**
	 * 加载纹理
	 * 
	 * @param context
	 * @param resourceId
	 * @return 纹理id
	 */
	public static int loadTextureFromResource(Context context,
			int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off inScaled stops density scaling, so the bitmap keeps the resource's own pixel
		// size.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId, options);
		return bitmap != null ? loadTextureFromBitmap(bitmap) : 0;
	}

	public static int loadTextureFromBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return 0;
		}
		int[] textureHandle = new int[1];
		// 产生纹理
		GLES20.glGenTextures(1, textureHandle, 0);
		if (textureHandle[0] != 0) {
			// 绑定纹理
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
			// 设置Min filter to trilinear
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
					GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
					GLES20.GL_CLAMP_TO_EDGE);
			// Uploads level 0 in the bitmap's own format, and the mipmap chain is then derived
			// from it.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			if (textureHandle[0] != 0) {
				// 自动创建mipmap
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			}
		}
		return textureHandle[0];
	}
}
