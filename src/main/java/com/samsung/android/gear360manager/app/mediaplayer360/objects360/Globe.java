/*
 * Builds a sphere of radius 17.3 as 180 horizontal triangle strips, each one degree of latitude
 * tall, and draws them textured with an external OES video texture. The constructor walks latitude
 * from 90 down to -89 degrees. For each strip it sweeps longitude from 180 to -180 in one-degree
 * steps, writing two vertices and two texture pairs per step. Those arrays are copied into direct
 * float buffers held in parallel lists indexed by strip. Texture s runs 1 to 0 across longitude
 * and t runs 1 to 0 across the strips, so the image wraps the sphere once; draw replays the strips
 * in order.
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
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Globe {

    /**
     * Set in the constructor loop to 2 * 90 / 1 = 180, which matches the number of strips added;
     * draw uses it as its loop bound.
     */
    int numberOfStrips;

    /**
     * One entry per strip in build order; index i in all four lists refers to the same strip.
     */
    private List<float[]> mVertices = new ArrayList<float[]>();
    private List<float[]> mTexture = new ArrayList<float[]>();
    private List<FloatBuffer> mVertexBuffer = new ArrayList<FloatBuffer>();
    private List<FloatBuffer> mTextureBuffer = new ArrayList<FloatBuffer>();

    private final int mTextures[] = { 0 };

    public Globe() {
        // deg is the latitude of the current strip's upper edge, and playbackRate is the step in
        // degrees for both latitude and longitude; with 1.0, deg takes 90, 89, ..., -89, giving
        // 180 strips.
        float deg = 90;
        float playbackRate = 1.0f;
        float totalDegree = 90.0f;
        // texture t range of the current strip, carried on from strip to strip
        float t1 = 1.0f;
        // Each strip spans 2/360 of t, so after strip 180 the lower edge t2 reaches 1 - 360/360 =
        // 0.
        float t2 = 1.0f - (2.0f / 360);
        int j = 0;
        while (deg > -totalDegree) {
            // 360 slots per strip; the arrays, at 7 and 5 floats per slot, hold the 361 inner-loop
            // steps, which write 2166 of 2520 vertex floats and 1444 of 1800 texture floats.
            int stripSize = (int) (360 / playbackRate);

            numberOfStrips = (int) (2.0f * totalDegree / playbackRate);

            float[] vertices = new float[stripSize * 7];
            float[] textures = new float[stripSize * 5];

            int tIndex = 0;
            int vIndex = 0;

            float s1 = 1.0f;
            float s2 = 1.0f;

            float xs1 = 17.3f;

            // latitudes of the upper and lower edge of this strip
            double p1 = deg * Math.PI / 180;
            deg -= playbackRate;
            double p2 = deg * Math.PI / 180;
            // y1 and y2 are ring radii (17.3 * cos latitude), and yz1 and yz2 are heights (17.3 *
            // sin latitude), stored negated; deg 90 gives radius 0 and height 17.3, so the first
            // strip's upper edge collapses to the point y = -17.3.
            float y1 = xs1 * (float) Math.cos(p1);
            float yz1 = xs1 * (float) Math.sin(p1);
            float y2 = xs1 * (float) Math.cos(p2);
            float yz2 = xs1 * (float) Math.sin(p2);
            float deg1angle = 180.0f;
            // alpha1 steps from 180 down to -180 inclusive, 361 iterations, so each ring closes on
            // its starting longitude; subtracting 1.0 from whole-number floats is exact, so the
            // count does not drift.
            for (float alpha1 = deg1angle; alpha1 >= -deg1angle; alpha1 -= playbackRate) {

                double t = -alpha1 * Math.PI / 180;
                float x1 = (float) Math.sin(t);
                float z1 = (float) Math.cos(t);
                // Upper edge then lower edge at the same longitude, so consecutive pairs zigzag
                // into a triangle strip.
                vertices[vIndex++] = x1 * y1;
                vertices[vIndex++] = -yz1;
                vertices[vIndex++] = z1 * y1;

                vertices[vIndex++] = x1 * y2;
                vertices[vIndex++] = -yz2;
                vertices[vIndex++] = z1 * y2;

                textures[tIndex++] = s1;
                textures[tIndex++] = t1;
                textures[tIndex++] = s2;
                textures[tIndex++] = t2;

                // s drops by 1/360 per step, from 1 at alpha 180 to about 0 at alpha -180.
                s1 -= (playbackRate / 360.0f);
                s2 -= (playbackRate / 360.0f);

            }
            // The next strip's upper t is this strip's lower t, so neighbouring strips meet at the
            // same texture row.
            t1 = t2;
            t2 -= (2.0f / stripSize);

            // The arrays are kept alongside the buffers because draw derives each strip's vertex
            // count from their length.
            mVertices.add(vertices);
            mTexture.add(textures);
            // prepare buffers

            ByteBuffer vertexSBB = ByteBuffer.allocateDirect(stripSize * 6 * 4 * 8);
            vertexSBB.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = vertexSBB.asFloatBuffer();
            // j counts the strips added so far, so get(j) is the array just appended; the buffer
            // holds 360 * 6 * 4 * 8 bytes, or 17280 floats, more than the 2520 put into it.
            vertexBuffer.put(mVertices.get(j));
            vertexBuffer.position(0);
            mVertexBuffer.add(vertexBuffer);

            ByteBuffer textureSBB = ByteBuffer.allocateDirect(stripSize * 4 * 4 * 8);
            textureSBB.order(ByteOrder.nativeOrder());
            FloatBuffer textureBuffer = textureSBB.asFloatBuffer();
            textureBuffer.put(mTexture.get(j));
            textureBuffer.position(0);
            mTextureBuffer.add(textureBuffer);

            j++;
        }

    }

    public void draw(GL10 gl, int pTextureId) {

        // Same texture binding and client-state setup as the flat quads; the state is disabled
        // again only after all strips are drawn.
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

        for (int i = 0; i < numberOfStrips; i++) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer.get(i));
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer.get(i));
            // Vertex count per strip is (2520 / 7 + 1) * 2 = 722, exactly two vertices for each of
            // the 361 longitude steps.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (mVertices.get(i).length / 7 + 1) * 2);
        }

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    }

    /**
     * Returns -1 for a null bitmap; otherwise it generates a GL_TEXTURE_2D name, uploads the
     * bitmap as level 0 with nearest/linear filtering and returns that name, which also replaces
     * mTextures[0].
     */
    public int loadGLTexture(GL10 gl, Context context, Bitmap bitmap) {
        // loading texture
        Trace.d("alex ", "bitmap in cylinder loadtexture :" + bitmap);
        int textureId = -1;

        if (bitmap != null) {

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
