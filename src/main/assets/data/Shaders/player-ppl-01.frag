precision mediump float;
uniform sampler2D u_texture;
uniform vec3 u_lightDirModel;
uniform vec3 u_viewPosModel;
uniform vec3 u_shotPosModel;
uniform vec4 u_ambient;
uniform vec4 u_diffuse;
uniform vec4 u_specular;
uniform float u_specularPower;
uniform vec4 u_shot_color;
varying vec3 v_position;
varying vec3 v_normal;
varying vec2 v_texCoord;
void main() {
    vec3 n = normalize(v_normal);
    float d = 0.25 + 0.75 * max(dot(n, u_lightDirModel), 0.0);
    vec3 h = normalize(u_lightDirModel + normalize(u_viewPosModel - v_position));
    float s = pow(max(dot(n, h), 0.0), max(u_specularPower, 1.0));
    float glow = u_shot_color.a * clamp(1.0 - distance(v_position, u_shotPosModel), 0.0, 1.0);
    vec4 c = texture2D(u_texture, v_texCoord);
    gl_FragColor = vec4(c.rgb * (u_ambient.rgb + u_diffuse.rgb * d) + u_specular.rgb * s + u_shot_color.rgb * glow, 1.0);
}
