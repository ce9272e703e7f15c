package jp.co.cyberagent.android.gpuimage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The group behind blackAndWhiteFilter: its filters (gray, blur, threshold) run one after the other,
 * each on the output of the one before, as GPUImageFilterGroup runs them.
 */
public class blackGroup extends GPUImageFilterGroup {
}
