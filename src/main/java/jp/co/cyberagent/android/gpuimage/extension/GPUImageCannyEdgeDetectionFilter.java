/*
 * Chains four filters that run in the order added, each one taking the previous one's output:
 * grayscale conversion, a single-channel blur, directional Sobel, then weak-pixel inclusion.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroup {
	public GPUImageCannyEdgeDetectionFilter() {
		super();

		// Must stay first, because the blur below reads only the red channel and so needs gray
		// input.
		addFilter(new GPUImageGrayscaleFilter());

		GPUImageSingleComponentFastBlurFilter fastBlurFilter = new GPUImageSingleComponentFastBlurFilter();

		fastBlurFilter.setBlurSize(1.0f);
		addFilter(fastBlurFilter);

		addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());

		addFilter(new GPUImageWeakPixelInclusionFilter());
	}
}
