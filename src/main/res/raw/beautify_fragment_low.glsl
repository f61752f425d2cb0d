precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform mediump vec4 params;
// Cheaper smoothing for slower devices: four neighbours only.
void main() {
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = centre.rgb
        + texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb
        + texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb
        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb
        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb;
    vec3 smooth = mix(centre.rgb, sum / 5.0, params.x * params.y);
    smooth = smooth + (1.0 - smooth) * smooth * params.z;
    gl_FragColor = vec4(clamp(smooth, 0.0, 1.0), centre.a);
}
