/*
 * Builds a GL program from two raw shader resources and looks up its matrix uniform, sampler
 * uniform and two attribute locations once, at construction. Callers activate the program with
 * useProgram before setUniforms, because glUniform calls apply to the program currently in use.
 * They then feed vertex positions and texture coordinates through the two attribute locations
 * returned by the getters.
 */
package com.zaltatro.ktv.android.sendgift.glgift.texture;

import android.content.Context;
import android.opengl.GLES20;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.sendgift.glgift.util.ShaderCompiler;
import com.zaltatro.ktv.android.sendgift.glgift.util.ResourceReader;

public class TextureShaderProgram {

    // 获取shader中全局变量的索引
    private final int programId;
    private final int uMatrixLocation;
    private final int uTextureUnitLocation;

    // 属性
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;


    /**
     * Must run on a thread with a current GL context. Any name that is absent from the shaders, or
     * unused by them, yields location -1.
     */
    public TextureShaderProgram(Context context) {
        // 读取着色器源码并创建program
        programId = ShaderCompiler.buildProgram(
                ResourceReader.readRawResource(context, R.raw.texture_vertex_shader),
                ResourceReader.readRawResource(context, R.raw.texture_fragment_shader));
        /*
         * 获取在Program中的索引
         */
        uMatrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        uTextureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        aPositionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(programId, "a_TextureCoordinates");
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);//激活shader
    }

    // 在shader中，定义了uniform u_TextureUnit这个变量，u_TextureUnit的目的就在于，shader可以从不同的纹理单元来获取对应的纹理。
    public void setUniforms(float[] matrix, int textureId) {
        // 传入变换矩阵
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        // 激活纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 0);
        // 表明以下纹理是属于2D纹理类型的
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 让采样器使用纹理单元0
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    /**
     * Attribute index that callers pass to glVertexAttribPointer and glEnableVertexAttribArray for
     * the vertex positions.
     */
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    /**
     * Attribute index for the per-vertex texture coordinates, used the same way as the position
     * index.
     */
    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
