/*
 * Converts each pixel to gray by its lightness, which is the mean of its largest and smallest
 * channel, and keeps its alpha. All the work is done by one fragment shader that runs behind the
 * library's pass-through vertex shader.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Gray by lightness, (max + min) / 2 of the color, as GPUImageDocumentFilter computes it. */
public class GPUImageLightGrayscaleFilter extends GPUImageFilter {

    /**
     * Worked number: the pixel (0.8, 0.4, 0.2) gives (0.8 + 0.2) / 2 = 0.5 on all three channels,
     * whatever its middle channel is.
     */
    public static final String LIGHT_GRAYSCALE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "\tvec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "\tfloat lightness = (max(max(textureColor.r, textureColor.g), textureColor.b)"
            + " + min(min(textureColor.r, textureColor.g), textureColor.b)) / 2.0;\n"
            + "\tgl_FragColor = vec4(vec3(lightness), textureColor.w);\n"
            + "}";

    public GPUImageLightGrayscaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, LIGHT_GRAYSCALE_FRAGMENT_SHADER);
    }
}
