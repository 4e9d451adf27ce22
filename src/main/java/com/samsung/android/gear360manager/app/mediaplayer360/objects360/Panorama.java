/*
 * Draws one quad spanning -1..1 in x and y, textured with the full extent of an external OES video
 * texture and shifted by translateX and translateY. The constructor copies the texture and vertex
 * arrays into direct native-order float buffers once. draw binds the texture, applies the
 * translation, draws the four-vertex strip and then undoes the translation. loadGLTexture
 * separately uploads a Bitmap into a new 2D texture and returns its name, or -1 for null.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.objects360;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.GLVideoRenderer;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Panorama {

    /**
     * Per vertex, x = +1 takes s = 1 and x = -1 takes s = 0, and the top edge (y = +1) takes t =
     * 0, so the whole image fills the quad unmirrored.
     */
    private float[] textureVertices = { 1.0f, 0.0f, 1f, 1f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    // Quad drawn as a triangle strip
    public static float[] vertices = { +1.0f, +1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f
    };

    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;

    /**
     * Offsets in modelview units, read on every draw; because they are public fields, a change
     * shows on the next frame.
     */
    public float translateX = 0.0f;
    public float translateY = 0.0f;

    private final int mTextures[] = { 0 };

    public Panorama() {

        // vertices is static but this buffer is per instance and copied here, so a later change to
        // the array reaches only Panorama objects built afterwards.
        ByteBuffer vertBB = ByteBuffer.allocateDirect(vertices.length * 4);
        vertBB.order(ByteOrder.nativeOrder());
        vertexBuffer = vertBB.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        ByteBuffer textureBB = ByteBuffer.allocateDirect(textureVertices.length * 4);
        textureBB.order(ByteOrder.nativeOrder());
        textureBuffer = textureBB.asFloatBuffer();
        textureBuffer.put(textureVertices);
        textureBuffer.position(0);

        vertBB.clear();
        textureBB.clear();
    }

    public void draw(GL10 gl, int pTextureId) {
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        // Bind the external OES texture
        gl.glEnable(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES);
        gl.glBindTexture(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES, pTextureId);
        gl.glTexParameterf(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        // Point to our buffers

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Set the face rotation
        gl.glFrontFace(GL10.GL_CW);

        // The translation wraps only this draw and is undone by the opposite translation rather
        // than a push/pop, so the matrix returns to its prior value up to float rounding.
        gl.glTranslatef(translateX, translateY, 0);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        // 12 floats / 3 = 4 vertices, two triangles.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

        gl.glTranslatef(-translateX, -translateY, 0);

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    }

    /**
     * Returns -1 and leaves GL untouched for a null bitmap; otherwise it generates a name, binds
     * it as GL_TEXTURE_2D, uploads the bitmap as level 0 and returns the name, overwriting
     * mTextures[0].
     */
    public int loadGLTexture(GL10 gl, Context context, Bitmap bitmap) {

        // loading texture

        Trace.d("alex ", "bitmap in panorama loadtexture :" + bitmap);
        int textureId = -1;
        if (bitmap != null) {
            // Generate one texture pointer...
            gl.glGenTextures(1, mTextures, 0);

            textureId = mTextures[0];
            // ...and bind it to our array
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[0]);
            // nearest filtering for minification, linear for magnification
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return textureId;
    }

}
