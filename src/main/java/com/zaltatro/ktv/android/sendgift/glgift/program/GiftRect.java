/*
 * Holds one compiled GL shader program for drawing a textured gift quad, plus the handles of its
 * uniforms and attributes. The constructor reads the vertex and fragment shader sources from raw
 * resources, links them, and looks up each variable by name once. A draw calls useProgram, then
 * bindData to load the matrix and texture, then uses the two attribute locations to attach vertex
 * positions and texture coordinates. Every call issues GL commands, so it must run on the thread
 * that owns the current GL context.
 */
package com.zaltatro.ktv.android.sendgift.glgift.program;

import android.content.Context;
import android.opengl.GLES20;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.sendgift.glgift.util.RawResourceReader;
import com.zaltatro.ktv.android.sendgift.glgift.util.ShaderHelper;

/**
 * 礼物纹理绘制用的着色器程序
 */
public class GiftRect {

    /**
     * Uniform and attribute handles are looked up once in the constructor and reused for each
     * draw; a name the linked program lacks gives -1.
     */
    private final int program;
    private final int uMatrixLocation, uTextureUnitLocation, aPositionLocation, aTextureCoordLocation;

    public GiftRect(Context context) {
        program = ShaderHelper.createProgram(
                RawResourceReader.readTextResource(context, ResourceIds.ShaderIds.VERTEX_SHADER),
                RawResourceReader.readTextResource(context, ResourceIds.ShaderIds.FRAGMENT_SHADER));
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    /**
     * Uniform calls go to the program currently in use, so useProgram must come first. The texture
     * always goes on unit 0, and the sampler is pointed at that same unit.
     */
    public void bindData(float[] matrix, int textureId) {
        // 把矩阵发到着色器，修改模型矩阵
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        // 选择纹理0，对 u_TextureUnit 赋值
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // textureId 是外部应用的要绘制用的纹理
        // 纹理需要提前加载出来
        // 在着色器中直接绑定texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 将上面绑定纹理0， 就是传0
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    /**
     * Callers pass this and the coordinate location to the vertex attribute pointer calls for the
     * quad.
     */
    public int getPositionLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordLocation() {
        return aTextureCoordLocation;
    }
}
