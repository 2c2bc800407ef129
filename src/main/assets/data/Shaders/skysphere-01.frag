precision mediump float;
uniform sampler2D u_texture1;
varying vec2 v_texCoord;
void main() {
    gl_FragColor = texture2D(u_texture1, v_texCoord);
}
