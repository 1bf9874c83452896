package com.zaltatro.ktv.android.sendgift.glgift.render;

import android.content.Context;
import android.opengl.GLES20;

import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.sendgift.glgift.util.ShaderHelper;
import com.zaltatro.ktv.android.sendgift.glgift.gl.TextResourceReader;

/**
 * Wraps one linked shader program and caches its uniform and attribute locations; construct it on
 * a thread with a current GL context, since every call here is a GLES20 call.
 */
public class TextureProgram {
    private final int program;
    
    private final int uniformMatrixLocation;
    private final int uniformTextureUnitLocation;

    private final int attribPositionLocation;
    private final int attribTextureCoordLocation;

    public TextureProgram(Context context) {
        String vertexShaderSrc = TextResourceReader.readRawResource(context, KtvResources.raw.texture_vertex_shader);
        String fragmentShaderSrc = TextResourceReader.readRawResource(context, KtvResources.raw.texture_fragment_shader);

        // Returns 0 if either shader fails to compile or the link fails; the lookups below then
        // run against program 0.
        program = ShaderHelper.createProgram(vertexShaderSrc, fragmentShaderSrc);
        
        // Locations are looked up once after linking, so the names must match the raw shader
        // sources exactly; a missing name gives -1.
        uniformMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uniformTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        attribPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        attribTextureCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    /**
     * 调用此function来使用这个program
     */
    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    /**
     * tells openGL where it can find the data for the uniforms and attributes
     * so it can use it
     * 
     * @param matrix
     *            4x4 matrix
     * @param textureId
     *            纹理id
     */
    public void bindTexture(float[] matrix, int textureId) {
        // Only unit 0 is used, so the sampler uniform and glActiveTexture must agree on that
        // index.
        int textureIndex = 0; // use texture unit 0. We don't use more than one
        // unit.
        GLES20.glUniformMatrix4fv(uniformMatrixLocation, 1, false, matrix, 0);
        // activate the first texture unit and bind the texture to it
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        // Binding happens on the unit just activated; swapping these two calls would bind to
        // whichever unit was active before.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // tell the texture uniform sampler to use this texture in the shader by
        // telling it to read from texture unit 0
        GLES20.glUniform1i(uniformTextureUnitLocation, textureIndex);
    }

    /**
     * @return vertex顶点坐标
     */
    public int getPositionLocation() {
        return attribPositionLocation;
    }

    /**
     * @return texture纹理坐标
     */
    public int getTextureCoordLocation() {
        return attribTextureCoordLocation;
    }
}
