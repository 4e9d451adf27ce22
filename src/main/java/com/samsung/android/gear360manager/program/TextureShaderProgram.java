/*
 * Wraps the program built from the texture vertex and fragment shader resources, looking up its
 * uniform and attribute locations once in the constructor. setUniforms loads a 4x4 matrix and
 * binds an external OES texture to unit 0, and the two getters hand out the attribute locations to
 * the code that sets up vertex arrays; like all GLES20 calls, both need a current GL context.
 */
package com.samsung.android.gear360manager.program;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.samsung.android.gear360manager.R;

public class TextureShaderProgram extends ShaderProgram {
	
	// uniform locations
	private final int uMatrixLocation;
	private final int uTextureUnitLocation;
	
	// attribute locations
	private final int aPositionLocation;
	private final int aTextureCoordinatesLocation;
	
	public TextureShaderProgram(Context context) {
		super(context, R.raw.texture_vertext_shader, R.raw.texture_fragment_shader);
		
		// Uses the program handle inherited from ShaderProgram. glGetUniformLocation and
		// glGetAttribLocation return -1 for a name that is not active in the linked program, and
		// GL silently ignores uniform uploads to location -1.
		uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
		uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
		
		aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
	}
	
	public void setUniforms(float[] matrix, int textureId) {
		// Pass the matrix into the shader program.
		GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Bind the texture to this unit.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

		// The sampler uniform must name the same unit, 0, that glActiveTexture selected above, or
		// the shader samples a different unit.
		GLES20.glUniform1i(uTextureUnitLocation, 0);
	}

	public int getPositionArributeLocation() {
		return aPositionLocation;
	}

	public int getTextureCoordinatesAttributeLocation() {
		return aTextureCoordinatesLocation;
	}
}
