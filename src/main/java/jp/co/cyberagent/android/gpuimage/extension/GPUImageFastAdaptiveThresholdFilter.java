/*
 * Turns an image black and white in one pass. A shared GLSL header gives each pixel the plain mean
 * gray of its 3x3 block, and the shader compares the pixel's own gray against that mean.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;

/**
 * One-pass black and white: white where a pixel's gray is lighter than the mean of its 3x3
 * surroundings (blurSize texels apart) less a small bias, black elsewhere.
 */
public class GPUImageFastAdaptiveThresholdFilter extends GPUImage3x3TextureSamplingFilter {

    /** The 3x3 surroundings; a shader that starts with it defines gray(color) and may call mean(). */
    static final String SURROUNDINGS_HEADER = ""
            + "precision highp float;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 leftTextureCoordinate;\n"
            + "varying vec2 rightTextureCoordinate;\n"
            + "varying vec2 topTextureCoordinate;\n"
            + "varying vec2 topLeftTextureCoordinate;\n"
            + "varying vec2 topRightTextureCoordinate;\n"
            + "varying vec2 bottomTextureCoordinate;\n"
            + "varying vec2 bottomLeftTextureCoordinate;\n"
            + "varying vec2 bottomRightTextureCoordinate;\n"
            + "float gray(vec4 color);\n"
            + "float mean()\n"
            + "{\n"
            + "\treturn (gray(texture2D(inputImageTexture, textureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, leftTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, rightTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, topTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, topLeftTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, topRightTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, bottomTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, bottomLeftTextureCoordinate))\n"
            + "\t\t+ gray(texture2D(inputImageTexture, bottomRightTextureCoordinate))) / 9.0;\n"
            + "}\n";

    /**
     * gray weighs red, green and blue by 0.2125, 0.7154 and 0.0721, which sum to 1, so white stays
     * 1. step gives 1 when the pixel is at least mean - 0.05: with a mean of 0.60, a pixel of 0.56
     * turns white and one of 0.54 turns black. The header only declares gray so that mean compiles
     * before this definition, and any shader built on the header must define gray itself.
     */
    public static final String FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER = SURROUNDINGS_HEADER
            + "float gray(vec4 color)\n"
            + "{\n"
            + "\treturn dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "\tfloat pixel = gray(texture2D(inputImageTexture, textureCoordinate));\n"
            + "\tgl_FragColor = vec4(vec3(step(mean() - 0.05, pixel)), 1.0);\n"
            + "}";

    /**
     * blurSize goes to setLineSize, so it sets the neighbours' distance in texels rather than a
     * blur radius; a value of 1 samples the eight adjacent pixels.
     */
    public GPUImageFastAdaptiveThresholdFilter(float blurSize) {
        super(FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER);
        setLineSize(blurSize);
    }
}
