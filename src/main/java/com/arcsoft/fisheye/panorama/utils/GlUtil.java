/*
 * Helpers for GLES 2.0 code: checking device support, turning GL error flags and missing shader
 * locations into exceptions, and copying primitive arrays into direct, native-order NIO buffers.
 * Each create method allocates the array length times the element size, fills the buffer and
 * rewinds it to position 0, so it is ready to pass to GL calls that read from the current
 * position.
 */
package com.arcsoft.fisheye.panorama.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;

import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class GlUtil {
	public final static float UNIT_SIZE = 1f;

	// Constants For creating buffer
	public final static int SIZE_OF_SHORT = 2;
	/**
	 * Java char is two bytes, the same as short.
	 */
	public final static int SIZE_OF_CHAR = 2;
	public final static int SIZE_OF_FLOAT = 4;
	public final static int SIZE_OF_INT = 4;
	public final static int SIZE_OF_DOUBLE = 8;
	public final static int SIZE_OF_LONG = 8;
	public final static int BYTES_PER_PIXEL = 4;

	public static boolean supportOpenGLES20(Context context) {
		// With no context it reports no support instead of querying the system.
		if (context == null)
			return false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0. For
		// example, 0x30000 (3.0) also passes.
		return info.reqGlEsVersion >= 0x20000;
	}

	/**
	 * Checks to see if a GLES error has been raised.
	 */
	public static void checkGlError(String op) {
		// Reads one pending error flag. Throwing makes the failure surface at the caller with the
		// operation name and hex code, for example "glDrawArrays: glError 0x502".
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError 0x" + Integer.toHexString(error);
			Trace.e(msg);
			throw new RuntimeException(msg);
		}
	}

	/**
	 * Checks to see if the location we obtained is valid. GLES returns -1 if a
	 * label could not be found, but does not set the GL error.
	 * <p>
	 * Throws a RuntimeException if the location is invalid.
	 */
	public static void checkLocation(int location, String label) {
		// Any negative location fails, which covers the -1 GLES returns for a missing name.
		if (location < 0) {
			throw new RuntimeException("Unable to locate '" + label
					+ "' in program");
		}
	}

	public static CharBuffer createCharBuffer(char[] coords) {
		// A direct buffer keeps the data outside the Java heap where native GL code can read it,
		// and native byte order matches what the driver expects.
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_CHAR);
		bb.order(ByteOrder.nativeOrder());
		CharBuffer vertexBuffer = bb.asCharBuffer();
		vertexBuffer.put(coords);
		// put leaves the position at the end. Rewinding lets GL read from the first element
		// instead of seeing no remaining data.
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	public static FloatBuffer createFloatBuffer(float[] coords) {
		// Allocate a direct ByteBuffer, using 4 bytes per array entry
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_FLOAT);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(coords);
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	public static DoubleBuffer createDoubleBuffer(double[] coords) {
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_DOUBLE);
		bb.order(ByteOrder.nativeOrder());
		DoubleBuffer vertexBuffer = bb.asDoubleBuffer();
		vertexBuffer.put(coords);
		vertexBuffer.position(0);
		return vertexBuffer;
	}
	
	public static ShortBuffer createShortBuffer(short[] coords) {
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_SHORT);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer vertexBuffer = bb.asShortBuffer();
		vertexBuffer.put(coords);
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	public static IntBuffer createIntBuffer(int[] coords) {
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_INT);
		bb.order(ByteOrder.nativeOrder());
		IntBuffer vertexBuffer = bb.asIntBuffer();
		vertexBuffer.put(coords);
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	/**
	 * Same pattern with 8-byte elements. An empty array yields a zero-capacity buffer.
	 */
	public static LongBuffer createLongtBuffer(long[] coords) {
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZE_OF_LONG);
		bb.order(ByteOrder.nativeOrder());
		LongBuffer vertexBuffer = bb.asLongBuffer();
		vertexBuffer.put(coords);
		vertexBuffer.position(0);
		return vertexBuffer;
	}
}
