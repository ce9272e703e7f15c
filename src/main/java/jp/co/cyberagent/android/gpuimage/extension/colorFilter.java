/*
 * Document filter group: light grayscale, box blur at the given size, adaptive threshold, then a
 * document stage, run in order. The no-argument form uses blur size 1.0.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.colorGroup;

public class colorFilter  extends colorGroup {
    public colorFilter(float blurSize){
        addFilter(new GPUImageLightGrayscaleFilter());
        addFilter(new GPUImageBoxblurAndGrayscaleFilter(blurSize));
        addFilter(new GPUImageAdaptiveThresholdFilter());
        addFilter(new GPUImageDocumentFilter());
    }

    public colorFilter(){
        this(1.0f);
    }
}
