uniform mat4 uMVPMatrix;
uniform mat4 uScaleMatrix;
uniform mat4 uRotation;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = uMVPMatrix * uScaleMatrix * uRotation * aPosition;
    vTextureCoord = aTextureCoord;
}
