/*
 * Builds a unit sphere as 180 one-degree latitude bands, each a triangle strip of 361 upper/lower
 * vertex pairs around the full longitude, with equirectangular texture coordinates. It draws the
 * sphere either through the fixed-function GL10 path with an external OES texture or through a
 * GLES20 shader program. The constructor fills the four parallel lists (float arrays and matching
 * direct buffers) band by band. Both draw methods walk strip i of every list together, so the
 * lists must hold at least numberOfStrips entries. loadGLTexture separately uploads a bitmap as a
 * 2D texture and returns its GL name.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.objects360;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.GLVideoRenderer;
import com.samsung.android.gear360manager.program.TextureShaderProgram;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Sphere {



     /**
      * The constructor adds to all four lists together, so index i names the same band in each;
      * vertex data holds 3 floats per vertex and texture data 2 per coordinate.
      */
     public List<float[]> mVertices = new ArrayList();
     public List<float[]> mTexture = new ArrayList();
     public List<FloatBuffer> mVertexBuffer = new ArrayList();
     public List<FloatBuffer> mTextureBuffer = new ArrayList();
     /**
      * Set to 180 inside the constructor loop; both draw methods iterate this many strips and read
      * that many entries from each list.
      */
     public int numberOfStrips;

     /**
      * Single slot reused by every loadGLTexture call, so it holds only the most recently
      * generated texture name.
      */
     private final int[] mTextures = new int[1];


    public Sphere() {

        float kIncr = 1.0f;
        float fRad=1.0f;
         int nStrips=180;
         int nVSlices=360;
         int i=0;
        // kVec is the upper latitude of a band in degrees; stepping 90, 89, ..., -89 gives 180
        // bands, and each band uses kVec - 1 as its lower edge, so the last band reaches -90.
        for (float kVec=90.0f; kVec>-90.0f;kVec=kVec-kIncr) {
            this.numberOfStrips = nStrips;
            int nVertexIndex =0;
            int nTextureIndex =0;

            // Each of the 361 longitude steps writes two vertices (upper edge, then lower edge),
            // giving 361*6 = 2166 vertex floats and 361*4 = 1444 texture floats per band.
            float [] pvtmVertices = new float[(nVSlices+1)*6];
            float [] pvtmTexture = new float[(nVSlices+1)*4];

            float sin_1=(float)(Math.sin(Math.PI*kVec/180.0f));
            float sin_2=(float)(Math.sin(Math.PI*(kVec-kIncr)/180.0f));
            float cos_1=(float)(Math.cos(Math.PI*kVec/180.0f));
            float cos_2=(float)(Math.cos(Math.PI*(kVec-kIncr)/180.0f));

            // Runs from 180 to -180 inclusive, 361 steps, so the strip closes on itself: the first
            // and last columns land at the same position and differ only in u (1 versus 0).
            for (float kVSlice = 180.0f; kVSlice >= -180.0f; --kVSlice)  // Counter clock-wise
            {
                float sin_3=(float)(Math.sin(-Math.PI*kVSlice/180.0f));
                float sin_4=(float)(Math.sin(-Math.PI*(kVSlice)/180.0f));
                float cos_3=(float)(Math.cos(-Math.PI*kVSlice/180.0f));
                float cos_4=(float)(Math.cos(-Math.PI*(kVSlice)/180.0f));

                // Vertex 1
                //--------------------------------------
                pvtmVertices[nVertexIndex++]=fRad*cos_1*sin_3;
                // y is the negated sine of latitude, so kVec = 90 maps to y = -1; x and z place
                // the point around the vertical axis by longitude.
                pvtmVertices[nVertexIndex++]=-fRad*sin_1;
                pvtmVertices[nVertexIndex++]=fRad*cos_1*cos_3;
                // Vertex 2
                //--------------------------------------
                pvtmVertices[nVertexIndex++]=fRad*cos_2*sin_4;
                pvtmVertices[nVertexIndex++]=-fRad*sin_2;
                pvtmVertices[nVertexIndex++]=fRad*cos_2*cos_4;

                // Texcoord 1
                //--------------------------------------
                pvtmTexture[nTextureIndex++] = (kVSlice-180.0f)/(360.0f) + 1;
                // u = (kVSlice - 180)/360 + 1 maps longitude 180..-180 to 1..0, and v = (kVec -
                // 90)/180 + 1 maps latitude 90 to 1; for example kVec = 0 gives v = 0.5, and
                // kVSlice = 0 gives u = 0.5.
                pvtmTexture[nTextureIndex++] = (kVec-90.0f)/(180.0f) + 1;
                //--------------------------------------

                // Texcoord 2
                //--------------------------------------
                pvtmTexture[nTextureIndex++] = (kVSlice-180.0f)/(360.0f) + 1;
                // The lower-edge v uses kVec - 1 to match Vertex 2; for the last band, kVec = -89,
                // this gives (-180)/180 + 1 = 0.
                pvtmTexture[nTextureIndex++] = (kVec-1.0f-90.0f)/(180.0f) + 1;
            }

            mVertices.add(pvtmVertices);
            mTexture.add(pvtmTexture);

            // GL reads the floats directly, so the buffer uses native byte order; the float view
            // is filled from position 0 and then rewound so drawing starts at the band's first
            // vertex.
            ByteBuffer vbb = ByteBuffer.allocateDirect(pvtmVertices.length * 4*8);
            vbb.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer =vbb.asFloatBuffer();
            vertexBuffer.put(mVertices.get(i));
            vertexBuffer.position(0);
            mVertexBuffer.add(vertexBuffer);
            // Initialize the texture holder
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(pvtmTexture.length*4*8);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer mTextureBuffe = byteBuf.asFloatBuffer();
            mTextureBuffe.put(mTexture.get(i));
            mTextureBuffe.position(0);
            mTextureBuffer.add(mTextureBuffe);
            byteBuf.clear();
            i++;
        }

    }

    /**
     * Fixed-function path: binds textureId as an external OES texture on unit 0 with edge clamping
     * on both axes, enables the client vertex and texcoord arrays, draws each band as one strip,
     * then disables the two client arrays.
     */
    public void draw(GL10 gl,int textureId) {

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glEnable(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES);
        gl.glBindTexture(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES, textureId);
        gl.glTexParameterf(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GLVideoRenderer.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Marks clockwise-wound triangles as front-facing; this only changes the output when face
        // culling is enabled.
        gl.glFrontFace(GL10.GL_CW);
        int vertexIndex =0;

        for(int i=0;i<numberOfStrips;i++){

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
                    mVertexBuffer.get(i));
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer.get(i));
            // The vertex count is floats / 3: 2166 / 3 = 722 vertices, the 361 upper/lower pairs
            // of the band.
            vertexIndex =mVertices.get(i).length/3;
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0, vertexIndex );

        }
        gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
    }
    /**
     * Encapsulates the OpenGL ES instructions for drawing this shape.
     *
     * @param program The OpenGL ES program to use to draw the sphere.
     */
    public void drawgl2(TextureShaderProgram program) {

        Trace.d(Trace.Tag.GL,"numberOfStrips: " + numberOfStrips);
        for(int i=0;i<numberOfStrips;i++){
            // Each band's buffers are rewound before use because glVertexAttribPointer reads from
            // the buffer's current position; both attributes are re-pointed and re-enabled for
            // every strip.
            mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(program.getPositionArributeLocation(),
                    3, GLES20.GL_FLOAT, false,0,
                    mVertexBuffer.get(i));
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(program.getPositionArributeLocation());
            checkGlError("glEnableVertexAttribArray maPositionHandle");

            mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(program.getTextureCoordinatesAttributeLocation(), 2, GLES20.GL_FLOAT, false, 0,
                    mTextureBuffer.get(i));
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(program.getTextureCoordinatesAttributeLocation());
            checkGlError("glEnableVertexAttribArray maTextureHandle");

            // draw the sphere
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertices.get(i).length / 3);
            checkGlError("glDrawArrays");

        }
    }
    private void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride, FloatBuffer mVertexData) {
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, mVertexData);
        GLES20.glEnableVertexAttribArray(attributeLocation);
    }
    /**
     * glGetError returns one recorded error per call, so this loops until it reports 0 (no error),
     * logging each one and leaving none pending for the next check.
     */
    private void checkGlError(String op) {
        for (int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError()) {
            Trace.e("GLERROR", op + ": glError " + error);
        }
    }

    /**
     * Returns -1 for a null bitmap without touching GL. Otherwise it generates a name, binds it as
     * GL_TEXTURE_2D, sets nearest minification and linear magnification, uploads the bitmap as mip
     * level 0 and returns the name. Needs a current GL context on the calling thread.
     */
    public int loadGLTexture(GL10 gl, Context context, Bitmap bitmap) {
        Trace.d("jdoe ", "bitmap in cylinder loadtexture :"+bitmap);
        int returnval=-1;
        if(bitmap != null) {
            // Generate one texture pointer...
            gl.glGenTextures(1, mTextures, 0);
            returnval=mTextures[0];
            // ...and bind it to our array
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[0]);

            // Nearest minification, linear magnification
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // Use the Android GLUtils to specify a two-dimensional texture image
            // from our bitmap
             GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return returnval;
    }
}
