/*
 * Compiles vertex and fragment shaders and links them into a GL program. Every failure is reported
 * as id 0 rather than thrown. createProgram compiles both shaders, links them, and then deletes
 * the shader objects. All calls need a current GL context on the calling thread.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

import android.opengl.GLES20;

public class ShaderHelper {
    public static int compileVertexShader(String source) {
        return compileShader(GLES20.GL_VERTEX_SHADER, source);
    }

    public static int compileFragmentShader(String source) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, source);
    }

    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);

        // glCreateShader returns 0 when no shader object could be created.
        if (shader == 0) {
            return 0;
        }

        GLES20.glShaderSource(shader, source);

        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);


        // A status of 0 means compilation failed. Deleting the shader here avoids leaking the
        // object.
        if (compileStatus[0] == 0) {
            // If it failed, delete the shader object.
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;

    }

    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        final int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }

        // A 0 id from a failed compile is still attached; linking then fails, and this method
        // returns 0.
        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);

        GLES20.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);


        // The program is deleted on failure, so callers get either a linked program or 0.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }

        return program;
    }

    /**
     * Shaders stay attached to the program and are flagged for deletion after linking.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vertexShaderId = compileVertexShader(vertexShader);
        int fragmentShaderId = compileFragmentShader(fragmentShader);
        int program = linkProgram(vertexShaderId, fragmentShaderId);
        // Deleting id 0 is ignored by GL, so a failed compile needs no separate check here.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        return program;
    }
}
