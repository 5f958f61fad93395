#version 150

uniform sampler2D DiffuseSampler;
uniform vec3 Tint;
uniform float Saturation;

in vec2 texCoord;

out vec4 fragColor;

// Desaturates toward grey, then tints: calm is washed-out green, rage is red.
void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float grey = dot(color, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(vec3(grey), color, Saturation) * Tint, 1.0);
}
