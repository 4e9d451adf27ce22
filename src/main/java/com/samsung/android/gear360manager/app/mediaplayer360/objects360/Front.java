/*
 * Draws one quad spanning -1..1 in x and y, textured with the middle half (s from 0.25 to 0.75) of
 * an external OES video texture through the fixed-function GL10 pipeline. The constructor copies
 * the coordinate arrays into direct native-order float buffers. draw then points the vertex and
 * texture-coordinate arrays at either the portrait or the landscape pair, chosen from the
 * BaseGalleryActivity instance's mOrientationPortrait flag. The landscape buffers are static, so
 * every construction replaces the ones all instances draw from. loadGLTexture is a separate path
 * that uploads a Bitmap into a new GL_TEXTURE_2D texture and returns its name.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.objects360;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.GLVideoRenderer;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.enumerations.UIDeviceOrientation;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Front {

    // Quads drawn as triangle strips, one set for portrait (p) and one for landscape (l)
    static public float[] pTextureFrontVertices = { 0.75f, 0.0f, 0.75f, 1.0f,
            0.25f, 0.0f, 0.25f, 1.0f
    };

    /**
     * Four x, y, z corners ordered top-right, bottom-right, top-left, bottom-left, which a
     * triangle strip turns into two triangles covering the whole -1..1 square.
     */
    static public float[] pVerticesFront = { +1.0f, +1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f
    };

    /**
     * Identical to the portrait set, so both orientations draw the same quad.
     */
    static public float[] lTextureFrontVertices = { 0.75f, 0.0f, 0.75f, 1.0f,
            0.25f, 0.0f, 0.25f, 1.0f
    };

    static public float[] lVerticesFront = { +1.0f, +1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f
    };
    public FloatBuffer pVertexFrontBuffer;
    public FloatBuffer pTextureFrontBuffer;
    /**
     * Static, so shared by every Front; each constructor call rebuilds them, and draw reads
     * whichever were built last.
     */
    static public FloatBuffer lVertexFrontBuffer;
    static public FloatBuffer lTextureFrontBuffer;

    /**
     * Receives the name produced by glGenTextures in loadGLTexture; each call overwrites it.
     */
    private final int mTextures[] = { 0 };

    public Front() {

        // Four bytes per float, in native order, because GL reads these buffers directly;
        // resetting position to 0 after put makes GL start at the first vertex.
        ByteBuffer pVertBB = ByteBuffer.allocateDirect(pVerticesFront.length * 4);
        pVertBB.order(ByteOrder.nativeOrder());
        pVertexFrontBuffer = pVertBB.asFloatBuffer();
        pVertexFrontBuffer.put(pVerticesFront);
        pVertexFrontBuffer.position(0);

        ByteBuffer pTextureBB = ByteBuffer.allocateDirect(pTextureFrontVertices.length * 4);
        pTextureBB.order(ByteOrder.nativeOrder());
        pTextureFrontBuffer = pTextureBB.asFloatBuffer();
        pTextureFrontBuffer.put(pTextureFrontVertices);
        pTextureFrontBuffer.position(0);

        ByteBuffer lVertBB = ByteBuffer.allocateDirect(lVerticesFront.length * 4);
        lVertBB.order(ByteOrder.nativeOrder());
        lVertexFrontBuffer = lVertBB.asFloatBuffer();
        lVertexFrontBuffer.put(lVerticesFront);
        lVertexFrontBuffer.position(0);

        ByteBuffer lTextureBB = ByteBuffer.allocateDirect(lTextureFrontVertices.length * 4);
        lTextureBB.order(ByteOrder.nativeOrder());
        lTextureFrontBuffer = lTextureBB.asFloatBuffer();
        lTextureFrontBuffer.put(lTextureFrontVertices);
        lTextureFrontBuffer.position(0);

        // clear resets only the byte buffers' own position and limit; the float views keep
        // position 0 and the data stays in place.
        pVertBB.clear();
        pTextureBB.clear();

        lVertBB.clear();
        lTextureBB.clear();
    }

    public void draw(GL10 gl, int pTextureId, UIDeviceOrientation orientation) {
        // Binds the video frame on texture unit 0 and clamps both wrap directions, so sampling
        // near s or t of 0 or 1 does not pull in texels from the opposite edge.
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

        // Portrait or landscape is chosen from the activity singleton's flag on every draw; 12
        // floats / 3 per vertex gives 4 strip vertices either way.
        if (BaseGalleryActivity.getInstance().mOrientationPortrait) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertexFrontBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pTextureFrontBuffer);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, pVerticesFront.length / 3);
        } else {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lVertexFrontBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, lTextureFrontBuffer);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, lVerticesFront.length / 3);
        }

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Both client arrays are disabled again so a later draw that sets no pointers of its own
        // does not read these buffers.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Returns -1 without touching GL for a null bitmap; otherwise it creates a texture name, binds
     * it as GL_TEXTURE_2D with nearest minification and linear magnification, uploads the bitmap
     * as level 0 and returns that name, leaving it bound. It needs a current GL context on the
     * calling thread.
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
            // Use Android GLUtils to specify a two-dimensional texture image
            // from the bitmap

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        }
        return textureId;

    }

}
