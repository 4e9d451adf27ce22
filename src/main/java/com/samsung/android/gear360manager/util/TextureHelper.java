/*
 * Creates OpenGL texture names and sets them up as external (OES) textures with edge clamping and
 * linear filtering. Call genTexture first, then loadTexture with the id it returned. Both need a
 * current GL context on the calling thread. Width and height are static and start at 0.
 */
package com.samsung.android.gear360manager.util;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexParameteri;

public class TextureHelper {

    public static float aspectRatio = 1.0f;
    private static int width = 0;
    private static int height = 0;

    private static final Trace.Tag TAG = Trace.Tag.GL;


    public static int genTexture() {
        int[] textureObjectIds = new int[1];
        glGenTextures(1, textureObjectIds, 0);

        // GL never hands out 0 as a texture name, so 0 here means generation failed, and 0 is also
        // what callers get back.
        if (textureObjectIds[0] == 0) {
            Trace.w(TAG, "Could not generate a new OpenGL texture object.");
            glDeleteTextures(1, textureObjectIds, 0);
            return 0;
        }
        return textureObjectIds[0];
    }

    /**
     * Binds on the external OES target. These textures allow only CLAMP_TO_EDGE wrapping and have
     * no mipmaps, so linear filtering is used for both min and mag.
     */
    public static void loadTexture(int textureId) {
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

}
