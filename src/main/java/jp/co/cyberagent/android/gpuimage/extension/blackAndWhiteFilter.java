/*
 * Filter group that turns an image black and white: grayscale, then box blur at the given size,
 * then adaptive threshold, applied in that order. The no-argument form uses 1.0.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.util.Log;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class blackAndWhiteFilter extends GPUImageFilterGroup {
    public blackAndWhiteFilter(float blurSize){
        Log.e("time","time1");
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(new GPUImageBoxblurAndGrayscaleFilter(blurSize));
        addFilter(new GPUImageAdaptiveThresholdFilter());
        Log.e("time","time2");
    }

    public blackAndWhiteFilter(){
        this(1.0f);
    }
}
