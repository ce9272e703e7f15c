/*
 * Two-pass 5-tap sampling filter whose fragment shader is supplied by subclasses such as
 * GPUImageBoxblurAndGrayscaleFilter. The same shaders serve both passes, and the direction of each
 * pass comes from the texel offset uniforms.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoPassTextureSamplingFilter;

/**
 * Two-pass (horizontal, then vertical) 5-tap blur: the vertex shader hands the fragment shader the
 * center and two steps to each side; blurSize scales the step.
 */
public class GPUImageFastBlurFilter extends GPUImageTwoPassTextureSamplingFilter {

    /**
     * The side taps sit 1.3846153846 and 3.2307692308 offset steps from the center: with an offset
     * of 0.002, they land 0.00277 and 0.00646 away.
     */
    public static final String FASTBLUR_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform float texelWidthOffset;\n"
            + "uniform float texelHeightOffset;\n"
            + "varying vec2 centerTextureCoordinate;\n"
            + "varying vec2 oneStepLeftTextureCoordinate;\n"
            + "varying vec2 twoStepsLeftTextureCoordinate;\n"
            + "varying vec2 oneStepRightTextureCoordinate;\n"
            + "varying vec2 twoStepsRightTextureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "\tgl_Position = position;\n"
            + "\tvec2 firstOffset = vec2(texelWidthOffset, texelHeightOffset) * 1.3846153846;\n"
            + "\tvec2 secondOffset = vec2(texelWidthOffset, texelHeightOffset) * 3.2307692308;\n"
            + "\tcenterTextureCoordinate = inputTextureCoordinate.xy;\n"
            + "\toneStepLeftTextureCoordinate = inputTextureCoordinate.xy - firstOffset;\n"
            + "\ttwoStepsLeftTextureCoordinate = inputTextureCoordinate.xy - secondOffset;\n"
            + "\toneStepRightTextureCoordinate = inputTextureCoordinate.xy + firstOffset;\n"
            + "\ttwoStepsRightTextureCoordinate = inputTextureCoordinate.xy + secondOffset;\n"
            + "}";

    private float blurSize = 1f;

    public GPUImageFastBlurFilter(String fragmentShader) {
        super(FASTBLUR_VERTEX_SHADER, fragmentShader, FASTBLUR_VERTEX_SHADER, fragmentShader);
    }

    /**
     * The offsets are GL uniforms, so their recomputation is queued with runOnDraw to run on the
     * GL thread at the next draw; the new size takes effect then, not at once.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                initTexelOffsets();
            }
        });
    }

    /**
     * Both ratios return blurSize, so the horizontal and vertical passes step the same distance;
     * the default is 1.
     */
    @Override
    public float getVerticalTexelOffsetRatio() {
        return blurSize;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return blurSize;
    }
}
