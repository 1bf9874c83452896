package com.zaltatro.ktv.android.sendgift.glgift.gl;

import android.opengl.GLES20;

/**
 * The ShaderHelper class is responsible for compiling shaders.
 */
public class ShaderHelper {

    /**
     * 获取vertex shader
     */
    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    /**
     * 获取Fragment shader
     */
    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    /**
     * Returns a shader id, or 0 if creation or compilation fails; a failed shader is deleted so no
     * handle leaks.
     */
    private static int compileShader(int type, String shaderCode) {
        final int shaderId = GLES20.glCreateShader(type);
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, shaderCode);
            GLES20.glCompileShader(shaderId);
            // 获取编译状态
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // A status of 0 means GL_FALSE; the info log is not read, so the reason for failure is
            // lost.
            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(shaderId);
                return 0;
            } else {
                return shaderId;
            }
        }
        return 0;
    }

    /**
     * Link a vertex shader and a fragment shader together into an OpenGL ES
     * program. Returns the OpenGL ES program ID, or 0 if the linking failed.
     */
    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        // Shader ids are attached as given, with no check for 0 from a failed compile; a bad
        // shader shows up only as a link failure.
        final int programId = GLES20.glCreateProgram();
        if (programId != 0) {// program为0，表示创建失败
            // bind the vertex shader to the program.
            GLES20.glAttachShader(programId, vertexShaderId);
            // bind the fragment shader to the program.
            GLES20.glAttachShader(programId, fragmentShaderId);
            // link the two shaders together into a program
            GLES20.glLinkProgram(programId);
            // 获取link状态
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed program is deleted and 0 returned; the shaders stay attached and are never
            // deleted here, even on success.
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programId);
                return 0;
            } else {
                return programId;
            }
        }
        return 0;
    }

    /**
     * 连接Vertex shader与Fragment shader
     * 
     * @param vertexShaderCode
     *            vertex shader code
     * @param fragmentShaderCode
     *            fragment shader code
     */
    public static int buildProgram(String vertexShaderCode, String fragmentShaderCode) {
        // Both shaders are compiled before linking, whether or not the first one succeeds.
        int vertexShader = compileVertexShader(vertexShaderCode);
        int fragmentShader = compileFragmentShader(fragmentShaderCode);
        int program = linkProgram(vertexShader, fragmentShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }
}
