attribute vec4 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord0;
uniform mat4 u_mvpMatrix;
uniform vec3 u_lightDirModel;
uniform vec3 u_viewDirModel;
uniform vec4 u_ambient;
uniform vec4 u_diffuse;
uniform vec4 u_specular;
uniform float u_specularPower;
varying vec4 v_color;
varying vec3 v_specular;
varying vec2 v_texCoord;
void main() {
    vec3 n = normalize(a_normal);
    float d = 0.25 + 0.75 * max(dot(n, u_lightDirModel), 0.0);
    vec3 h = normalize(u_lightDirModel - u_viewDirModel);
    v_color = vec4(u_ambient.rgb + u_diffuse.rgb * d, u_diffuse.a);
    v_specular = u_specular.rgb * pow(max(dot(n, h), 0.0), max(u_specularPower, 1.0));
    v_texCoord = a_texCoord0;
    gl_Position = u_mvpMatrix * a_position;
}
