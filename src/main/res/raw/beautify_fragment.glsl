precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform highp vec4 params;
// Skin smoothing: blend each pixel with the mean of its neighbours, by params.x, then lift
// brightness by params.z and saturation by params.w.
void main() {
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = centre.rgb;
    for (int i = -2; i <= 2; i++) {
        for (int j = -2; j <= 2; j++) {
            if (i == 0 && j == 0) continue;
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * singleStepOffset).rgb;
        }
    }
    vec3 blurred = sum / 25.0;
    vec3 smooth = mix(centre.rgb, blurred, params.x * params.y);
    smooth = smooth + (1.0 - smooth) * smooth * params.z;
    float grey = dot(smooth, vec3(0.299, 0.587, 0.114));
    smooth = mix(vec3(grey), smooth, 1.0 + params.w * 0.5);
    gl_FragColor = vec4(clamp(smooth, 0.0, 1.0), centre.a);
}
