/*
 * Draws the outer quarters of an external OES video texture across one quad, the complement of
 * Front's middle half. Eight strip vertices form two visible halves, so left to right the screen
 * shows s 0.75 to 1 and then s 0 to 0.25, with the texture's seam at x = 0. The constructor copies
 * the portrait and landscape arrays into direct buffers; the landscape ones are static and rebuilt
 * by every instance. draw picks one pair from the activity's mOrientationPortrait flag, and
 * loadGLTexture uploads a Bitmap to a new 2D texture, returning -1 for null.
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

public class Rear {

    // Two quads drawn as one triangle strip, one set for portrait (p) and one for landscape (l)
    static public float[] pTextureRearVertices = { 0.25f, 0.0f, 0.25f, 1.0f,

            0.0f, 0.0f, 0.0f, 1.0f,

            1.0f, 0.0f, 1.0f, 1.0f,

            0.75f, 0.0f, 0.75f, 1.0f
    };

    /**
     * Pairs at x = 1 and x = 0 form the right half with s 0.25 to 0. The pairs at x = 0 and x = -1
     * form the left half with s 1 to 0.75. The repeated (0, +1) and (0, -1) vertices make
     * triangles 2-3-4 and 3-4-5 zero-area, so no sliver interpolating s from 0 to 1 is drawn.
     */
    static public float[] pVerticesRear = { +1.0f, +1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            0.0f, +1.0f, 0.0f,

            0.0f, -1.0f, 0.0f,

            0.0f, +1.0f, 0.0f,

            0.0f, -1.0f, 0.0f,

            -1.0f, +1.0f, 0.0f
            , -1.0f, -1.0f, 0.0f
    };

    /**
     * Identical to the portrait set, so both orientations draw the same geometry.
     */
    static public float[] lTextureRearVertices = { 0.25f, 0.0f, 0.25f, 1.0f,

            0.0f, 0.0f, 0.0f, 1.0f,

            1.0f, 0.0f, 1.0f, 1.0f,

            0.75f, 0.0f, 0.75f, 1.0f
    };

    /**
     * Same eight vertices as the portrait layout; its texture pairs match by index, in groups of
     * two per vertex.
     */
    static public float[] lVerticesRear = { +1.0f, +1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            0.0f, +1.0f, 0.0f,

            0.0f, -1.0f, 0.0f,

            0.0f, +1.0f, 0.0f,

            0.0f, -1.0f, 0.0f,

            -1.0f, +1.0f, 0.0f
            , -1.0f, -1.0f, 0.0f
    };
    public FloatBuffer pVertexRearBuffer;
    public FloatBuffer pTextureRearBuffer;
    /**
     * Static: every new Rear replaces these, and all instances draw from the last ones built.
     */
    static public FloatBuffer lVertexRearBuffer;
    static public FloatBuffer lTextureRearBuffer;

    private final int mTextures[] = { 0 };

    public Rear() {

        // Float count times 4 bytes in native order for GL, position reset so reading starts at
        // the first element; the four blocks are independent, so their order does not matter.
        ByteBuffer pTextureBB = ByteBuffer.allocateDirect(pTextureRearVertices.length * 4);
        pTextureBB.order(ByteOrder.nativeOrder());
        pTextureRearBuffer = pTextureBB.asFloatBuffer();
        pTextureRearBuffer.put(pTextureRearVertices);
        pTextureRearBuffer.position(0);

        ByteBuffer pVertBB = ByteBuffer.allocateDirect(pVerticesRear.length * 4);
        pVertBB.order(ByteOrder.nativeOrder());
        pVertexRearBuffer = pVertBB.asFloatBuffer();
        pVertexRearBuffer.put(pVerticesRear);
        pVertexRearBuffer.position(0);

        ByteBuffer lTextureBB = ByteBuffer.allocateDirect(lTextureRearVertices.length * 4);
        lTextureBB.order(ByteOrder.nativeOrder());
        lTextureRearBuffer = lTextureBB.asFloatBuffer();
        lTextureRearBuffer.put(lTextureRearVertices);
        lTextureRearBuffer.position(0);

        ByteBuffer lVertBB = ByteBuffer.allocateDirect(lVerticesRear.length * 4);
        lVertBB.order(ByteOrder.nativeOrder());
        lVertexRearBuffer = lVertBB.asFloatBuffer();
        lVertexRearBuffer.put(lVerticesRear);
        lVertexRearBuffer.position(0);

        // Resets only the byte buffers' position and limit; the float views and their data are
        // unaffected.
        pTextureBB.clear();
        pVertBB.clear();

        lTextureBB.clear();
        lVertBB.clear();
    }

    public void draw(GL10 gl, int pTextureId, UIDeviceOrientation orientation) {
        // Binds the video frame on unit 0 and clamps s and t, which matters here because s reaches
        // exactly 0 and 1 at the seam, where repeat wrapping with linear filtering would blend the
        // opposite edge.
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

        // 24 floats / 3 = 8 vertices, six strip triangles of which four have area.
        if (BaseGalleryActivity.getInstance().mOrientationPortrait) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertexRearBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pTextureRearBuffer);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, pVerticesRear.length / 3);
        } else {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lVertexRearBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, lTextureRearBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, lVerticesRear.length / 3);
        }

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Disabling both arrays keeps later draws from reading these pointers.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    }

    /**
     * Returns -1 for a null bitmap without any GL call; otherwise it creates a texture name, binds
     * it as GL_TEXTURE_2D with nearest minification and linear magnification, uploads the bitmap
     * as level 0 and returns the name, leaving it bound.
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
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        }

        return textureId;

    }
}
