/*
 * Builds the gift shader program from two raw text resources and looks up its matrix,
 * texture-unit, position and texture-coordinate locations once. It must be built on a thread with
 * a current GL context; GiftScene creates it from onSurfaceCreated. For each draw, call use()
 * first, then bind() with the projection matrix and the effect's texture.
 */
package com.zaltatro.ktv.android.sendgift.glgift.program;

import android.content.Context;
import android.opengl.GLES20;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.sendgift.glgift.util.ResourceReader;
import com.zaltatro.ktv.android.sendgift.glgift.util.ShaderHelper;

public class GiftProgram {
    private final int program;
    private final int uMatrixLocation;
    private final int uTextureLocation;
    private final int aPositionLocation;
    private final int aTextureLocation;

    public GiftProgram(Context context) {
        program = ShaderHelper.createProgram(
                ResourceReader.readRawResource(context, ResourceIds.raw.gift_vertex_shader),
                ResourceReader.readRawResource(context, ResourceIds.raw.gift_fragment_shader));
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void bind(float[] projectionMatrix, int textureId) {
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, projectionMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler is set to unit 0 to match the GL_TEXTURE0 unit activated two lines above.
        GLES20.glUniform1i(uTextureLocation, 0);
    }
}
