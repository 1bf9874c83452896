package com.zaltatro.ktv.android.sendgift.glgift.util;

/**
 * Builds a GL program from the sources of its vertex and fragment shaders (0 when it fails).
 */
public class ShaderCompiler {

	public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
		return ShaderHelper.createProgram(vertexShaderSource, fragmentShaderSource);
	}
}
