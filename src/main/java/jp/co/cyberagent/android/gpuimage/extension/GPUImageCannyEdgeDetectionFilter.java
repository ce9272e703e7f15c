package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroup {
	public GPUImageCannyEdgeDetectionFilter() {
		super();

		addFilter(new GPUImageGrayscaleFilter());

		GPUImageSingleComponentFastBlurFilter fastBlurFilter = new GPUImageSingleComponentFastBlurFilter();

		fastBlurFilter.setBlurSize(1.0f);
		addFilter(fastBlurFilter);

		addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());

		addFilter(new GPUImageWeakPixelInclusionFilter());
	}
}
