uniform mat4 uMVPMatrix;
uniform mat4 uMVPMatrixProjection;
uniform mat4 uScaleMatrix;
uniform mat4 uRotation;
uniform float interpolatedTime;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;

// Blends the sphere view into the flat projection as interpolatedTime goes from 0 to 1.
void main() {
    vec4 sphere = uMVPMatrix * uScaleMatrix * uRotation * aPosition;
    vec4 projected = uMVPMatrixProjection * aPosition;
    gl_Position = mix(sphere, projected, clamp(interpolatedTime, 0.0, 1.0));
    vTextureCoord = aTextureCoord;
}
