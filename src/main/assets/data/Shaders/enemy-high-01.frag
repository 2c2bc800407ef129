precision mediump float;
uniform sampler2D u_texture;
uniform sampler2D u_bumpMap;
uniform vec3 u_lightDirModel;
uniform vec3 u_viewDirModel;
uniform vec4 u_ambient;
uniform vec4 u_diffuse;
uniform vec4 u_specular;
uniform float u_specularPower;
varying vec3 v_normal;
varying vec2 v_texCoord;
void main() {
    vec3 n = normalize(v_normal);
    float bump = mix(1.0, texture2D(u_bumpMap, v_texCoord).b, 0.3);
    float d = (0.25 + 0.75 * max(dot(n, u_lightDirModel), 0.0)) * bump;
    vec3 h = normalize(u_lightDirModel - u_viewDirModel);
    float s = pow(max(dot(n, h), 0.0), max(u_specularPower, 1.0));
    vec4 c = texture2D(u_texture, v_texCoord);
    gl_FragColor = vec4(c.rgb * (u_ambient.rgb + u_diffuse.rgb * d) + u_specular.rgb * s, u_diffuse.a);
}
