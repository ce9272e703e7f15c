/*
 * Erodes an image channel by channel: every output pixel is the minimum of the center sample and
 * of 1 to 4 neighbours on each side. The radius picks a vertex shader from
 * GPUImageDilationFilterBack, which supplies the neighbour coordinates as varyings. A fragment
 * shader is then generated that declares and reads exactly those varyings. The same vertex and
 * fragment pair is handed to the two-pass parent for both of its passes.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoPassTextureSamplingFilter;

/**
 * The counterpart of GPUImageRGBDilationFilter: each channel's minimum over radius (1 to 4) steps to
 * each side, horizontally then vertically.
 */
public class GPUImageRGBErosionFilter extends GPUImageTwoPassTextureSamplingFilter {

    /**
     * These are the name prefixes of the neighbour varyings that the radius vertex shaders
     * declare. The array's length of 4 is also the largest number of steps the fragment shader
     * will read.
     */
    private static final String[] STEPS = {"oneStep", "twoSteps", "threeSteps", "fourSteps"};

    public GPUImageRGBErosionFilter(int radius) {
        this(getVertexShader(radius), getFragmentShader(radius));
    }

    private GPUImageRGBErosionFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader, vertexShader, fragmentShader);
    }

    /**
     * Radius 0 and 1 share the one-step shader, and any radius of 4 or more gets the four-step
     * shader.
     */
    private static String getVertexShader(int radius) {
        switch (radius) {
            case 0:
            case 1:
                return GPUImageDilationFilterBack.DILATION_RADIUS_ONE_VERTEX_SHADER;
            case 2:
                return GPUImageDilationFilterBack.DILATION_RADIUS_TWO_VERTEX_SHADER;
            case 3:
                return GPUImageDilationFilterBack.DILATION_RADIUS_THREE_VERTEX_SHADER;
            default:
                return GPUImageDilationFilterBack.DILATION_RADIUS_FOUR_VERTEX_SHADER;
        }
    }

    private static String getFragmentShader(int radius) {
        StringBuilder declarations = new StringBuilder("precision highp float;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "varying vec2 centerTextureCoordinate;\n");
        StringBuilder body = new StringBuilder("void main()\n{\n"
                + "\tlowp vec4 minValue = texture2D(inputImageTexture, centerTextureCoordinate);\n");
        // The loop count is clamped to 1..4 so that it matches the vertex shader chosen above.
        // Radius 0 gives 1 step and radius 6 gives 4 steps. With radius 2, the shader declares
        // oneStepPositive, oneStepNegative, twoStepsPositive and twoStepsNegative, and takes the
        // minimum of 5 samples.
        for (int i = 0; i < Math.min(Math.max(radius, 1), STEPS.length); i++) {
            for (String direction : new String[]{"Positive", "Negative"}) {
                String varying = STEPS[i] + direction + "TextureCoordinate";
                declarations.append("varying vec2 ").append(varying).append(";\n");
                body.append("\tminValue = min(minValue, texture2D(inputImageTexture, ").append(varying).append("));\n");
            }
        }
        // The varyings have to be declared before main uses them, so the body is appended after
        // the declarations.
        return declarations.append(body).append("\tgl_FragColor = minValue;\n}").toString();
    }
}
