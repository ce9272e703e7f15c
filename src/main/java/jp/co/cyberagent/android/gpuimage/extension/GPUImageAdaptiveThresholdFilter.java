package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Reads GPUImageBoxblurAndGrayscaleFilter's output (red: blurred surroundings, green: the pixel):
 * white where the pixel is lighter than its surroundings less a small bias, black elsewhere.
 */
public class GPUImageAdaptiveThresholdFilter extends GPUImageFilter {

    public static final String ADAPTIVE_THRESHOLD_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "\tvec4 blurredAndGray = texture2D(inputImageTexture, textureCoordinate);\n"
            + "\tfloat thresholdResult = step(blurredAndGray.r - 0.05, blurredAndGray.g);\n"
            + "\tgl_FragColor = vec4(vec3(thresholdResult), 1.0);\n"
            + "}";

    public GPUImageAdaptiveThresholdFilter() {
        super(NO_FILTER_VERTEX_SHADER, ADAPTIVE_THRESHOLD_FRAGMENT_SHADER);
    }
}
