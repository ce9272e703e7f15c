/*
 * Runs RGB dilation and then RGB erosion with the same radius, which is a morphological closing;
 * swapping the order would give an opening instead.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;

public class GPUImageRGBClosingFilter extends GPUImageFilterGroup {
	public GPUImageRGBClosingFilter(int radius) {
		super();

		addFilter(new GPUImageRGBDilationFilter(radius));
		addFilter(new GPUImageRGBErosionFilter(radius));
	}
}
