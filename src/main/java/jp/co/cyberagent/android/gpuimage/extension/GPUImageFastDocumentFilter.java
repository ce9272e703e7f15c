package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;

/**
 * One-pass document: white where a pixel's lightness is lighter than the mean of its 3x3 surroundings
 * (blurSize texels apart) less a small bias, elsewhere its color saturated around its lightness.
 */
public class GPUImageFastDocumentFilter extends GPUImage3x3TextureSamplingFilter {

    public static final String FAST_DOCUMENT_FRAGMENT_SHADER = GPUImageFastAdaptiveThresholdFilter.SURROUNDINGS_HEADER
            + "float gray(vec4 color)\n"
            + "{\n"
            + "\treturn (max(max(color.r, color.g), color.b) + min(min(color.r, color.g), color.b)) / 2.0;\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "\tvec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "\tfloat luminance = gray(textureColor);\n"
            + "\tif (luminance >= mean() - 0.05)\n"
            + "\t{\n"
            + "\t\tgl_FragColor = vec4(1.0);\n"
            + "\t}\n"
            + "\telse\n"
            + "\t{\n"
            + "\t\tgl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, 4.0), textureColor.w);\n"
            + "\t}\n"
            + "}";

    public GPUImageFastDocumentFilter(float blurSize) {
        super(FAST_DOCUMENT_FRAGMENT_SHADER);
        setLineSize(blurSize);
    }
}
