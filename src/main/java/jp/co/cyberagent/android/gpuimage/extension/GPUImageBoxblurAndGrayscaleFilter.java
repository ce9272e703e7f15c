package jp.co.cyberagent.android.gpuimage.extension;

/**
 * Box blur of a gray image's value (red), keeping the unblurred value beside it (green), so that a
 * threshold can compare the two. Both passes read red for the blur and hand on green.
 */
public class GPUImageBoxblurAndGrayscaleFilter extends GPUImageFastBlurFilter {

    public static final String BOXBLUR_GRAYSCALE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "varying highp vec2 centerTextureCoordinate;\n"
            + "varying highp vec2 oneStepLeftTextureCoordinate;\n"
            + "varying highp vec2 twoStepsLeftTextureCoordinate;\n"
            + "varying highp vec2 oneStepRightTextureCoordinate;\n"
            + "varying highp vec2 twoStepsRightTextureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "\tvec4 center = texture2D(inputImageTexture, centerTextureCoordinate);\n"
            + "\tfloat sum = center.r;\n"
            + "\tsum += texture2D(inputImageTexture, oneStepLeftTextureCoordinate).r;\n"
            + "\tsum += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate).r;\n"
            + "\tsum += texture2D(inputImageTexture, oneStepRightTextureCoordinate).r;\n"
            + "\tsum += texture2D(inputImageTexture, twoStepsRightTextureCoordinate).r;\n"
            + "\tgl_FragColor = vec4(sum / 5.0, center.g, center.g, 1.0);\n"
            + "}";

    public GPUImageBoxblurAndGrayscaleFilter(float blurSize) {
        super(BOXBLUR_GRAYSCALE_FRAGMENT_SHADER);
        setBlurSize(blurSize);
    }
}
