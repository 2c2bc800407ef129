precision mediump float;
uniform sampler2D u_texture;
uniform sampler2D u_bumpMap;
varying vec4 v_color;
varying vec3 v_specular;
varying vec2 v_texCoord;
void main() {
    float bump = mix(1.0, texture2D(u_bumpMap, v_texCoord).b, 0.3);
    vec4 c = texture2D(u_texture, v_texCoord);
    gl_FragColor = vec4(c.rgb * v_color.rgb * bump + v_specular, v_color.a);
}
