/*
 * For each pixel, chooses between a white fill and a copy of the source with boosted saturation,
 * using only the red channel of the second texture as the mask.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Combines the input image with a threshold mask given as second input: where the mask is white
 * (above 0.7) the output is white, elsewhere the color is strongly saturated around its lightness.
  */
public class GPUImageDocumentFilter extends GPUImageTwoInputFilter {
	
    /**
     * Lightness is (max + min) / 2 of the RGB channels, and mix with factor 4.0 pushes the color
     * away from that gray, giving lightness + 4 × (color − lightness). For example, (0.6, 0.5,
     * 0.4) has lightness 0.5 and becomes (0.9, 0.5, 0.1). White pixels get alpha 1.0, while
     * colored pixels keep the source alpha.
     */
    public static final String DOCUMENT_FRAGMENT_SHADER = 
	                                    "precision highp float;\n" +
										"varying highp vec2 textureCoordinate;\n" +
										"varying highp vec2 textureCoordinate2;\n" +
										"uniform sampler2D inputImageTexture;\n" +
										"uniform sampler2D inputImageTexture2;\n" +
										"void main()\n" +
										"{\n" +
										"vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
										"highp float thresholdResult = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +

										"highp float luminance = (max(max(textureColor.r,textureColor.g),textureColor.b) " +
										"+min(min(textureColor.r,textureColor.g),textureColor.b))/2.0;\n" +
										"if( thresholdResult ==0.0)\n" +
										"{\n" +
										"gl_FragColor = vec4(mix(vec3(luminance), " +
										"textureColor.rgb, 4.0), textureColor.w);\n" +
										"}\n" +
										"else if( thresholdResult ==1.0  )\n" +
										"{\n" +
										"gl_FragColor =  vec4(vec3(thresholdResult), 1.0);\n" +
										"}\n" +
										"else\n" +
										"{\n" +
										"if(thresholdResult>0.7)\n" +
										"{\n" +
										"gl_FragColor = vec4(vec3(thresholdResult), 1.0);\n" +
										"}\n" +
										"else\n" +
										"{\n" +
										"gl_FragColor = vec4(mix(vec3(luminance), " +
										"textureColor.rgb, 4.0), textureColor.w);\n" +
										"}\n" +
										"}\n" +
										"}";

    public GPUImageDocumentFilter() {
        super(DOCUMENT_FRAGMENT_SHADER);
    }

}
