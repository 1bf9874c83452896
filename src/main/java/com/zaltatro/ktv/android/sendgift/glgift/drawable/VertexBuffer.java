package com.zaltatro.ktv.android.sendgift.glgift.drawable;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data of a gift drawable in native memory, handed to GL attribute by attribute.
 */
public class VertexBuffer {
	private static final int BYTES_PER_FLOAT = 4;

	private FloatBuffer floatBuffer;

	public VertexBuffer(float[] vertices) {
		floatBuffer = ByteBuffer.allocateDirect(vertices.length * BYTES_PER_FLOAT)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(vertices);
		floatBuffer.position(0);
	}

	/**
	 * Replaces the data from the start with count values of the array from offset; a larger array
	 * gets a new buffer.
	 */
	public void update(float[] vertices, int offset, int count) {
		if (floatBuffer.capacity() < count) {
			floatBuffer = ByteBuffer.allocateDirect(count * BYTES_PER_FLOAT)
					.order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		floatBuffer.position(0);
		floatBuffer.put(vertices, offset, count);
		floatBuffer.position(0);
	}

	/**
	 * Points the attribute at the data: componentCount floats from dataOffset in every vertex of
	 * stride bytes.
	 */
	public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
		floatBuffer.position(dataOffset);
		GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
		GLES20.glEnableVertexAttribArray(attributeLocation);
		floatBuffer.position(0);
	}
}
